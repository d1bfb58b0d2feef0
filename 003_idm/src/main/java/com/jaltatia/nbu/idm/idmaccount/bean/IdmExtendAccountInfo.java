/*
 * Bean holding a single free-form string field, extend, with no validation.
 */
package com.jaltatia.nbu.idm.idmaccount.bean;

public class IdmExtendAccountInfo {
    private String extend;

    public String getExtend() {
        return extend;
    }

    public void setExtend(final String extend) {
        this.extend = extend;
    }
}
