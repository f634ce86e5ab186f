/*
 * Handshake data sent by a client, adding the requested resource descriptor.
 */
package com.welmerex.gaea.client.websocket.handshake;

public interface ClientHandshake extends Handshakedata {
    public String getResourceDescriptor();
}
