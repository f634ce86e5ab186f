package com.welmerex.gaea.client.websocket.exceptions;

/**
 * Data received or given for a frame that breaks the protocol; closecode is the close status the
 * connection ends with.
 */
public class InvalidDataException extends Exception {
	private final int closecode;

	public InvalidDataException(int closecode, String message) {
		super(message);
		this.closecode = closecode;
	}

	public int getCloseCode() {
		return closecode;
	}
}
