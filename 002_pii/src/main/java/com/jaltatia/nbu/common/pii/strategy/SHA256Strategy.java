/*
 * Salted SHA-256 hasher shared process-wide: initInstance sets the salt once, and serialize
 * appends the salt to the input and returns the 32-byte digest as 64 hex characters.
 */
package com.jaltatia.nbu.common.pii.strategy;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.encoders.Hex;

public class SHA256Strategy {
  private static volatile SHA256Strategy instance;

  private final String salt;

  private SHA256Strategy(String salt) {
    this.salt = salt;
  }

  /**
   * Only the first call's salt is kept; later calls return the existing instance and ignore their
   * argument. A null salt is accepted.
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

  public static SHA256Strategy getInstance() {
    if (instance == null) {
      throw new IllegalStateException("No SHA256Strategy instance has been inited.");
    }

    return instance;
  }

  public static boolean isInitialized() {
    return instance != null;
  }

  public String serialize(String secret) {
    // A fresh digest per call keeps concurrent calls from sharing digest state.
    Digest digest = new SHA256Digest();

    // The salt goes after the input, so input "abc" with salt "s1" hashes "abcs1"; with a null
    // salt only the input is hashed.
    byte[] secretWithSalt = ((salt == null) ? secret : (secret + salt)).getBytes(StandardCharsets.UTF_8);
    digest.update(secretWithSalt, 0, secretWithSalt.length);

    byte[] sha256Bytes = new byte[digest.getDigestSize()];
    digest.doFinal(sha256Bytes, 0);

    return Hex.toHexString(sha256Bytes);
  }
}
