package com.jaltatia.nbu.common.utils;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

public final class CipherUtil {

    private CipherUtil() {
    }

    /**
     * Base64 of the MD5 digest of the UTF-8 body, as the Content-MD5 header carries it.
     */
    public static String httpContentMd5(String content) {
        return Base64.encodeBase64String(DigestUtils.md5(content));
    }

    /**
     * Hex HMAC-SHA1 of data under key.
     */
    public static String hmacSha1(String data, String key) {
        // The key string is the HMAC key. The result is lowercase hex, 40 characters for SHA-1.
        return new HmacUtils(HmacAlgorithms.HMAC_SHA_1, key).hmacHex(data);
    }
}
