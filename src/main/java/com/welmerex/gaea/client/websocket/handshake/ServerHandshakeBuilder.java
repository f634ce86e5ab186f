package com.welmerex.gaea.client.websocket.handshake;

/**
 * ServerHandshakeBuilder objects can be used to modify {@link HandshakeBuilder}.
 */
public interface ServerHandshakeBuilder extends HandshakeBuilder, ServerHandshake {
	/**
	 * Setter for the http status
	 */
	public void setHttpStatus(short status);
	/**
	 * Setter for the http status message
	 */
	public void setHttpStatusMessage(String message);
}
