package com.jaltatia.nbu.common.pii.strategy;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.encoders.Hex;

public class SHA256Strategy {

    private final String salt;

    private final Digest digest;

    private static volatile SHA256Strategy instance;

    private SHA256Strategy(String salt) {
        this.salt = salt;
        digest = new SHA256Digest();
    }

    /**
     * Must be inited before other piiMask APIs.
     *
     * @param salt The salt for hash
     * @return SHA256Strategy instance inited
     */
    public static SHA256Strategy initInstance(String salt) {
        if (instance == null) {
            synchronized (SHA256Strategy.class) {
                if (instance == null) {
                    instance = new SHA256Strategy(salt);
                }
            }
        }

        return instance;
    }

    /**
     * @return The inited configured instance.
     */
    public static SHA256Strategy getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No SHA256Strategy instance has been inited.");
        }
        return instance;
    }

    public String serialize(String secret) {
        byte[] secretWithSalt = (this.salt == null ? secret : secret + this.salt).getBytes();
        digest.update(secretWithSalt, 0, secretWithSalt.length);
        byte[] sha256Bytes = new byte[digest.getDigestSize()];
        digest.doFinal(sha256Bytes, 0);
        return Hex.toHexString(sha256Bytes);
    }

}
