/*
 * Converts text and files to and from AES ciphertext using the platform's default "AES" cipher
 * settings, with hex text as the outer format for the String overloads and Base64 for
 * Encrypt/Decrypt. The String overloads turn content into bytes, pass them with the key bytes to
 * the byte-array encrypt/decrypt pair, and then hex-encode or hex-decode the result. Overloads
 * without a key argument always use PWD, so their output can only be read back with PWD. Encrypt
 * and Decrypt instead derive a 16-byte key from a seed. fileEncrypt and fileDecrypt stream a file
 * through the PWD byte overloads one buffer at a time.
 */
package com.welmerex.pushsdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;

public class KAesUtil {
    //pwd
    private static final String PWD = "AES_KEY_16_BYTES";

    // 十六进制字符
    private static final String HEX = "0123456789ABCDEF";

    // AES String
    private static final String AES_ALGORITHM = "AES";

    private static final int ENCRYPT_BUFFER_SIZE = 1024 * 1024;
    /**
     * One extra 16-byte block above the encrypt buffer: when the default padding adds a whole
     * block to block-aligned input, as PKCS5 padding does, a full 1 MiB encrypted chunk becomes 1
     * MiB + 16 bytes, and this buffer can read that back in one piece.
     */
    private static final int DECRYPT_BUFFER_SIZE = 1024 * 1024 + 16;

