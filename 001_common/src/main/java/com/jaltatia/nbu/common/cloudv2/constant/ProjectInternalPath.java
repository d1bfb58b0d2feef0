/*
 * Path segment constants; EAP holds the internal project segment "eap".
 */
package com.jaltatia.nbu.common.cloudv2.constant;

public class ProjectInternalPath {

    private ProjectInternalPath() {
        throw new IllegalStateException("Constant class");
    }

    public static final String EAP = "eap";


}
