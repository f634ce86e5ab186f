package com.welmerex.gaea.client.websocket.handshake;

import java.util.Iterator;

/**
 * Immutable getters of data contains in an HTTP Handshake
 */
public interface Handshakedata {
    /**
     * Returns the value belonging to the header
     * 
     * @param name the field name for which the value should be returned
     * @return the field value
     */
    public String getFieldValue ( String name );

    /**
     * Returns the content of this handshake. NULL for empty content.
     */
    public byte[] getContent ( );

    /**
     * Returns an iterator that will run over all fieldnames
     * 
     * @return An iterator that will run over all fieldnames
     */
    public Iterator<String> iterateHttpFields ( );

    /**
     * Whether a given http field name is available or not.
     */
    public boolean hasFieldValue ( String name );
}
