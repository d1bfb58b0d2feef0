package com.jaltatia.nbu.common.utils;

public final class PasswordUtil {

    private PasswordUtil() {
    }

    /**
     * Weak: null, shorter than 6 characters, or only letters or only digits.
     */
    public static boolean isWeakPassword(String password) {
        // The length check runs first, so the empty string is weak. Example: "abcdefgh" and
        // "12345" are weak; "Passw0rd!" is not.
        return password == null || password.length() < 6 || password.chars().allMatch(Character::isLetter)
                || password.chars().allMatch(Character::isDigit);
    }
}
