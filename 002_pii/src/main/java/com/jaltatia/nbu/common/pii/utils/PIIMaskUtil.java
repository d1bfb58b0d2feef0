package com.jaltatia.nbu.common.pii.utils;

import com.jaltatia.nbu.common.pii.strategy.AESStrategy;
import com.jaltatia.nbu.common.pii.strategy.SHA256Strategy;

import java.text.NumberFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Masking personal information, encrypting and hashing, truncating numbers.
 *
 */
public final class PIIMaskUtil {

    private static final Logger log = LoggerFactory.getLogger(PIIMaskUtil.class);

    private static final char HIDDEN_CHAR = '*';

    private static final String MASK_STR = "******";

    private PIIMaskUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Fixed length mask.
     *
     * @return mask ****** (fixed length 6)
     */
    public static String mask() {
        return MASK_STR;
    }

    /**
     * Part mask, replaces the middle characters of the string with '*'.
     *
     * @param info           information to be masked
     * @param showHeadLength display length at the start
     * @param showTailLength display length at the end
     * @return masked string
     */
    public static String partMask(String info, int showHeadLength, int showTailLength) {
        // Negative lengths are rejected before use as loop bounds.
        if (showHeadLength < 0 || showTailLength < 0) {
            throw new IllegalArgumentException("Length should not be minus.");
        }
        int infoLength = info.length();
        // Head and tail may together equal the length, which masks nothing; a null info throws on
        // length.
        if (infoLength < showHeadLength + showTailLength) {
            throw new IllegalArgumentException("show length is longer than info's length.");
        }
        StringBuilder stringBuilder = new StringBuilder(info);
        // Example: "13812345678" with head 3 and tail 4 gives "138****5678".
        for (int i = showHeadLength; i < infoLength - showTailLength; i++) {
            stringBuilder.setCharAt(i, HIDDEN_CHAR);
        }
        return stringBuilder.toString();
    }

    /**
     * Encrypt information with the AES strategy
     *
     * @param info information to be encrypted
     * @return encrypted secret
     */
    public static String encrypt(String info) {
        AESStrategy strategy = AESStrategy.getInstance();
        return strategy.serialize(info);
    }

    /**
     * Decrypt information with the AES strategy
     *
     * @param secret information to be decrypted
     * @return decrypted information
     */
    public static String decrypt(String secret) {
        AESStrategy strategy = AESStrategy.getInstance();
        return strategy.deserialize(secret);
    }

    /**
     * Hash information with the SHA256 strategy
     *
     * @param info information to be hashed
     * @return hashed information
     */
    public static String hash(String info) {
        SHA256Strategy strategy = SHA256Strategy.getInstance();
        return strategy.serialize(info);
    }

    /**
     * Truncate digits, note that this method mainly deals with rounding,
     * for higher requirements of truncating digits, consider using BigDecimal.
     *
     * @param info              information to be truncated
     * @param truncDigitNumber  if positive, the maximum number of fraction digits kept; otherwise the value is
     *                          rounded to a multiple of 10^(-truncDigitNumber)
     * @return the truncated value
     */
    public static double trunc(double info, int truncDigitNumber) {
        // Positive counts round half-even via NumberFormat with no grouping and the root locale,
        // so the formatted text always parses back; for example 3.14159 with 2 gives 3.14.
        if (truncDigitNumber > 0) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ROOT);
            numberFormat.setGroupingUsed(false);
            numberFormat.setMaximumFractionDigits(truncDigitNumber);
            return Double.parseDouble(numberFormat.format(info));
        }
        // Zero or negative counts round to a multiple of 10^(-n): 1234.5 with -2 gives 1200.0, and
        // with 0 gives 1235.0. The division and multiplication can leave small floating-point
        // error.
        double digits = Math.pow(10, -truncDigitNumber);
        return Math.round(info / digits) * digits;
    }

}
