package com.welmerex.gaea.client.websocket.exceptions;

/**
 * A frame that cannot be read or joined to the message before it (close status 1002).
 */
public class InvalidFrameException extends InvalidDataException {

	public InvalidFrameException(String message) {
		super(1002, message);
	}
}
