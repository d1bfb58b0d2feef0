/*
 * Process-wide AES/CBC/PKCS5Padding cipher with a fixed key and IV, set once through initInstance,
 * using Bouncy Castle as provider. serialize encrypts UTF-8 text to Base64 and deserialize
 * reverses it. Because the key and IV never change, equal plaintexts give equal ciphertexts.
 * getInstance throws until initInstance has succeeded.
 */
package com.jaltatia.nbu.common.pii.strategy;

import com.jaltatia.nbu.common.pii.exception.PIIMaskException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AESStrategy {

  private static final Logger log = LoggerFactory.getLogger(AESStrategy.class);
  private static final String KEY_ALGORITHM = "AES";
  private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
  private static final int AES_KEY_LENGTH = 16;
  private static final int AES_IV_LENGTH = 16;

  /**
   * volatile makes the double-checked locking in initInstance publish a fully built instance to
   * other threads.
   */
  private static volatile AESStrategy instance;


  private final byte[] secretKey;
  private final byte[] secretIV;
  private final SecretKeySpec secretKeySpec;
  private final IvParameterSpec iv;
  /**
   * The provider object is passed directly to Cipher.getInstance, so it need not be registered
   * with Security.
   */
  private final BouncyCastleProvider bc = new BouncyCastleProvider();

  private AESStrategy(byte[] secretKey, byte[] secretIV) {
    this.secretKey = secretKey;
    this.secretIV = secretIV;
    secretKeySpec = new SecretKeySpec(secretKey, KEY_ALGORITHM);
    iv = new IvParameterSpec(secretIV);
  }

  /**
   * Validation and construction happen only on the first successful call; later calls return
   * silently and keep the existing key and IV. Lengths are counted in chars, so 16 ASCII
   * characters give the 16-byte AES-128 key.
   */
  public static void initInstance(String secretKey, String secretIV) {
    if (instance == null) {
      synchronized (AESStrategy.class) {
        if (instance == null) {
          if (secretKey == null || secretKey.length() != AES_KEY_LENGTH) {
            log.error("Key length is not {}", AES_KEY_LENGTH);
            throw new IllegalArgumentException();
          }
          if (secretIV == null || secretIV.length() != AES_IV_LENGTH) {
            log.error("IV length is not {}", AES_IV_LENGTH);
            throw new IllegalArgumentException();
          }
          // A key or IV of the wrong length throws IllegalArgumentException before this point and
          // leaves instance null, so a later call can still succeed.
          instance = new AESStrategy(secretKey.getBytes(StandardCharsets.UTF_8),
              secretIV.getBytes(StandardCharsets.UTF_8));
        }
      }
    }
  }

  public static AESStrategy getInstance() {
    if (instance == null) {
      throw new IllegalStateException("No AESStrategy instance has been inited.");
    }

    return instance;
  }

  public static boolean isInitialized() {
    return instance != null;
  }

  public String deserialize(String secret) {
    try {
      // A new Cipher is made per call because Cipher objects are stateful, which lets threads
      // share this instance.
      Cipher aesDecryptCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM, bc);
      aesDecryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);

      // Malformed Base64, a wrong key or bad padding all end in PIIMaskException with a fixed
      // message; the cause is only logged.
      byte[] decrypted = aesDecryptCipher.doFinal(Base64.decode(secret));
      return new String(decrypted, StandardCharsets.UTF_8);
    } catch (Exception e) {
      log.error("Decrypt secret fail:", e);
      // 返回一个不含有用户隐私信息的经处理的throw
      throw new PIIMaskException("Decrypt Fail");
    }
  }

  public String serialize(String plain) {
    try {
      Cipher aesEncryptCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM, bc);
      aesEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);

      // PKCS5 pads to whole 16-byte blocks: a 5-byte input yields 16 bytes, which Base64 turns
      // into 24 characters. A null input fails here and becomes PIIMaskException.
      byte[] encrypted = aesEncryptCipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
      return Base64.toBase64String(encrypted);
    } catch (Exception e) {
      log.error("Encrypt secret fail:", e);
      // 返回一个不含有用户隐私信息的经处理的throw
      throw new PIIMaskException("Encrypt Fail");
    }
  }

  /**
   * Returns the internal array itself, so changing it alters what this object reports, though not
   * the key spec already built from it.
   */
  public byte[] getSecretKey() {
    return secretKey;
  }

  public byte[] getSecretIV() {
    return secretIV;
  }
}
