/*
 * Hashing, hex, base64 and AES helpers. MD5 digests flow from md5Bytes through bytesToHex into
 * md5Hex and md5String, while aesEncryptString zero-pads UTF-8 text through aesEncrypt and
 * hex-encodes the ciphertext. Errors in the digest and AES paths are turned into empty or null
 * results, except in md5Encode, which rethrows them.
 */
package com.torravel.shanduo.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static String AES_TRANSFORMATION = "AES/ECB/NoPadding";

    /**
     * NO_WRAP keeps the output on one line with no trailing newline.
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * An unknown algorithm yields an empty array, which bytesToHex turns into an empty string.
     */
    private static byte[] digest(byte[] value, String algorithm) {
        byte[] res;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(value);
            res = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            res = new byte[0];
        }
        return res;
    }

    /**
     * Uppercase, two characters per byte, high nibble first; masking with 0xF after the unsigned
     * shift handles negative bytes, so (byte)0xFF becomes "FF" and 0x3A becomes "3A".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int pos = 0;
        for (int i = 0; i < bytes.length; i++) {
            hexChars[pos++] = HEX_CHARS[(bytes[i] >>> 4) & 0xF];
            hexChars[pos++] = HEX_CHARS[bytes[i] & 0xF];
        }
        return new String(hexChars);
    }

    private static final char[] HEX_CHARS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * getBytes uses the platform default charset, so non-ASCII input hashes as that charset
     * encodes it.
     */
    public static String md5String(String value) {
        return md5Hex(value.getBytes());
    }

    public static String md5Hex(byte[] value) {
        return bytesToHex(md5Bytes(value));
    }

    public static byte[] md5Bytes(byte[] value) {
        return digest(value, "MD5");
    }

    public static String aesEncryptString(String value, String key) {
        try {
            // The key doubles as the IV: its first 16 characters when it is longer than 15,
            // otherwise the whole key; any failure, including a null from aesEncrypt reaching
            // bytesToHex, gives an empty string.
            return (bytesToHex(aesEncrypt(value.getBytes("utf-8"), key, key.length() > 15 ? key.substring(0, 16) : key)));
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] aesEncrypt(byte[] sSrc, String sKey, String sIv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = sSrc;
            int plaintextLength = dataBytes.length;
            // Zero bytes pad the plaintext up to the next block multiple, e.g. 20 bytes become 32
            // with a 16-byte block; an exact multiple is left as it is.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            // Key and IV bytes come from the default charset; init throws unless the key is 16, 24
            // or 32 bytes and the IV 16 bytes, and that exception returns null.
            SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(sIv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            return cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike md5Bytes, failures here are rethrown unchecked instead of becoming an empty result.
     */
    public static String md5Encode(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexUtils.toHexString(md5.digest(data));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

}
