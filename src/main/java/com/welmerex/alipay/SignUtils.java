/*
 * Produces a Base64 RSA signature for order text from a Base64 PKCS#8 key, with every failure
 * folded into a null result.
 */
package com.welmerex.alipay;

import android.util.Base64;

import com.welmerex.gaea.client.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs Alipay order text.
 */
public class SignUtils {

	/**
	 * The SHA1-with-RSA signature of content (UTF-8) made with privateKey (PKCS#8, Base64), in
	 * Base64; null when the key cannot be used.
	 */
	public static String sign(String content, String privateKey) {
		try {
			// Base64.DEFAULT decoding tolerates line breaks in the stored key; the decoded bytes
			// must form a PKCS#8 RSA key or generatePrivate throws.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// The text is signed as its UTF-8 bytes, so a verifier must check those same bytes.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, with no newlines.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Bad Base64, a non-RSA key or an unsupported algorithm all end here; the caller gets
			// null and only the log tells which.
			Log.e("SignUtils", "sign() " + e.getMessage());
			return null;
		}
	}
}
