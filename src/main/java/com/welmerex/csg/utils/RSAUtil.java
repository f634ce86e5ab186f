/*
 * Builds an RSA public key from the decimal strings in Constants, encrypts a text line that
 * carries a random seed and a timestamp, and createSeed returns the result Base64-encoded. The
 * ten-digit seed is created once and kept. The same seed is XORed with the fixed text str to
 * derive a 1024-byte key, and xorDecode applies that key to data. The cipher, public key, seed and
 * seedKey are all created lazily on first use and cached in static fields, so the first call fixes
 * them for the life of the process.
 */
package com.welmerex.csg.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Cipher;

import com.welmerex.gaea.client.apppluginauth.utils.Utils;

public class RSAUtil {
	
	/**
	 * Created and initialized by the first rsaEncrypt call and reused by every later call.
	 */
	static Cipher cipher;
	public static final String str = "DJSTUSKFL\u5c3d\u673a\u5730jdfju\u5f55\u7684\u53d1005&*\u5efa\u7684\u95f4\u966a\u62cd\u54e6\u51c0\u523b^&%&$#%\u673a\u7684igz\u623f\u5c31\u5f00$#^&JKKYdf\u6253\u5e72jIHKJH:{QO{W\u5230:<GUD(S&*($U\u5730\u53c2\u5728GJDFUD(FJKLY*(YIUH&*%&\u53d1\u7684\u98df^R%^$@#@!#*&(*)_)_)++JLsfjdsnc,xnvdhfs9721 \u54e6\u5f00djfh892ye12\u8003\u73b0\u5728\u51fa\u73b037194721\u662f\u54261\u7597\u65b9\u4f60v.z93721\u519c\u6751\u796dvcowu\u6d12\u4e0b\u8f7d\u54179u12fjsda\u4efd\u989d\u8fdb\u6765kfhsdajfh\u53d1,m\uff1b\u54e6\u966a\u3010 \u54e629838 14\u53d1\u62cd\u6444\u5730\u770bvdvlm\uff0c\u5728\u65b0!$^%&\u51fa\u73b0\u4e0d\u652f\u4e48\u4ecevxzx\u73b0\u573avxcv\u4e0bvhxcjvxcv\u51fa\u73b0vhcxvcxhv\u6301\u4e2d\u897f\u90e8\u51fa\u73b0\u600ejxchxcvxv\u73b0\u573avhjkqhe182190 \u653e\u58f0\u5927\u54ed\u81ea\u884c\u8f66sadnessxzv\u5373\u4f7f\u5bf9\u65b9\u5927\u5e45\u5ea6cnucvnc\u843d\u5b9e\u515a\u98ce\u79efcnr9891237819  dh fj\u70b9\u51fb\u4ed8\u6b3e\u53d1jdkdfj 028948905&*^&%&$#%$#^&\u4e86\u5c3d\u5feb\u5206iojlkx\u9020\u6210e1237194721937219u12fjsdakfhsdajfh\u53d1\u662f\u54261972\u6b7b\u8bbe\u7684JKKYdfjIHKJHTUSK\u7597\u65b9\u4f60v.z,xnvdh\u6492\u5a07\u5730,m\uff1b\u54e6\u966a\u3010 \u54e6\u53d1\u62cd\u6444)++JLsfjdsnc\u6325\u6d12\u5730\u5730\u4efdF:{QOfsdjfh892y1 \u54e6\u5f00\u53d1\u7684\u98df\u796d\u7940\u554a\u7535\u8bdd{W:<GDJSLUD(S&*($UGJDFUD(\u989d\u8fdb\u6765\u770bvdvlm\uff0c\u5728\u65b0\u519c\u6751FJKLY*(YIUH&*%&^R%^23\u54271 \u53ca\u56de\u5bb6nvmz.xv\u5417/\uff0c\u81ea\u884c#!$^%&*&(*)_)_\u65b9\u53ea\u80fd\u5730\u65b9213 li\u8f66$@#@!\u5a18";
	
	public static String modulus = Constants.RSAModel;
	public static String publicExponent = Constants.RSAPublic;

