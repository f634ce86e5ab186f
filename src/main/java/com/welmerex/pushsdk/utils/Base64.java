package com.welmerex.pushsdk.utils;

/**
 * Base64 for KAesUtil and for the engine's util and apppluginauth classes, which import this one.
 * Encoding gives a single line without breaks; decoding accepts text with or without them.
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decodeBase64(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}

	public static byte[] decode(byte[] data) {
		return decodeBase64(data);
	}
}
