package com.jaltatia.nbu.common.pii.strategy;

import com.jaltatia.nbu.common.pii.exception.PIIMaskException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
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

    private final byte[] secretKey;

    private final byte[] secretIV;

    private final Cipher encryptCipher;

    private final Cipher decryptCipher;

    private static volatile AESStrategy instance;

    private AESStrategy(byte[] secretKey, byte[] secretIV) {
        this.secretKey = secretKey;
        this.secretIV = secretIV;
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, KEY_ALGORITHM);
        IvParameterSpec iv = new IvParameterSpec(secretIV);

        BouncyCastleProvider bc = new BouncyCastleProvider();
        try {

            Cipher aesEncryptCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM, bc);
            aesEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            encryptCipher = aesEncryptCipher;

            Cipher aesDecryptCipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM, bc);
            aesDecryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            decryptCipher = aesDecryptCipher;

        } catch (InvalidAlgorithmParameterException | NoSuchPaddingException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            log.error("Construct Cipher Failed.", e);
            throw new PIIMaskException("Cipher Construct Fail");
        }

    }

    /**
     * Must be inited before other piiMask APIs.
     *
     * @param secretKey the 16-character AES key
     * @param secretIV  the 16-character AES IV
     */
    public static void initInstance(String secretKey, String secretIV) {
        if (instance == null) {

            synchronized (AESStrategy.class) {

                if (instance == null) {

                    if (secretKey == null || secretKey.length() != AES_KEY_LENGTH) {
                        log.error("Key length is not " + AES_KEY_LENGTH);
                        throw new IllegalArgumentException();
                    }

                    if (secretIV == null || secretIV.length() != AES_IV_LENGTH) {
                        log.error("IV length is not " + AES_IV_LENGTH);
                        throw new IllegalArgumentException();
                    }
                    instance = new AESStrategy(secretKey.getBytes(StandardCharsets.UTF_8),
                            secretIV.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    /**
     * @return The inited configured instance.
     */
    public static AESStrategy getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No AESStrategy instance has been inited.");
        }
        return instance;
    }

    public String deserialize(String secret) {
        try {
            byte[] decrypted = decryptCipher.doFinal(Base64.decode(secret));
            return new String(decrypted);
        } catch (Exception e) {
            log.error("Decrypt secret fail:", e);
            throw new PIIMaskException("Decrypt Fail");
        }
    }

    public String serialize(String plain) {
        try {
            byte[] encrypted = encryptCipher.doFinal(plain.getBytes());
            return Base64.toBase64String(encrypted);
        } catch (Exception e) {
            log.error("Encrypt secret fail:", e);
            throw new PIIMaskException("Encrypt Fail");
        }
    }

    public byte[] getSecretKey() {
        return secretKey;
    }

    public byte[] getSecretIV() {
        return secretIV;
    }
}
