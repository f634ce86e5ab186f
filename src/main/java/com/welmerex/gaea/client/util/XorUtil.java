/*
 * Recovers license text from a file or string. loadKey fetches the RSA modulus and public exponent
 * from the native SpiderMonkey instance as decimal strings. decryptLicense then Base64-decodes the
 * input, XORs it with the UTF-8 bytes of the modulus string, and RSA-decrypts the result block by
 * block with a public key built from those two strings. The key fields are static and shared, so
 * they must be filled before any key is built; decryptLicense calls loadKey itself to ensure this.
 */
package com.welmerex.gaea.client.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.mozilla.javascript.SpiderMonkey;

public class XorUtil {
	/**
	 * Both block loops use this transformation, and the block and output sizes they split data by
	 * come from the cipher it creates.
	 */
	public static String CIPHER = "RSA/ECB/NoPadding";
	public static String licenseModulus = "";
	public static String licensePublicExponent = "";

	/**
	 * Fills both key fields in one pass, only while the modulus is null or empty, so later calls
	 * skip the native Init and the exponent is never refetched on its own.
	 */
	public static void loadKey() {
		if (licenseModulus == null || licenseModulus.length() <= 0) {
			SpiderMonkey.gInstance.Init();
			licenseModulus = SpiderMonkey.gInstance.getNativeLicenseRsaModulus(
					0, 0);
			licensePublicExponent = SpiderMonkey.gInstance
					.getNativeLicenseRsaPublicKey(0, 0);
		}
	}

