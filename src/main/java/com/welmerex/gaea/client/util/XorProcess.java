package com.welmerex.gaea.client.util;

/**
 * XORs a stream with the session key of RSAUtil (the 1024 bytes made from this client's seed),
 * the way RSAUtil.xorDecode does for one whole body. An instance keeps its place in the key, so a
 * body handed over in pieces gives the same bytes as in one piece; each body needs its own
 * instance. XOR is its own inverse, so the same call encodes and decodes.
 */
public class XorProcess {

	private long position_ = 0;

	/**
	 * Returns a new array with the first dataLen bytes of data XORed.
	 */
	public byte[] xorDecode(byte[] data, int dataLen) {
		byte[] key = RSAUtil.getRsaKey();
		byte[] result = new byte[dataLen];
		for (int i = 0; i < dataLen; i++) {
			result[i] = (byte) (data[i] ^ key[(int) ((position_ + i) % key.length)]);
		}
		position_ += dataLen;
		return result;
	}
}
