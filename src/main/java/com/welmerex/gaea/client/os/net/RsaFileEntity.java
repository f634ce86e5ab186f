/*
 * Wraps an HttpEntity so that, while it is written out, its content is read in 1024-byte chunks,
 * each chunk is passed through XorProcess.xorDecode, and the result goes to a counting stream.
 * That stream reports the running total of bytes written to an optional ProgressListener.
 */
package com.welmerex.gaea.client.os.net;

import com.welmerex.gaea.client.util.XorProcess;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class RsaFileEntity extends HttpEntityWrapper {
    private ProgressListener listener;
    /**
     * Adds up the bytes read on every writeTo call and is never reset, so writing the entity twice
     * doubles the count.
     */
    int currentLength;
    XorProcess xp=new XorProcess();
    public RsaFileEntity(final HttpEntity entity) {
        super(entity);
    }

    public RsaFileEntity(final HttpEntity entity, final ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        
        final CountingRsaOutputStream outputStream = new CountingRsaOutputStream(outstream, this.listener);
        final InputStream inputStream = super.getContent();
        byte[] buffer = new byte[1024];
        int len1;
        
        // The loop ends when read returns 0 or -1.
        while ((len1 = inputStream.read(buffer)) > 0) {
        	currentLength+=len1;
        	// The array returned by xorDecode replaces the buffer, and only its first len1 bytes
        	// are written.
        	buffer=xp.xorDecode(buffer,len1);
            outputStream.write(buffer, 0, len1);
        }
        outputStream.flush();
        // Closes the stream supplied by the caller as well as the entity's input.
        outputStream.close();
        inputStream.close(); //close input stream in case it leaves file descriptors open
    }

    /**
     * Calls the listener after every write with the running total; e.g. writes of 1024 and 300
     * bytes report 1024 and then 1324.
     */
    public static class CountingRsaOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingRsaOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Overrides the array form so each call reaches the underlying stream once, instead of
         * FilterOutputStream's default of one write per byte.
         */
        public void write(final byte[] b, 
        			final int off, 
        			final int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            if (this.listener != null) {
                this.listener.transferred(this.transferred);
            }
        }

        public void write(final int b) throws IOException {
            out.write(b);
            this.transferred++;
            if (this.listener != null) {
                this.listener.transferred(this.transferred);
            }
        }
        
    }

    /**
     * Receives the running total of bytes written, not the size of the latest write.
     */
    public static interface ProgressListener {
        void transferred(long num);
    }

}
