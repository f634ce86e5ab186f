package com.welmerex.gaea.client.websocket.framing;

import com.welmerex.gaea.client.websocket.exceptions.InvalidDataException;

import java.nio.ByteBuffer;

/**
 * This is a mutable representation of a Frame
 */
public interface FrameBuilder extends Framedata {

    /**
     * Setter for the opcode
     * 
     * @param optcode the new optcode
     */
    public abstract void setOptcode ( Opcode optcode );

    /**
     * Setter for the payload data
     * 
     * @param payload the new payload data
     */
    public abstract void setPayload ( ByteBuffer payload ) throws InvalidDataException;

    /**
     * Setter for the fin flag
     * 
     * @param fin the new fin flag
     */
    public abstract void setFin ( boolean fin );

    /**
     * Setter for the transfere masked flag
     * 
     * @param transferemasked the new transfere masked flag
     */
    public abstract void setTransferemasked ( boolean transferemasked );
}
