package com.jaltatia.nbu.common.cloudv2;

/**
 * Query for EAP firmware by hardware id, OEM id and current firmware version; locale and
 * controllerVersion stay null unless they are set.
 */
public class EAPIntlFwQuery {

    private String hwId;
    private String oemId;
    private String devFwCurrentVer;
    private String locale;
    private String controllerVersion;

    /**
     * Locale and controller version are not set here and must be given through their setters when
     * needed.
     */
    public EAPIntlFwQuery(String hwId, String oemId, String devFwCurrentVer) {
        this.hwId = hwId;
        this.oemId = oemId;
        this.devFwCurrentVer = devFwCurrentVer;
    }

    /**
     * Getter method for property <tt>hwId</tt>.
     * 
     * @return Property hwId.
     */
    public String getHwId() {
        return hwId;
    }

    /**
     * Getter method for property <tt>oemId</tt>.
     * 
     * @return Property oemId.
     */
    public String getOemId() {
        return this.oemId;
    }

    /**
     * Getter method for property <tt>devFwCurrentVer</tt>.
     * 
     * @return Property devFwCurrentVer.
     */
    public String getDevFwCurrentVer() {
        return devFwCurrentVer;
    }

    /**
     * Getter method for property <tt>locale</tt>.
     * 
     * @return Property locale.
     */
    public String getLocale() {
        return this.locale;
    }

    /**
     * Getter method for property <tt>controllerVersion</tt>.
     * 
     * @return Property controllerVersion.
     */
    public String getControllerVersion() {
        return this.controllerVersion;
    }

    /**
     * Setter method for property <tt>hwId</tt>.
     * 
     * @param hwId value to be assigned to property hwId
     */
    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    /**
     * Setter method for property <tt>oemId</tt>.
     * 
     * @param oemId value to be assigned to property oemId
     */
    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    /**
     * Setter method for property <tt>devFwCurrentVer</tt>.
     * 
     * @param devFwCurrentVer value to be assigned to property devFwCurrentVer
     */
    public void setDevFwCurrentVer(String devFwCurrentVer) {
        this.devFwCurrentVer = devFwCurrentVer;
    }

    /**
     * Setter method for property <tt>locale</tt>.
     * 
     * @param locale value to be assigned to property locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Setter method for property <tt>controllerVersion</tt>.
     * 
     * @param controllerVersion value to be assigned to property controllerVersion
     */
    public void setControllerVersion(String controllerVersion) {
        this.controllerVersion = controllerVersion;
    }

}
