package com.renmetia.atun.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of a text with the key and vector the server hands out (GetEncryptKeys).
 */
public class WovoEncrypt {

    /**
     * AES/CBC/PKCS5Padding with the UTF-8 bytes of key and vector; the result is Base64 without
     * line breaks.
     */
    public static String encrypt(String key, String vector, String text) throws Exception {
        // The vector's UTF-8 bytes must number exactly 16, and the key's 16, 24 or 32. Otherwise
        // init throws.
        IvParameterSpec iv = new IvParameterSpec(vector.getBytes("UTF-8"));
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

        // PKCS5 pads to a multiple of 16 bytes: a 20-byte text gives 32 bytes, which is 44 Base64
        // characters.
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
