package com.jaltatia.nbu.common.pii.utils;

import com.jaltatia.nbu.common.pii.strategy.AESStrategy;
import com.jaltatia.nbu.common.pii.strategy.SHA256Strategy;

/**
 * Util for encrypting or hashing strategies
 *
 */
public final class PIIStrategyUtil {

    private PIIStrategyUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * To judge if AESStrategy and SHA256Strategy are init.
     *
     * @return true if initialized, false for uninitialized
     */
    public static boolean isInitialized() {
        // Both the AES and SHA256 strategies must be initialized for this to be true.
        return AESStrategy.isInitialized() && SHA256Strategy.isInitialized();
    }
}
