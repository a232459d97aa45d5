package com.lannonix.unicorn.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for storage with a key made from a pass phrase: AES in CBC mode, the random IV in
 * front of the cipher text, the whole written as hex. Returns null when the text can't be
 * encrypted or decrypted with this key.
 */
public class StringEncrypter {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private SecretKeySpec key;

    public StringEncrypter(String passPhrase) {
        try {
            // The key is the first 16 bytes of the SHA-256 of the UTF-8 pass phrase, giving
            // AES-128. The same phrase always gives the same key. A null phrase ends as
            // IllegalStateException.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String str) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on each call, so the same text encrypts differently every time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(str.getBytes(UTF_8));
            // The layout is 16 IV bytes, then cipher text padded to a multiple of 16. Five ASCII
            // characters give 16 + 16 = 32 bytes before hex.
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return AlgorithmUtils.byte2HexString(result);
        } catch (Exception e) {
            // A null str also ends here and gives null.
            return null;
        }
    }

    public String decrypt(String str) {
        try {
            byte[] data = AlgorithmUtils.String2Byte(str);
            // Input no longer than the IV holds no cipher text, so it is refused before the cipher
            // is built.
            if (data == null || data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            // A wrong key or altered data usually fails the padding check and lands in the catch,
            // giving null.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
