/*
 * Encrypts a string with DES in ECB mode and returns the ciphertext as one line of Base64, or null
 * on null input or any failure.
 */
package com.branoro.common.util;

import android.util.Base64;

import com.branoro.common.log.FxLog;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密：密钥取key的UTF-8字节（前8位），DES/ECB/PKCS5Padding，结果Base64编码
 */
public class DESUtils {

    public static String encryptString(String key, String plainText) {
        if (key == null || plainText == null) {
            return null;
        }
        try {
            byte[] keyBytes = new byte[8];
            byte[] raw = key.getBytes("UTF-8");
            // The key is cut or zero-padded to the 8 bytes DES needs: a 3-byte key fills bytes 0
            // to 2 and leaves 5 zero bytes, and bytes past the eighth are dropped.
            System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)));
            // NO_WRAP keeps the Base64 output free of line breaks.
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure is logged and turned into null.
            FxLog.e(e.getMessage());
            return null;
        }
    }
}
