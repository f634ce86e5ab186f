/*
 * Stand-in for the Huawei HMS task (com.huawei.hmf.tasks.Task), which Maven Central does not
 * serve. Without Huawei Mobile Services no task succeeds: each one holds the failure it ends with.
 */
package com.huawei.hmf.tasks;

public class Task<T> {

	private final Exception failure;

	public Task(Exception failure) {
		this.failure = failure;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
		return this;
	}

	/**
	 * Calls back at once, before returning, unlike an HMS task.
	 */
	public Task<T> addOnFailureListener(OnFailureListener listener) {
		listener.onFailure(failure);
		return this;
	}
}
