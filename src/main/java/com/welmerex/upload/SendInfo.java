/*
 * Keeps a running total of bytes sent, plus the read-buffer size that FhFileEntryBody uses.
 */
package com.welmerex.upload;

public class SendInfo {
	public static final int BUF_LEN = 4096;
	private long totalSend = 0;

	SendInfo() {
	}

	public void add(long val) {
		totalSend += val;
	}

	public long getTotalSend() {
		return totalSend;
	}

}
