package com.welmerex.gaea.client.websocket.handshake;

/**
 * HandshakeBuilder objects can be used to modify {@link Handshakedata}.
 */
public interface HandshakeBuilder extends Handshakedata {
	/**
	 * Setter for adding arbitrary content to the handshake
	 */
	public void setContent(byte[] content);

	/**
	 * Setter for adding a http field to the handshake
	 */
	public void put(String name, String value);
}
