/*
 * Tests PII masking through three entry points: a masked deep copy of an annotated object, the
 * JSON text of an object with its PII fields masked, and masking of raw JSON text at given JSON
 * paths. It also tests the strategies and the encrypt, decrypt, hash and partial-mask functions
 * underneath. A @BeforeAll step configures the static AES strategy with a 16-character key and IV
 * and the SHA-256 strategy with a salt, and the HASH and ENCRYPT expectations depend on that
 * having run. Expected digests and ciphertexts are recomputed separately with the JDK's
 * MessageDigest and Cipher, so the algorithms themselves are checked, not only round trips.
 */
package com.jaltatia.nbu.common.pii;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jaltatia.nbu.common.pii.annotation.PII;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;
import com.jaltatia.nbu.common.pii.exception.PIIMaskException;
import com.jaltatia.nbu.common.pii.strategy.AESStrategy;
import com.jaltatia.nbu.common.pii.strategy.SHA256Strategy;
import com.jaltatia.nbu.common.pii.utils.PIIDesObjectUtil;
import com.jaltatia.nbu.common.pii.utils.PIIJacksonUtil;
import com.jaltatia.nbu.common.pii.utils.PIIMaskUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** PII masking of objects, JSON and JSON text, and the strategies behind it. */
class PIIMaskingTest {

    /**
     * KEY and IV are 16 ASCII characters, so 16 bytes each in UTF-8, which gives AES-128; other
     * lengths are rejected in initStrategies.
     */
    static final String KEY = "0123456789abcdef", IV = "fedcba9876543210", SALT = "pepper";
    /**
     * A plain mapper with no PII handling, so it reads masked output unchanged and gives an
     * unmasked tree of the copy to compare against.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    @BeforeAll
    static void initStrategies() {
        // A key or IV that is not 16 characters is refused.
        assertThatThrownBy(() -> AESStrategy.initInstance("short", IV)).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> AESStrategy.initInstance(KEY, "short")).isInstanceOf(IllegalArgumentException.class);
        // The rejected calls above must not stop this valid configuration from taking effect.
        AESStrategy.initInstance(KEY, IV);
        SHA256Strategy.initInstance(SALT);
    }

    /**
     * Each strategy appears once, beside an unannotated field and a nested object, to show that
     * masking recurses into fields that carry no annotation.
     */
    public static class User {
        @PII(strategy = PIIMaskStrategy.MASK) public String password = "S3cret!pw";
        @PII(strategy = PIIMaskStrategy.HASH) public String email = "ann@example.com";
        @PII(strategy = PIIMaskStrategy.ENCRYPT) public String phone = "13812345678";
        /**
         * TRUNC_2 turns 31.234567 into 31.23.
         */
        @PII(strategy = PIIMaskStrategy.TRUNC_2) public Double latitude = 31.234567;
        /**
         * TRUNC_INT_2 rounds 123456 to hundreds, giving 123500, because the 56 left over rounds
         * up.
         */
        @PII(strategy = PIIMaskStrategy.TRUNC_INT_2) public Long income = 123456L;
        @PII(strategy = PIIMaskStrategy.MASK) public List<String> aliases = new ArrayList<>(List.of("annie", "a.n."));
        @PII(strategy = PIIMaskStrategy.MASK) public Map<String, String> contacts = new HashMap<>(Map.of("home", "555-1234"));
        public String name = "Ann";
        public Address address = new Address();
    }

    public static class Address {
        @PII(strategy = PIIMaskStrategy.MASK) public String street = "1 Main St";
        /**
         * isExclude keeps the value as it is in the masked copy; the JSON comparison below drops
         * city on both sides, so its JSON form is not checked.
         */
        @PII(strategy = PIIMaskStrategy.MASK, isExclude = true) public String city = "Springfield";
    }

    @Test
    void maskedCopyAndMaskedJsonOfAnObject() throws Exception {
        User user = new User();
        // Returns a new masked object; the last two checks below show that the original's fields
        // stay untouched.
        User copy = PIIDesObjectUtil.getDesObject(user);

        assertThat(copy.password).isEqualTo("******");
        // HASH appends the salt to the value before hashing, so the expected digest is that of the
        // email followed by the salt.
        assertThat(copy.email).isEqualTo(sha256("ann@example.com" + SALT));
        // ENCRYPT is reversible, unlike MASK and HASH, so the phone number is checked by
        // decrypting it.
        assertThat(PIIMaskUtil.decrypt(copy.phone)).isEqualTo("13812345678");
        assertThat(copy.latitude).isEqualTo(31.23);
        assertThat(copy.income).isEqualTo(123500L);
        assertThat(copy.aliases).containsExactly("******", "******");
        assertThat(copy.contacts).containsEntry("home", "******");
        assertThat(copy.name).isEqualTo("Ann");
        assertThat(copy.address.street).isEqualTo("******");
        assertThat(copy.address.city).isEqualTo("Springfield"); // isExclude
        assertThat(user.password).isEqualTo("S3cret!pw");
        assertThat(user.address.street).isEqualTo("1 Main St");

        // The JSON of the original holds the same masked values as the masked copy (city aside).
        JsonNode out = JSON.readTree(PIIJacksonUtil.parseToStr(user));
        ((ObjectNode) out.path("address")).remove("city");
        // valueToTree of the already masked copy gives the expected JSON without masking anything
        // a second time.
        JsonNode expected = JSON.valueToTree(copy);
        ((ObjectNode) expected.path("address")).remove("city");
        assertThat(out.toString()).isEqualTo(expected.toString());
        assertThat(out.toString()).doesNotContain("S3cret!pw", "ann@example.com", "13812345678", "555-1234", "annie");
    }

