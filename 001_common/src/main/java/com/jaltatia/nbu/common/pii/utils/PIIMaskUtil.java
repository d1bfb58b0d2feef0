package com.jaltatia.nbu.common.pii.utils;

import com.jaltatia.nbu.common.pii.strategy.AESStrategy;
import com.jaltatia.nbu.common.pii.strategy.SHA256Strategy;

import java.text.NumberFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Desensitise Util for PII.
 */
public final class PIIMaskUtil {

    private static final Logger log = LoggerFactory.getLogger(PIIMaskUtil.class);

    private static final char HIDDEN_CHAR = '*';

    private static final String MASK_STR = "******";

    private PIIMaskUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Covert all content as "******", suitable for Password and AuthCode.
     *
     * @return mask string.
     */
    public static String mask() {
        return MASK_STR;
    }

    /**
     * Reserve the first showHeadLength character and last showTailLength character,
     * and replace the other characters with a star.
     *
     * @param info           The PII information
     * @param showHeadLength Show information length of head
     * @param showTailLength Show information length of tail
     * @return The mask string
     */
    public static String partMask(String info, int showHeadLength, int showTailLength) {

        if (showHeadLength < 0 || showTailLength < 0) {
            throw new IllegalArgumentException("Length should not be minus.");
        }

        int infoLength = info.length();
        if (infoLength < (showHeadLength + showTailLength)) {
            throw new IllegalArgumentException("show length is longer than info's length.");
        }

        StringBuilder stringBuilder = new StringBuilder(info);
        for (int i = showHeadLength; i < infoLength - showTailLength; i++) {
            stringBuilder.setCharAt(i, HIDDEN_CHAR);
        }

        return stringBuilder.toString();
    }


    /**
     * AES encode with the key and IV the AESStrategy instance was inited with.
     *
     * @param info The PII information
     * @return The encrypted string
     */
    public static String encrypt(String info) {
        AESStrategy strategy = AESStrategy.getInstance();
        return strategy.serialize(info);
    }

    /**
     * AES decode with the key and IV the AESStrategy instance was inited with.
     *
     * @param secret The PII information
     * @return The decrypted string
     */
    public static String decrypt(String secret) {
        AESStrategy strategy = AESStrategy.getInstance();
        return strategy.deserialize(secret);
    }

    /**
     * SHA-256 hash, using the salt the SHA256Strategy instance was inited with.
     *
     * @param info The PII information.
     * @return The hash string.
     */
    public static String hash(String info) {
        SHA256Strategy strategy = SHA256Strategy.getInstance();
        return strategy.serialize(info);
    }

    /**
     * Keep the decimal digit for PII information which is a double.
     *
     * @param info           The PII information
     * @param truncDigitNumber The decimal number.
     * @return Truncated number.
     */
    public static double trunc(double info, int truncDigitNumber) {
        // Locale-neutral format without grouping so the result can be parsed back
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ROOT);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(truncDigitNumber);
        return Double.parseDouble(numberFormat.format(info));
    }

}
