/*
 * Streams a file as an HTTP entity body while leaving out its first skipLen bytes, and adds each
 * written chunk's size to the shared SendInfo counter. The skip is split into a count of whole
 * BUF_LEN reads to drop and a byte offset inside the next read.
 */
package com.welmerex.upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class FhFileEntryBody extends FileEntity {
	private final long skip;
	private final SendInfo sendInfo;

	private int times = 0;
	private int offset = 0;

	public FhFileEntryBody(final File file, final String contentType, SendInfo sendinfo,
			long skipLen) {
		super(file, contentType);
		this.sendInfo = sendinfo;
		this.skip = skipLen;

		// For skipLen 10000, times is 2 and offset is 1808, so reads 0 and 1 are dropped and read
		// 2 is written from byte 1808.
		times = (int) (skipLen / SendInfo.BUF_LEN);
		offset = (int) (skipLen % SendInfo.BUF_LEN);
	}

	@Override
	public long getContentLength() {
		// The reported length excludes the skipped bytes.
		return super.getContentLength() - skip;
	}

	public void writeTo(final OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}

		final InputStream instream = super.getContent();
		try {
			byte[] tmp = new byte[SendInfo.BUF_LEN];
			int l, i = 0;
			while ((l = instream.read(tmp)) != -1) {

				// When times is 0, skip equals offset, so only the first read is cut, starting at
				// skip.
				if (times == 0) {
					if (i == 0) {
						outstream.write(tmp, (int) skip, (int) (l - skip));
						sendInfo.add(l - skip);
					} else {
						outstream.write(tmp, 0, l);
						sendInfo.add(l);
					}
				} else {
					if (times == i) {
						outstream.write(tmp, offset, l - offset);
						sendInfo.add(l - offset);
					}
					if (i > times) {
						outstream.write(tmp, 0, l);
						sendInfo.add(l);
					}
				}
				i++;
			}
			outstream.flush();
		} finally {
			instream.close();
		}

	}

}