	/**
	 * Reads the whole file as text and decrypts it only for its side effects: the decrypted string
	 * is dropped, and every exception ends in a log line rather than propagating.
	 */
	public static void readFile(String pathname) {
		StringBuffer licenseString = new StringBuffer();
		FileUtils.readTxtFile(pathname, licenseString);
		String license = licenseString.toString();
		try {
			decryptLicense(license);
		} catch (NoSuchAlgorithmException e) {
			Log.e(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e(e.getMessage());
		} catch (IOException e) {
			Log.e(e.getMessage());
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static String decryptLicense(String inputStr)
			throws NoSuchAlgorithmException, UnsupportedEncodingException,
			Exception, IOException {
		// The keys must be loaded first, because the XOR step below uses the modulus string as its
		// repeating key.
		loadKey();
		RSAPublicKey key = getPublicKey(licenseModulus, licensePublicExponent);
		byte[] source = Utils.base64DecodeBytes(inputStr);
		// The XOR with the modulus text is removed before RSA decryption; swapping the two steps
		// would feed the cipher different bytes.
		source = doExclusiveOR(source, licenseModulus.getBytes("UTF-8"));
		byte[] decryptedData = decryptByPublicKey(key, source);
		return new String(decryptedData, "UTF-8");
	}

	/**
	 * Encrypts data in blockSize chunks, each written to its own outputSize slot of rawk. For
	 * example, 250 bytes with a blockSize of 117 gives a leavedSize of 16 and three chunks of 117,
	 * 117 and 16 bytes.
	 */
	public static byte[] encryptByPrivateKey(PrivateKey key, byte[] data)
			throws Exception {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			int blockSize = cipher.getBlockSize();
			int outputSize = cipher.getOutputSize(data.length);// 获得加密块加密后块大小
			int leavedSize = data.length % blockSize;
			int blocksSize = leavedSize != 0 ? data.length / blockSize + 1
					: data.length / blockSize;
			byte[] rawk = new byte[outputSize * blocksSize];
			int i = 0;
			while (data.length - i * blockSize > 0) {
				// An exactly full final chunk takes the else branch with a length of blockSize, so
				// both branches compute the same offsets.
				if (data.length - i * blockSize > blockSize) {
					cipher.doFinal(data, i * blockSize, blockSize, rawk, i
							* outputSize);
				} else {
					cipher.doFinal(data, i * blockSize, data.length - i
							* blockSize, rawk, i * outputSize);
				}
				i++;
			}
			return rawk;
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Decrypts each blockSize chunk independently and appends each plaintext to bout; a shorter
	 * tail goes to doFinal as its own chunk.
	 */
	public static byte[] decryptByPublicKey(PublicKey key, byte[] data)
			throws Exception {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, key);
			int blockSize = cipher.getBlockSize();

			ByteArrayOutputStream bout = new ByteArrayOutputStream(blockSize);
			int j = 0;

			while (data.length - j * blockSize > 0) {
				// Unlike the encrypt loop, this test uses >=, so an exactly full final block takes
				// this branch; the chunk length is blockSize either way.
				if (data.length - j * blockSize >= blockSize) {
					bout.write(cipher.doFinal(data, j * blockSize, blockSize));
				} else {
					bout.write(cipher.doFinal(data, j * blockSize, data.length
							- j * blockSize));
				}
				j++;
			}

			return bout.toByteArray();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 取得公钥
	 * 
	 * @param modulusStr
	 *            模数(生成RSAPublicKeySpec所需)
	 * @param publicExponentStr
	 *            公钥指数(生成RSAPublicKeySpec所需)
	 * @return 公钥
	 */
	public static RSAPublicKey getPublicKey(String modulusStr,
			String publicExponentStr) {
		try {
			// Both strings are parsed as base-10 integers; a non-numeric value throws, the error
			// is logged, and null is returned.
			BigInteger modulus = new BigInteger(modulusStr);
			BigInteger publicExponent = new BigInteger(publicExponentStr);
			RSAPublicKeySpec publicKeyParameters = new RSAPublicKeySpec(
					modulus, publicExponent);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return (RSAPublicKey) keyFactory.generatePublic(publicKeyParameters);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 取得私钥
	 * 
	 * @param modulusStr
	 *            模数(生成RSAPrivateKeySpec所需)
	 * @param privateExponentStr
	 *            私钥指数(生成RSAPrivateKeySpec所需)
	 * @return 私钥
	 */
	public static RSAPrivateKey getPrivateKey(String modulusStr,
			String privateExponentStr) {
		try {
			BigInteger modulus = new BigInteger(modulusStr);
			BigInteger privateExponent = new BigInteger(privateExponentStr);
			RSAPrivateKeySpec privateKeyParameters = new RSAPrivateKeySpec(
					modulus, privateExponent);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return (RSAPrivateKey) keyFactory
					.generatePrivate(privateKeyParameters);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return null;
	}

	/**
	 * 读二进制文件数据
	 * 
	 * @param file
	 *            File
	 * @return byte[]
	 */
	public static byte[] readBinaryFile(File file) {
		RandomAccessFile raf = null;
		byte[] fileData = null;
		try {
			raf = new RandomAccessFile(file, "r");
			// The array is sized from the file length at open time and filled by a single read
			// call.
			fileData = new byte[(int) raf.length()];
			raf.read(fileData);
		} catch (FileNotFoundException fnfe) {
			// A missing file or any other failure yields null, while the finally block closes the
			// file on every path and ignores errors from close.
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ioe) {
				}
				raf = null;
			}
		}
		return fileData;
	}

	/**
	 * data xor key
	 * 
	 * @param data
	 *            input bytes
	 * @param key
	 *            key bytes, repeated over the input
	 * @return the xored bytes, or data itself if key is empty
	 */
	private static byte[] doExclusiveOR(byte[] data, byte[] key) {
		// An empty key returns the input array itself, not a copy.
		if (key.length == 0) {
			return data;
		}
		byte[] encryptedData = new byte[data.length];
		int j = 0;
		// j cycles through the key: with a 3-byte key, data bytes 0 to 5 use key bytes 0, 1, 2, 0,
		// 1, 2.
		for (int i = 0; i < data.length; i++) {
			if (j >= key.length) {
				j = 0;
			}
			encryptedData[i] =  (byte) (data[i] ^ key[j]);
			j++;
		}
		return encryptedData;
	}

	/**
	 * The entry point is empty, so running the class does nothing.
	 */
	public static void main(String[] args) throws Exception {
	}
}
