/*
 * Page-size caps; here it is 20 for the eap batch firmware-list method.
 */
package com.jaltatia.nbu.common.cloudv2.constant;

public class PageSizeLimit {

    private PageSizeLimit() {
        throw new IllegalStateException("Constant class");
    }

    // batch get
    public static final int BATCH_GET_INTL_FW_LIST_EAP = 20;
}
