package com.welmerex.gaea.client.websocket.exceptions;

/**
* This exception will be thrown when an attempt was made to use the connection
* but is wasn't open.
*/
public class WebsocketNotConnectedException extends RuntimeException {
}
