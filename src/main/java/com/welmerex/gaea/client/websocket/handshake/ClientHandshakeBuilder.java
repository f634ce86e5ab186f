package com.welmerex.gaea.client.websocket.handshake;

/**
 * ClientHandshakeBuilder objects can be used to modify {@link HandshakeBuilder}.
 */
public interface ClientHandshakeBuilder extends HandshakeBuilder, ClientHandshake {
	/**
	 * Setter for the resource descriptor.
	 * @param resourceDescriptor directly a part of the first line of the http handshake,
	 * e.g. "example.com/chat" if the Request-URI was ws://example.com/chat
	 */
	public void setResourceDescriptor( String resourceDescriptor );
}
