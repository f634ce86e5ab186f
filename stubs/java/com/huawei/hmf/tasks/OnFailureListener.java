/*
 * Stand-in for the Huawei HMS task listener (com.huawei.hmf.tasks.OnFailureListener), which
 * Maven Central does not serve.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
