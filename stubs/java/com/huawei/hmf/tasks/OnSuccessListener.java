/*
 * Stand-in for the Huawei HMS task listener (com.huawei.hmf.tasks.OnSuccessListener), which
 * Maven Central does not serve.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
