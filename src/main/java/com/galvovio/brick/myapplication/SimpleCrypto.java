package com.galvovio.brick.myapplication;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key's 32 UTF-8 bytes; the cipher text travels as Base64 on one line.
 */
public class SimpleCrypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text, String key) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gives "" for data that is not a whole cipher text under this key.
     */
    public static String decrypt(String data, String key) {
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(decrypted, UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"));
        return cipher;
    }
}
