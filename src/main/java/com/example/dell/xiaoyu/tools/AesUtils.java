package com.example.dell.xiaoyu.tools;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for text sent to and read from the server (passwords, fingerprint templates).
 * <ul>
 * <li>Key: a key string of any length becomes a 128-bit AES key as the first 16 bytes of
 * SHA-256(UTF-8 bytes of the string). The same string always gives the same key.</li>
 * <li>Cipher: "AES/" + mode + "/PKCS5Padding"; every caller passes mode "ECB", which takes no IV.</li>
 * <li>Text: plain text is UTF-8; cipher text is Base64 without line breaks (Base64.NO_WRAP).</li>
 * </ul>
 * encrypt and decrypt return null if anything fails (for decrypt: not Base64, wrong key, bad
 * padding).
 */
public class AesUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text, String key, String mode) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, mode).doFinal(text.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String text, String key, String mode) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, mode).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int opMode, String key, String mode) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/" + mode + "/PKCS5Padding");
        cipher.init(opMode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        return cipher;
    }
}
