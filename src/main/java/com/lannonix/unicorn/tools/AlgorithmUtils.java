/*
 * Static helpers for random identifiers, CRC32 checksums, SHA-1 and MD5 hashes, hex conversion and
 * string encryption. Hash results are rendered as lowercase hex through `byte2HexString`, and
 * `String2Byte` reverses that encoding. The encrypt and decrypt methods delegate to
 * `StringEncrypter`, and their one-argument overloads pass the class-wide default key. Caught
 * failures in the hashing and file methods come back as a null result rather than an exception.
 */
package com.lannonix.unicorn.tools;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.zip.CRC32;

public class AlgorithmUtils {

    /**
     * Static and non-final, so every caller of the one-argument encrypt and decrypt overloads
     * shares this one value.
     */
    private static String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    public static String randomString() {
        // A UUID's 36-character text minus its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static long getCRC32Value(String string) {
        CRC32 crc32 = new CRC32();
        // `getBytes()` uses the platform default charset, so the checksum of non-ASCII text
        // depends on that charset.
        byte[] buf = string.getBytes();
        crc32.update(buf);
        return crc32.getValue();
    }

    public static String byte2HexString(byte[] by) {
        StringBuilder builder = new StringBuilder();
        for (byte b : by) {
            // Masking with 0xFF maps a negative byte into 0–255, e.g. -1 becomes 255 and prints as
            // "ff". A value such as 0x0a gives "a", which gets a leading zero so every byte yields
            // exactly two characters.
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() == 1) {
                builder.append("0").append(s);
            } else {
                builder.append(s);
            }
        }
        return builder.toString();
    }

    public static byte[] String2Byte(String value) {
        byte[] res = null;
        // An odd-length string cannot be split into two-character pairs, so null is returned.
        if (value.length() % 2 == 1) {
            return res;
        } else {
            res = new byte[value.length() / 2];
            for (int i = 0; i < value.length(); i = i + 2) {
                // Each pair is parsed as hex and narrowed, e.g. "ff" gives 255, then byte -1. A
                // pair that is not valid hex throws `NumberFormatException`.
                res[i / 2] = Integer.decode("0x" + value.substring(i, i + 2)).byteValue();
            }
            return res;
        }
    }

    public static String encryptString(String strEncrypt, String encryptKey) {
        String encrypted = null;
        // A null or empty text or key yields null without creating a `StringEncrypter`.
        if (!TextUtils.isEmpty(strEncrypt) && !TextUtils.isEmpty(encryptKey)) {
            StringEncrypter encrypter = new StringEncrypter(encryptKey);
            encrypted = encrypter.encrypt(strEncrypt);
        }
        return encrypted;
    }

    public static String encryptString(String strEncrypt) {
        return encryptString(strEncrypt, ENCRYPT_KEY);
    }

    public static String decryptString(String strDecrypt, String decryptKey) {
        String decrypted = null;
        if (!TextUtils.isEmpty(strDecrypt) && !TextUtils.isEmpty(decryptKey)) {
            StringEncrypter encrypter = new StringEncrypter(decryptKey);
            decrypted = encrypter.decrypt(strDecrypt);
        }
        return decrypted;
    }

    public static String decryptString(String strDecrypt) {
        return decryptString(strDecrypt, ENCRYPT_KEY);
    }


    public static String sha1String(String strSrc) {
        MessageDigest md;
        String strDes = null;
        // A null input throws here before the try block. Bytes come from the default charset.
        byte[] bt = strSrc.getBytes();
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(bt);
            strDes = byte2HexString(md.digest()); //to HexString
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return strDes;
    }


    public static String md5Stream(InputStream inputStream) {
        String md5Value = null;
        byte[] bytes = new byte[4096];
        int length;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Only the `length` bytes actually read are fed to the digest, so a short final read
            // adds no stale buffer bytes.
            while ((length = inputStream.read(bytes)) != -1) {
                digest.update(bytes, 0, length);
            }
            byte[] md5 = digest.digest();
            md5Value = byte2HexString(md5);
        } catch (Exception e) {

        } finally {
            RyFileUtils.closeQuietly(inputStream);
        }
        return md5Value;
    }

    public static String md5File(String filePath) {
        String result = null;

        try {
            FileInputStream fis = new FileInputStream(filePath);
            result = md5Stream(fis);
        } catch (FileNotFoundException e) {

        }

        return result;
    }
}
