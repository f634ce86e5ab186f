/*
 * Wraps another entity; writeTo routes its bytes through RsaFileEntity's counting stream, which
 * calls the listener as it writes.
 */
package com.welmerex.gaea.client.os.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Sends an upload body unchanged, reporting to the listener the number of bytes written so far
 * after each write (the counting stream of RsaFileEntity, without its XOR).
 */
public class CustomMultipartEntity extends HttpEntityWrapper {

	private final ProgressListener listener;

	public CustomMultipartEntity(HttpEntity entity, ProgressListener listener) {
		super(entity);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new RsaFileEntity.CountingRsaOutputStream(outstream, listener));
	}

	/**
	 * Extends RsaFileEntity's listener so that a listener of this type can be handed to that
	 * counting stream.
	 */
	public static interface ProgressListener extends RsaFileEntity.ProgressListener {
	}
}
