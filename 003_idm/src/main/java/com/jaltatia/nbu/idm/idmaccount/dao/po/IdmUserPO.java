/*
 * Maps one user of one service to the idm_user collection. Name, TPLink ID, email and account ID
 * are kept encrypted in its fields, while their accessors hand callers plaintext: each of these
 * setters encrypts with AESUtil on the way in, and each getter decrypts on the way out. The name
 * and TPLink ID hash arrays are set separately. The compound indexes and the repository lookups
 * match on those hashes, so a caller changing a name or TPLink ID must also set the matching hash.
 */
package com.jaltatia.nbu.idm.idmaccount.dao.po;

import com.jaltatia.nbu.idm.common.util.AESUtil;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * <pre>
 * <code>IdmUserPO</code> is the MongoDB document entity for the `idm_user` collection.
 * It stores IDM user information such as name, TPLink ID, and service association.
 * Name, TPLink ID, email and account ID are stored AES-encrypted.
 *
 * <p>
 * The document includes indexes:
 * <ul>
 *   <li>{@code idx_name} – On {@code nameHash} and {@code serviceId}</li>
 *   <li>{@code idx_tplink_id} – On {@code tplinkIdHash} and {@code serviceId}</li>
 * </ul>
 *
 * <p>Note: Indexes are sparse.</p>
 * <pre/>
 */
@Document(collection = "idm_user")
@CompoundIndexes(
        {
                // Each index pairs a hash with serviceId, matching the repository's
                // findFirstBy...HashAndServiceId lookups, so the same name can exist once per
                // service.
                @CompoundIndex(name = "idx_name", def = "{'nameHash':1, 'serviceId':1}", sparse = true),
                @CompoundIndex(name = "idx_tplink_id", def = "{'tplinkIdHash':1, 'serviceId':1}", sparse = true)
        })
public class IdmUserPO {


    @Id
    private String id;
    private String serviceId;
    // Holds ciphertext when AESUtil.encrypt succeeded, otherwise the plain value passed to
    // setName.
    private String name;
    private Character[] nameHash;

    // Unlike name, accountId, tplinkId and email, the password is stored and returned exactly as
    // set, with no AES step.
    private String password;
    private String accountId;
    private String tplinkId;
    private Character[] tplinkIdHash;
    private String email;

    private boolean active;

    public String getName() {
        try {
            // If decryption throws, for example on a value stored unencrypted after a failed
            // encrypt, the stored string is returned as-is, so callers cannot tell the two cases
            // apart.
            return AESUtil.decrypt(name);
        } catch (Exception e) {
            return name;
        }
    }

    public String getTplinkId() {
        try {
            return AESUtil.decrypt(tplinkId);
        } catch (Exception e) {
            return tplinkId;
        }
    }

    public String getEmail() {
        try {
            return AESUtil.decrypt(email);
        } catch (Exception e) {
            return email;
        }
    }

    public String getAccountId() {
        try {
            return AESUtil.decrypt(accountId);
        } catch (Exception e) {
            return accountId;
        }
    }

    public void setName(String name) {
        try {
            // Any exception from AESUtil.encrypt falls back to storing the given value
            // unencrypted; nameHash is not touched here and must be set by the caller.
            this.name = AESUtil.encrypt(name);
        } catch (Exception e) {
            this.name = name;
        }
    }

    public void setTplinkId(String tplinkId) {
        try {
            this.tplinkId = AESUtil.encrypt(tplinkId);
        } catch (Exception e) {
            this.tplinkId = tplinkId;
        }
    }

    public void setEmail(String email) {
        try {
            this.email = AESUtil.encrypt(email);
        } catch (Exception e) {
            this.email = email;
        }
    }

    public void setAccountId(String accountId) {
        try {
            this.accountId = AESUtil.encrypt(accountId);
        } catch (Exception e) {
            this.accountId = accountId;
        }
    }

    public String getId() {
        return this.id;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    // Returns the stored array itself, so changing its elements changes this document's hash.
    public Character[] getNameHash() {
        return this.nameHash;
    }

    public String getPassword() {
        return this.password;
    }

    public Character[] getTplinkIdHash() {
        return this.tplinkIdHash;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setNameHash(final Character[] nameHash) {
        this.nameHash = nameHash;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setTplinkIdHash(final Character[] tplinkIdHash) {
        this.tplinkIdHash = tplinkIdHash;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }
}
