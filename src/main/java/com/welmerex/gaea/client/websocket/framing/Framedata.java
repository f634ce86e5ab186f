/*
 * Read-only view of one WebSocket frame: its fin flag, payload, masking flag and opcode, plus
 * append for merging a following frame into this one.
 */
package com.welmerex.gaea.client.websocket.framing;

import com.welmerex.gaea.client.websocket.exceptions.InvalidFrameException;

import java.nio.ByteBuffer;

public interface Framedata {
    /**
     * Returns whether the frame is the last frame of the message
     * 
     * @return true, if the frame is the last one of the message, otherwise false
     */
    public boolean isFin ( );

    /**
     * Returns the decoded Payloaddata
     * 
     * @return the decoded PayloadData
     */
    public ByteBuffer getPayloadData ( );

    /**
     * Returns whether the payload data is transfered masked
     */
    public boolean getTransfereMasked ( );

    public Opcode getOpcode ( );

    public void append ( Framedata nextframe ) throws InvalidFrameException;

    /**
     * Kinds of frame that getOpcode can report.
     */
    public static enum Opcode { CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING }
}
