package com.jaltatia.nbu.idm.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.modelmapper.ModelMapper;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * Ids, hashes, passwords and object mapping.
 */
public class Utils {

    private static final ModelMapper MODEL_MAPPER = new ModelMapper();

    /**
     * Each call to encode makes a differently salted hash, so hashes are compared with
     * validateByBCrypt and never by equality.
     */
    private static final BCryptPasswordEncoder BCRYPT = new BCryptPasswordEncoder();

    private Utils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * A random UUID as 32 hex characters without dashes.
     */
    public static String gen32BitUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The shared mapper, with ModelMapper's default (standard) matching; callers must not change it.
     */
    public static ModelMapper getModelMapper() {
        return MODEL_MAPPER;
    }

    /**
     * The SHA-1 of the UTF-8 value as 40 lowercase hex characters, used for lookups of values
     * that are stored encrypted; null stays null.
     */
    public static Character[] sha1(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
            // Two hex characters per byte, so the 20 SHA-1 bytes give 40.
            Character[] hex = new Character[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The 0xf mask drops the sign bits that the shift spreads from a negative byte.
                // For example, byte 0xAB gives 'a' and 'b'.
                hex[2 * i] = Character.forDigit((digest[i] >> 4) & 0xf, 16);
                hex[2 * i + 1] = Character.forDigit(digest[i] & 0xf, 16);
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String encryptByBCrypt(String raw) {
        return BCRYPT.encode(raw);
    }

    /**
     * False when either value is null or raw does not match the BCrypt hash.
     */
    public static boolean validateByBCrypt(String raw, String encrypted) {
        return raw != null && encrypted != null && BCRYPT.matches(raw, encrypted);
    }

    /**
     * The key counting failed logins of userName in service serviceId.
     */
    public static String genLoginKey(String serviceId, String userName) {
        // Example: service s1 and user bob give login:s1:bob.
        return "login:" + serviceId + ":" + userName;
    }
}
