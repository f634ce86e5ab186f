/*
 * Encrypts and decrypts whole files with a key the caller supplies. Both public pairs end in
 * cryptFile, which pulls fixed-size pieces through readPiece, transforms each piece on its own
 * with the inherited byte-array encrypt or decrypt, and appends the result. The output is
 * therefore a chain of pieces that were encrypted independently. Decryption must read pieces 16
 * bytes larger than the plain pieces that encryption read, which is why the buffer size depends on
 * the direction.
 */
package com.welmerex.gaea.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The engine's name for the push SDK's AES helper: every string and byte method is the push SDK's
 * own. Added here are the file methods of the script API and the encrypted database, which take
 * the key from the caller and work as pushsdk's fileEncrypt/fileDecrypt do: the plain text in
 * 1 MB pieces, each piece encrypted on its own (16 bytes longer once encrypted).
 */
public class KAesUtil extends com.welmerex.pushsdk.utils.KAesUtil {

	/**
	 * Plain bytes per piece. For example, a 2.5 MB file encrypts as two full pieces and one half
	 * piece, each 16 bytes longer once written.
	 */
	private static final int PLAIN_PIECE = 1024 * 1024;

	public static boolean encryptFile(byte[] key, String srcPath, String desPath) {
		return cryptFile(true, key, srcPath, desPath);
	}

	public static boolean decryptFile(byte[] key, String srcPath, String desPath) {
		return cryptFile(false, key, srcPath, desPath);
	}

	/**
	 * Encrypts path into path + ".aes" and then removes the plain file.
	 */
	public static boolean encryptFile(byte[] key, String path) {
		// The && means the plain file is deleted only after encryption succeeded, so a failed run
		// leaves it in place.
		return encryptFile(key, path, path + ".aes") && new File(path).delete();
	}

	/**
	 * Decrypts a ".aes" file back to the name without that ending and then removes the encrypted
	 * file.
	 */
	public static boolean decryptFile(byte[] key, String aesPath) {
		// The last four characters are cut off without a check, so the name must end in ".aes".
		// The encrypted file is removed only when decryption succeeded.
		return decryptFile(key, aesPath, aesPath.substring(0, aesPath.length() - ".aes".length()))
				&& new File(aesPath).delete();
	}

	private static boolean cryptFile(boolean encrypt, byte[] key, String srcPath, String desPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(desPath);
			// An encrypted piece is its plain piece plus 16 bytes. Decryption therefore reads 1 MB
			// + 16 to get exactly one encrypted piece back. A shorter final piece simply means the
			// file has ended.
			byte[] piece = new byte[encrypt ? PLAIN_PIECE : PLAIN_PIECE + 16];
			int len;
			while ((len = readPiece(in, piece)) > 0) {
				// The copy is cut to len because the buffer still holds the previous piece's bytes
				// beyond the new end.
				byte[] data = Arrays.copyOf(piece, len);
				byte[] code = encrypt ? encrypt(key, data) : decrypt(key, data);
				// A null from the inherited method means this piece could not be transformed, and
				// the whole call reports false.
				if (code == null) {
					return false;
				}
				out.write(code);
			}
			return true;
		} catch (Exception e) {
			Log.e("KAesUtil", "cryptFile() " + e.getMessage());
			return false;
		} finally {
			// Both streams are closed whatever happened above. A failure while closing is only
			// logged and does not change the result already chosen.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e("KAesUtil", "cryptFile() " + e.getMessage());
			}
		}
	}

	/**
	 * Fills the piece unless the file ends first, so the pieces always line up with the ones
	 * written.
	 */
	private static int readPiece(InputStream in, byte[] piece) throws IOException {
		int total = 0;
		int len;
		// read may return fewer bytes than asked for, so the loop continues until the piece is
		// full or read reports end of file with -1.
		while (total < piece.length && (len = in.read(piece, total, piece.length - total)) > 0) {
			total += len;
		}
		return total;
	}
}
