package com.welmerex.gaea.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welmerex.gaea.client.html.js.JSUtil;

/**
 * AES as scripts reach it (gaea.util aesEncode/aesDecode, aesbase64Encode/base64aesDecode) and as
 * encrypted databases and aesFileEncode/aesFileDecode use it on files, in 1 MB pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class KAesUtilTest {

	private static final String KEY = "0123456789abcdef";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void scriptStringsRoundTrip() {
		JSUtil util = new JSUtil();
		String text = "订单 order=42&amp;";

		String hex = util.jsFunction_aesEncode(new Object[] { text, KEY });
		assertTrue(hex.matches("([0-9A-F]{32})+"));
		assertEquals(text, util.jsFunction_aesDecode(new Object[] { hex, KEY }));
		assertNull(util.jsFunction_aesDecode(new Object[] { hex, "fedcba9876543210" }));

		String b64 = util.jsFunction_aesbase64Encode(new Object[] { text, KEY });
		assertEquals(text, util.jsFunction_base64aesDecode(new Object[] { b64, KEY }));
	}

	@Test
	public void fileRoundTripAcrossThePieceBoundary() throws IOException {
		byte[] plain = new byte[1024 * 1024 + 100];
		new Random(6).nextBytes(plain);
		File file = folder.newFile("app.db");
		FileOutputStream out = new FileOutputStream(file);
		out.write(plain);
		out.close();
		File aes = new File(file.getPath() + ".aes");

		assertTrue(KAesUtil.encryptFile(KEY.getBytes(), file.getPath()));
		assertFalse(file.exists());
		// Each piece grows to the next 16 bytes: 1 MB + 16, then 112.
		assertEquals(1024 * 1024 + 16 + 112, aes.length());

		assertFalse(KAesUtil.decryptFile("fedcba9876543210".getBytes(), aes.getPath()));
		assertTrue(aes.exists());

		assertTrue(KAesUtil.decryptFile(KEY.getBytes(), aes.getPath()));
		assertFalse(aes.exists());
		assertArrayEquals(plain, readAll(file));

		// The three-argument forms (the scripts' aesFileEncode/aesFileDecode) keep the source.
		File copy = new File(folder.getRoot(), "copy.db");
		assertTrue(KAesUtil.encryptFile(KEY.getBytes(), file.getPath(), aes.getPath()));
		assertTrue(KAesUtil.decryptFile(KEY.getBytes(), aes.getPath(), copy.getPath()));
		assertTrue(file.exists() && aes.exists());
		assertArrayEquals(plain, readAll(copy));
	}

	@Test
	public void pushFileEncryptTellsWhetherItWroteTheFile() throws IOException {
		File aes = new File(folder.getRoot(), "app.db.aes");
		assertFalse(KAesUtil.fileEncrypt(new File(folder.getRoot(), "none.db").getPath(), aes.getPath()));
		assertTrue(KAesUtil.fileEncrypt(folder.newFile("app.db").getPath(), aes.getPath()));
	}

	@Test
	public void aSeedGivesTheSameKeyEachTime() throws Exception {
		assertEquals(KAesUtil.Encrypt("order=42", "seed"), KAesUtil.Encrypt("order=42", "seed"));
	}

	@Test
	public void seededStringsRoundTrip() throws Exception {
		String text = "订单 order=42&amp;";
		assertEquals(text, KAesUtil.Decrypt(KAesUtil.Encrypt(text, "seed"), "seed"));
	}

	private static byte[] readAll(File file) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		byte[] data = new byte[(int) in.length()];
		in.readFully(data);
		in.close();
		return data;
	}
}
