/*
 * Base for internal request bodies that carries an optional path segment, which the JsonIgnore
 * annotations keep out of Jackson JSON output.
 */
package com.jaltatia.nbu.common.cloudv2.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class AbstractV2InternalRequest {

    @JsonIgnore
    private String customPath;

    /**
     * Yields "" for null or empty, else appends one slash: "abc" becomes "abc/".
     */
    @JsonIgnore
    public String getCustomPathWithSuffix() {
        if (customPath == null || customPath.isEmpty()) {
            return "";
        } else {
            return customPath + "/";
        }
    }

    public String getCustomPath() {
        return this.customPath;
    }
    public void setCustomPath(final String customPath) {
        this.customPath = customPath;
    }



}