    public static class Profile {
        static final String KIND = "profile";
        /**
         * work refers to the same Address as home, so the copy has to mask a shared instance
         * without skipping either field.
         */
        public Address home = new Address(), work = home;
        /**
         * Arrays.asList is fixed-size and singletonMap cannot be changed, so masking has to cope
         * with containers it cannot modify in place, as well as null elements.
         */
        @PII(strategy = PIIMaskStrategy.MASK) public List<String> tags = Arrays.asList("vip", null);
        @PII(strategy = PIIMaskStrategy.MASK) public Map<String, String> notes = Collections.singletonMap("k", null);
        @PII(strategy = PIIMaskStrategy.MASK) public String[] codes = {"a", null};
    }

    @Test
    void maskedCopyOfSharedNullAndFixedSizeValuesBesideAConstant() {
        Profile copy = PIIDesObjectUtil.getDesObject(new Profile());

        // Both references show a masked street whether or not the copy keeps them as one instance.
        assertThat(List.of(copy.home.street, copy.work.street)).containsExactly("******", "******");
        // Null elements stay null and are not masked into stars.
        assertThat(copy.tags).containsExactly("******", null);
        assertThat(copy.notes).containsEntry("k", null);
        assertThat(copy.codes).containsExactly("******", null);
        // The static constant is left alone by copying and masking.
        assertThat(Profile.KIND).isEqualTo("profile");
    }

    @Test
    void jsonTextIsMaskedAtTheGivenPaths() throws Exception {
        String json = "{\"params\":{\"cloudPassword\":\"pw1\",\"email\":\"a@b.c\",\"ids\":[\"x\",\"y\"]},\"other\":\"keep\"}";
        // The missing path and the malformed "$.[" are included to show that masking skips them
        // instead of failing.
        Map<String, PIIMaskStrategy> paths = new HashMap<>(Map.of("$.params.cloudPassword", PIIMaskStrategy.MASK,
                "$.params.email", PIIMaskStrategy.HASH, "$.params.ids", PIIMaskStrategy.MASK,
                "$.params.missing", PIIMaskStrategy.MASK, "$.[", PIIMaskStrategy.MASK)); // absent, invalid: skipped

        JsonNode out = JSON.readTree(PIIJacksonUtil.maskPIIStr(json, paths));

        // A path to an array masks each element, keys not listed such as "other" stay as they are,
        // and the missing path adds no key.
        assertThat(out.toString()).isEqualTo("{\"params\":{\"cloudPassword\":\"******\",\"email\":\""
                + sha256("a@b.c" + SALT) + "\",\"ids\":[\"******\",\"******\"]},\"other\":\"keep\"}");
        // Empty input gives empty output, and text that is not JSON comes back unchanged.
        assertThat(PIIJacksonUtil.maskPIIStr("", paths)).isEmpty();
        assertThat(PIIJacksonUtil.maskPIIStr("not json", Map.of())).isEqualTo("not json");
    }

    @Test
    void strategiesFollowTheirRules() throws Exception {
        // MASK: strings become six stars, other values pass; desensitise walks arrays, collections, maps.
        assertThat(PIIMaskStrategy.MASK.serialize(42)).isEqualTo(42);
        // desensitise returns Object, hence the cast; the string element is starred and the number
        // passes through.
        assertThat((Object[]) PIIMaskStrategy.MASK.desensitise(new Object[] {"a", 1})).containsExactly("******", 1);
        // Masking reaches strings nested inside a list held in a map.
        assertThat(PIIMaskStrategy.MASK.desensitise(Map.of("k", List.of("v")))).isEqualTo(Map.of("k", List.of("******")));
        // TRUNC_2 keeps two decimals (also of text); TRUNC_INT_2 rounds to hundreds.
        assertThat(PIIMaskStrategy.TRUNC_2.serialize("2.71828")).isEqualTo(2.72);
        // 1249 drops to 1200 and 1250 rises to 1300, so halves round up.
        assertThat(PIIMaskStrategy.TRUNC_INT_2.serialize(1249)).isEqualTo(1200L);
        assertThat(PIIMaskStrategy.TRUNC_INT_2.serialize("1250")).isEqualTo(1300L);
        // SHA256: hex digest of value + salt.
        assertThat(PIIMaskUtil.hash("ann")).isEqualTo(sha256("ann" + SALT));
        // AES: CBC/PKCS5 with the configured key and IV, Base64; decrypt reverses it, bad input fails.
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // The ciphertext is Base64 encoded, matching the format PIIMaskUtil.encrypt returns.
        String expected = Base64.getEncoder().encodeToString(aes.doFinal("13812345678".getBytes(StandardCharsets.UTF_8)));
        assertThat(PIIMaskUtil.encrypt("13812345678")).isEqualTo(expected);
        // Valid Base64 that is not a valid ciphertext under this key fails with the fixed message
        // "Decrypt Fail".
        assertThatThrownBy(() -> PIIMaskUtil.decrypt("bm90IGNpcGhlcg==")).isInstanceOf(PIIMaskException.class)
                .hasMessage("Decrypt Fail");
        // partMask keeps head and tail; lengths must be non-negative and fit the text.
        assertThat(PIIMaskUtil.partMask("13812345678", 3, 4)).isEqualTo("138****5678");
        assertThatThrownBy(() -> PIIMaskUtil.partMask("abc", -1, 0)).isInstanceOf(IllegalArgumentException.class);
        // Keeping 2 plus 2 characters is more than the 3 that "abc" holds, so the call is
        // rejected.
        assertThatThrownBy(() -> PIIMaskUtil.partMask("abc", 2, 2)).isInstanceOf(IllegalArgumentException.class);
    }

    /**
     * Lowercase hex of the SHA-256 of the UTF-8 bytes, the form the HASH strategy's output is
     * compared against.
     */
    static String sha256(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
