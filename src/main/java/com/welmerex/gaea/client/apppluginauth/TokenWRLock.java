/*
 * Static helpers around one ReentrantReadWriteLock and a token. Each lock call must be paired with
 * its release on the same thread: getTokenWithWriteLock with unWriteLockToken, and
 * getTokenWithLock with unLockToken. Releasing a lock the thread does not hold throws
 * IllegalMonitorStateException.
 */
package com.welmerex.gaea.client.apppluginauth;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The app-plugin token behind a read-write lock. AppPluginAuthAgent holds the write lock from
 * asking the server for a new token until the answer has come (its handler runs on the thread
 * that asked), so requests of other threads that read the token under the read lock wait for the
 * new one; the asking thread itself reads the old one.
 */
public class TokenWRLock {

	private static final ReentrantReadWriteLock lock_ = new ReentrantReadWriteLock();
	/**
	 * volatile makes a new token visible to every thread. setToken takes no lock itself; readers
	 * wait only because the write lock is held around it.
	 */
	private static volatile String token_ = "";

	public static void getTokenWithWriteLock() {
		lock_.writeLock().lock();
	}

	public static void setToken(String token) {
		token_ = token;
	}

	public static void unWriteLockToken() {
		lock_.writeLock().unlock();
	}

	/**
	 * Takes the read lock and returns the token; unLockToken gives the lock back.
	 */
	public static String getTokenWithLock() {
		lock_.readLock().lock();
		return token_;
	}

	public static void unLockToken() {
		lock_.readLock().unlock();
	}
}
