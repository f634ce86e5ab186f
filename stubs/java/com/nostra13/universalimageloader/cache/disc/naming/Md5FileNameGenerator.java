/*
 * Stand-in for Universal-Image-Loader's file naming (com.nostra13.universalimageloader.cache.disc.
 * naming.Md5FileNameGenerator), as this code calls the library: a cached image's file is named by
 * the MD5 of its URI.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

	public String generate(String imageUri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(imageUri.getBytes());
			// The library reads the digest as signed and then takes abs, so some names differ.
			return new BigInteger(1, md5).toString(36);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
