/*
 * Checks that XOR-encoding a request body gives the same bytes whether RSAUtil.xorDecode does it
 * on the whole body or RsaFileEntity does it on pieces from a stream, and that one XorProcess fed
 * the encoded body in 1024-byte pieces restores the original. RSAUtil.seed and RSAUtil.seedKey are
 * static and shared by every encoding call below, so both are set before anything is encoded.
 */
package com.welmerex.gaea.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.entity.InputStreamEntity;
import org.junit.Test;

import com.welmerex.gaea.client.os.net.RsaFileEntity;

/**
 * With RSA on, a request body goes out through RsaFileEntity, XORed with the session key made
 * from the client's seed; the answer and downloaded files come back the same way, decoded in
 * pieces. Pieces of any size must give the bytes RSAUtil.xorDecode gives for the whole body.
 */
public class XorProcessTest {

	@Test
	public void bodyXoredInPiecesMatchesTheWholeAndDecodesBack() throws IOException {
		RSAUtil.seed = "3141592653".getBytes();
		RSAUtil.seedKey = null;
		// 2600 is a multiple of neither 700 nor 1024. The reads therefore come as 700, 700, 700
		// and 500, and the download pieces as 1024, 1024 and 552, so both paths end on a short
		// piece.
		byte[] plain = new byte[2600];
		for (int i = 0; i < plain.length; i++) {
			// i * 7 cut to a byte gives a pattern that keeps changing, so a piece joined at the
			// wrong offset changes the output.
			plain[i] = (byte) (i * 7);
		}
		// A stream that hands the body over in uneven reads, as a socket or file may.
		ByteArrayInputStream in = new ByteArrayInputStream(plain) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 700));
			}
		};
		// A one-element array lets the anonymous listener store the last count it was given; after
		// writeTo that count must equal the full length.
		final long[] sent = new long[1];
		RsaFileEntity entity = new RsaFileEntity(new InputStreamEntity(in, plain.length),
				new RsaFileEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						sent[0] = num;
					}
				});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);

		byte[] body = out.toByteArray();
		// The whole-body encoding is the reference, and the next check proves that the encoding
		// changed the bytes at all.
		assertArrayEquals(RSAUtil.xorDecode(plain, plain.length), body);
		assertFalse(Arrays.equals(plain, body));
		assertEquals(plain.length, sent[0]);

		// Decoded the way a download is: 1024-byte pieces through one XorProcess.
		XorProcess download = new XorProcess();
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		for (int off = 0; off < body.length; off += 1024) {
			int len = Math.min(1024, body.length - off);
			// copyOfRange gives each piece its own array of exactly len bytes. The test expects
			// the one XorProcess to carry its key position on from each piece to the next.
			decoded.write(download.xorDecode(Arrays.copyOfRange(body, off, off + len), len));
		}
		assertArrayEquals(plain, decoded.toByteArray());
	}
}