    /**
     * 加密Code
     */
    public static String encrypt(String content) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return encrypt(content, PWD);
    }

    /**
     * 加密：以 UTF-8 编码内容，用给定密码做 AES 加密，再把结果格式化为16进制字符串。
     *
     * @param content  需要加密的内容
     * @param password 加密密码
     * @return 加密后的数据
     */
    public static String encrypt(String content, String password) throws
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // The key comes from the platform default charset, while the content is always UTF-8; each
        // ciphertext byte becomes two hex characters, so 16 cipher bytes give 32 characters.
        return toHex(encrypt(password.getBytes(), content.getBytes("utf-8")));
    }

    /**
     * 解密Code
     */
    public static String decrypt(String content) throws
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

        return decrypt(content, PWD);
    }

    /**
     * 对加密的数据进行解密：先对数据进行16进制解码，再用给定密码做 AES 解密，结果按 UTF-8 转为字符串。
     *
     * @param content  加密后的数据
     * @param password 解密密码
     * @return 加密前的原数据
     */
    public static String decrypt(String content, String password) throws
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // If the byte decrypt fails it returns null, and the String constructor on the next line
        // then throws NullPointerException rather than one of the declared exceptions.
        byte[] decryptBytes = decrypt(password.getBytes(), toByte(content));
        return new String(decryptBytes, "utf-8");

    }

    /**
     * 加密
     *
     * @param content 需要加密的内容
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] content) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        return encrypt(PWD.getBytes(), content);
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @return 解密后的数据，失败时为 null
     */
    public static byte[] decrypt(byte[] content) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        return decrypt(PWD.getBytes(), content);
    }

    /**
     * 加密
     *
     * @param key     密码
     * @param content 需要加密的内容
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] key, byte[] content)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // SecretKeySpec rejects a null or empty key with IllegalArgumentException; a length AES
        // does not accept only fails later, at init.
        Key secretKey = new SecretKeySpec(key, AES_ALGORITHM);
        // "AES" with no mode or padding picks the provider default, and no IV is passed; the
        // decrypt methods use the same transformation string, which is why their output matches.
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);// 初始化
        byte[] result = cipher.doFinal(content);
        return result; // 加密
    }

    /**
     * 解密
     *
     * @param key     密码
     * @param content 待解密内容
     * @return 解密后的数据，失败时为 null
     */
    public static byte[] decrypt(byte[] key, byte[] content) {
        // Unlike encrypt, every checked cipher failure is logged to both loggers and turned into a
        // null return, so callers must check for null.
        try {
            Key secretKey = new SecretKeySpec(key, AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, secretKey);// 初始化
            byte[] result = cipher.doFinal(content);
            return result; // 解密
        } catch (BadPaddingException e) {
            Log.e("xpush---TCPPUSH===receiveMsg,Read fail====BadPaddingException" + e.getMessage());
            android.util.Log.e("TCPPush", "read fail ", e);
        } catch (NoSuchPaddingException e) {
            Log.e("xpush---TCPPUSH===receiveMsg,Read fail====NoSuchPaddingException" + e.getMessage());
            android.util.Log.e("TCPPush", "read fail ", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("xpush---TCPPUSH===receiveMsg,Read fail====NoSuchAlgorithmException" + e.getMessage());
            android.util.Log.e("TCPPush", "read fail ", e);
        } catch (InvalidKeyException e) {
            Log.e("xpush---TCPPUSH===receiveMsg,Read fail====InvalidKeyException" + e.getMessage());
            android.util.Log.e("TCPPush", "read fail ", e);
        } catch (IllegalBlockSizeException e) {
            Log.e("xpush---TCPPUSH===receiveMsg,Read fail====IllegalBlockSizeException" + e.getMessage());
            android.util.Log.e("TCPPush", "read fail ", e);
        }
        return null;
    }


    public static String decrypt2(byte[] key, byte[] cipherBytes)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        Key keySpec = new SecretKeySpec(key, AES_ALGORITHM);

        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // The input bytes are Base64-decoded before decryption, and the decrypted bytes are
        // Base64-decoded again before becoming a String in the default charset.
        byte[] decodeBytes = cipher.doFinal(Base64.decode(cipherBytes));

        return new String(Base64.decode(decodeBytes));
    }

    /**
     * 16进制字符串转字节数组.
     *
     * @param hexString String {paramData}
     * @return byte[] {}
     */
    private static byte[] toByte(String hexString) {
        // Two characters make one byte, so an odd-length string drops its last character; a
        // non-hex pair throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    /**
     * 将加密数据转16进制数据
     *
     * @param bytes byte[] {paramData}
     * @return String {}
     */
    private static String toHex(byte[] bytes) {
        // A null array gives an empty string rather than an exception.
        if (bytes == null)
            return "";
        StringBuffer ret = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            appendHex(ret, bytes[i]);
        }
        return ret.toString();
    }

    /**
     * <p/>
     * desc: 追加一个字节的两位16进制字符.
     * </p>
     *
     * @param sb
     * @param b
     */
    private static void appendHex(StringBuffer sb, byte b) {
        // For b = -1 (0xFF), b >> 4 sign-extends to -1, and masking with 0x0f keeps 15, so both
        // halves give 'F'; for 0x3A the output is "3A".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * 加密方法
     *
     * @param plainText 明文
     * @param seed      初始化种子
     * @return 密文：Base64
     */
    public static String Encrypt(String plainText, String seed) throws Exception {
        byte[] rawKey = null;
        // Plaintext bytes come from the default charset, not UTF-8, and Decrypt rebuilds the
        // String with the same default.
        byte[] result = plainText.getBytes();
        // The key that a SHA1PRNG seeded with the seed gives (SHA-1 of the seed's SHA-1, cut to 128
        // bits): a SecureRandom made with a seed mixes in fresh randomness, a new key each call.
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        rawKey = Arrays.copyOf(sha.digest(sha.digest(seed.getBytes())), 16);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化
        result = cipher.doFinal(result);
        // The result is Base64 text, not hex, so only Decrypt reads it back, not decrypt(String).
        return base64Encode(result);
    }

    //字节码转换成16进制字符串
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF keeps negative bytes positive; toHexString gives lowercase without
            // padding, so 0x0A yields "a", which is padded to "0a" and later uppercased to "0A".
            // The output matches toHex for the same bytes, but a null array throws here.
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs.toUpperCase();
    }

    /**
     * 解密方法
     *
     * @param plainText 密文（Base64）
     * @param seed      初始化种子
     * @return 明文：Base64 解码后解密，失败时为 null
     */
    public static String Decrypt(String plainText, String seed) throws Exception {

        byte[] rawKey = null;
        // Every failure, including a bad seed digest, invalid Base64 or a padding error, is
        // printed and turned into null, so the declared throws clause is never used in practice.
        try {
            // the same key as Encrypt's
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // MessageDigest.digest resets the digest after each call, so the nested call hashes
            // the first 20-byte hash again; copyOf keeps its first 16 bytes as a 128-bit key.
            rawKey = Arrays.copyOf(sha.digest(sha.digest(seed.getBytes())), 16);
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);// 初始化
            byte[] result = base64DecodeBytes(plainText);
            try {
                result = cipher.doFinal(result);
                return new String(result);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    public static boolean fileEncrypt(String srcFileName, String desFileName) {
        boolean res = false;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(srcFileName));
            bos = new BufferedOutputStream(new FileOutputStream(desFileName));

            byte[] byteTemp = new byte[ENCRYPT_BUFFER_SIZE];
            int len = 0;
            ByteArrayBuffer bab = new ByteArrayBuffer(ENCRYPT_BUFFER_SIZE);
            // Each buffer is encrypted on its own, so the output is a series of separately padded
            // chunks written back to back; fileDecrypt can only undo them if its reads fall on the
            // same chunk boundaries.
            while ((len = bis.read(byteTemp)) != -1) {
                bab.append(byteTemp, 0, len);
                byte[] code = KAesUtil.encrypt(bab.toByteArray());
                bos.write(code, 0, code.length);
                bos.flush();

                // Clearing the buffer keeps the next chunk from also containing the bytes just
                // encrypted.
                bab.clear();
            }

            // Reached only when every chunk was encrypted and written; a failure while closing the
            // streams later sets it back to false.
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                res = false;
            }

        }

        return res;
    }

    public static boolean fileDecrypt(String srcFileName, String desFileName) {
        boolean res = false;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(srcFileName));
            bos = new BufferedOutputStream(new FileOutputStream(desFileName));

            byte[] byteTemp = new byte[DECRYPT_BUFFER_SIZE];
            int len = 0;
            ByteArrayBuffer bab = new ByteArrayBuffer(DECRYPT_BUFFER_SIZE);
            while ((len = bis.read(byteTemp)) != -1) {
                bab.append(byteTemp, 0, len);
                // A chunk that fails to decrypt comes back as null, so code.length throws
                // NullPointerException, which the catch below turns into a false result.
                byte[] code = KAesUtil.decrypt(bab.toByteArray());
                bos.write(code, 0, code.length);
                bos.flush();
                bab.clear();
            }

            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A close failure makes the result false even if every chunk was written.
                res = false;
            }

        }

        return res;
    }

    public static void main(String[] args) throws Exception {

        String a = "123456";
        // Round trip with PWD: "123456" becomes 32 hex characters, because 6 UTF-8 bytes pad to
        // one 16-byte block, and decrypting that hex gives "123456" again.
        String c = KAesUtil.encrypt(a);
        System.out.println("加密后的字串是：" + c);

        String b = KAesUtil.decrypt(c);
        System.out.println("加密后的字串是：" + b);

    }

    public static String base64Encode(String s) {
        byte[] b = null;
        try {
            b = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("base64Encode() "+e.getMessage());
            // Falls back to the default charset; the UTF-8 lookup is not expected to fail, because
            // UTF-8 is a charset every Java platform must support.
            b = s.getBytes();
        }

        return base64Encode(b);

    }

    public static String base64Encode(byte[] b) {
        byte[] encodeBytes = Base64.encodeBase64(b);
        return new String(encodeBytes);
    }

    public static String base64Decode(String s) {
        byte[] decodeBytes = base64DecodeBytes(s);
        // The decoded bytes are read with the default charset, whereas base64Encode(String)
        // encodes with UTF-8, so non-ASCII text only round-trips when the default charset is
        // UTF-8.
        return new String(decodeBytes);
    }


    public static byte[] base64DecodeBytes(String s) {
        byte[] b = null;
        try {
            b = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(" base64DecodeBytes() "+e.getMessage());
            b = s.getBytes();
        }

         // The Base64 text goes in as bytes, so the decoder works on ASCII characters; the two
         // leading spaces change nothing.
         return  Base64.decodeBase64(b);
    }


}
