/*
 * Handshake data returned by a server, adding the HTTP status code and message from its response
 * line.
 */
package com.welmerex.gaea.client.websocket.handshake;

public interface ServerHandshake extends Handshakedata {

	/**
	 * Returns the HTTP Status-Code
	 * 
	 * @return The HTTP Status-Code
	 * */
	public short getHttpStatus();

	/**
	 * Returns the HTTP Status-Message
	 * 
	 * @return The HTTP Status-Message
	 * */
	public String getHttpStatusMessage();
}
