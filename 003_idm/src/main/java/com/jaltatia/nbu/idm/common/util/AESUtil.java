package com.jaltatia.nbu.idm.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * AES encryption of the stored user fields. ECB mode is used on purpose: the same input always
 * gives the same Base64 output, which the lookups by encrypted value rely on. The key is the
 * "aes.key" setting (16, 24 or 32 bytes); until Spring sets it, a built-in key is used.
 */
@Component
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final String DEFAULT_KEY = "idm-local-aeskey";

    /**
     * Static so the static encrypt and decrypt can use it, and volatile so a key set by Spring on
     * one thread is seen by all the others.
     */
    private static volatile SecretKeySpec key = keyOf(DEFAULT_KEY);

    /**
     * Spring calls this setter on the bean, which replaces the key for every caller. Values
     * encrypted under one key don't decrypt under another.
     */
    @Value("${aes.key:" + DEFAULT_KEY + "}")
    public void setKey(String aesKey) {
        key = keyOf(aesKey);
    }

    /**
     * Null stays null.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        byte[] encrypted = doFinal(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Null stays null; throws IllegalArgumentException or IllegalStateException when the value
     * was not encrypted with the current key.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        byte[] plain = doFinal(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] doFinal(int mode, byte[] input) {
        try {
            // A new Cipher is made on each call because Cipher instances are not thread-safe.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed", e);
        }
    }

    private static SecretKeySpec keyOf(String aesKey) {
        // The key must be 16, 24 or 32 UTF-8 bytes. Any other length makes init fail, which
        // surfaces as IllegalStateException.
        return new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