	/**
	 * Both strings are parsed as base 10; KeyFactory throws if the numbers do not form a usable
	 * RSA key spec.
	 */
	public static PublicKey getPublicKey(String modulus, String publicExponent)
			throws Exception {
		BigInteger b1 = new BigInteger(modulus);
		BigInteger b2 = new BigInteger(publicExponent);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);
		return keyFactory.generatePublic(keySpec);
	}

	public static PrivateKey getPrivateKey(String modulus,
			String privateExponent) throws Exception {
		BigInteger b1 = new BigInteger(modulus);
		BigInteger b2 = new BigInteger(privateExponent);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(b1, b2);
		return keyFactory.generatePrivate(keySpec);
	}

	static PublicKey publicKey = null;
	public static byte[] seed = null;

	/**
	 * Each of the ten SecureRandom.nextInt(9) draws gives a digit from 0 to 8, so seed becomes ten
	 * ASCII digit bytes, for example "3058271460". The body runs only while seed is null, so every
	 * later caller gets the same value.
	 */
	public static void randomSeed() {
		if (seed == null) {
			StringBuffer seedBuffer = new StringBuffer();
			SecureRandom r = new SecureRandom();
			for (int i = 0; i < 10; i++) {
				seedBuffer.append(r.nextInt(9));
			}
			seed = seedBuffer.toString().getBytes();
		}
	}

	// 计算seed
	// key = type=1|value=xxxxxxxxxx|timestamp=yyyy-MM-dd  HH:mm
	public static String createSeed() {
		randomSeed();
		// Two spaces separate date and time, matching the key layout in the comment above;
		// precision is to the minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		java.util.Date date = Calendar.getInstance().getTime();
		String key = "type=1" + "|" + "value=" + new String(seed) + "|"
				+ "timestamp=" + sdf.format(date);
		byte[] source = key.getBytes();
		byte[] enBuffer;
		String returnStr = "";
		try {
			enBuffer = rsaEncrypt(source);
			returnStr = Utils.base64Encode(enBuffer);
		} catch (Exception e) {
			// Any failure in key setup, encryption or Base64 encoding returns an empty string
			// instead of throwing.
			return "";
		}
		return returnStr;
	}

	public static byte[] rsaEncrypt(byte[] source) throws Exception {
		// Only the first call builds the key; later changes to modulus or publicExponent have no
		// effect once the cipher exists.
		if (cipher == null) {
			cipher = Cipher.getInstance("RSA");
			publicKey = getPublicKey(modulus, publicExponent);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		}
		return encrypt(cipher, source);
	}

	public static byte[] encrypt(Cipher cipher, byte[] data) throws Exception {
		try {
			int maxBlock = 0;
			// Data is split into chunks of getBlockSize() bytes, and each chunk is encrypted by
			// its own doFinal into slot offset*outputSize. For example, 120 bytes with a block of
			// 50 gives maxBlock = 3 and chunks of 50, 50 and 20 bytes. The output buffer is
			// maxBlock times getOutputSize(data.length).
			int block = cipher.getBlockSize();
			// output length
			int outputSize = cipher.getOutputSize(data.length);
			maxBlock = data.length % block != 0 ? data.length / block + 1
					: data.length / block;
			byte[] endata = new byte[maxBlock * outputSize];
			for (int offset = 0; offset < maxBlock; offset++) {
				// Stops once no input bytes remain for this offset.
				if (data.length - block * offset <= 0)
					break;
				// Chunks before the last take a full block; the last one takes only the remaining
				// bytes.
				if (data.length - block * offset > block)
					cipher.doFinal(data, offset * block, block, endata, offset
							* outputSize);
				else
					cipher.doFinal(data, offset * block, data.length - block
							* offset, endata, offset * outputSize);
			}
			return endata;
		} catch (Exception e) {
			// Rethrows with only the message, so the original exception type and stack trace are
			// lost.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Decrypts the whole input in a single doFinal without chunking, using a private key built
	 * from the same modulus and exponent strings as the public key.
	 */
	public static byte[] rsaDecrypt(byte[] source) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(modulus, publicExponent));
		byte[] deBuffer = cipher.doFinal(source);
		return deBuffer;
	}

	public static byte[] seedKey = null;

	// 解密函数内部用到
	public static byte[] getRsaKey() {
		// Calls randomSeed first so that seedKey is derived from the seed currently in use.
		randomSeed();
		if (seedKey == null) {
			// Uses str's bytes in the platform default charset; the loop reads indices 0 to 1023,
			// so that encoding must be at least 1024 bytes long or the loop throws.
			byte[] fileBuf = str.getBytes();
			seedKey = new byte[1024];
			for (int i = 0; i < 1024; i++) {
				// Key byte i is str byte i XOR seed byte i % 10, since randomSeed always makes ten
				// bytes; for example, index 13 uses seed[3].
				seedKey[i] = (byte) (fileBuf[i] ^ seed[i % seed.length]);
			}
		}
		return seedKey;
	}

	public static byte[] xorDecode(byte[] source, int length) {
		byte[] result = new byte[length];
		// 加密
		for (int i = 0; i < length; i++) {
			// XORs the first length bytes of source with the key, repeating the key every 1024
			// bytes, so byte 1030 uses key byte 6. Running it twice with the same key restores the
			// input. source must hold at least length bytes, and getRsaKey returns the cached
			// array after its first call.
			result[i] = (byte) (source[i] ^ getRsaKey()[i % 1024]);
		}
		return result;
	}
}
