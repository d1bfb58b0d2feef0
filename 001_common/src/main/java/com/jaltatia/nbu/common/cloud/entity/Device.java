/*
 * Describes one device for the cloud layer: identifiers, firmware version as text and as a packed
 * number, online status, role and region sync flags. Static helpers convert between a version
 * string such as 1.2.3 and its packed integer, and build a lookup key from hwId and oemId. toJson
 * and toObj convert to and from org.json by reflection over the getters and setters, so a field is
 * carried only while it has a matching public accessor.
 */
package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lombok.Setter;
import lombok.ToString;

import org.json.JSONObject;

@ToString
public class Device{
    /**
     * This is the only regionFlag value that regionUpdated treats as updated; the default 0 is
     * not.
     */
    public static final int FLAG_REGION_UPDATED = 1;

    @Setter
    private String deviceId;
    @Setter
    private String deviceType;
    @Setter
    private String oemId;
    @Setter
    private String hwVer;
    @Setter
    private String hwId;

    /**
     * Stays -1 until set, and isOnline counts only 1 as online.
     */
    @Setter
    private int status = -1;

    @Setter
    private String alias;
    @Setter
    private String deviceMac;
    @Setter
    private String deviceModel;
    @Setter
    @JsonIgnore
    private String fwVer;
    @Setter
    @JsonIgnore
    private String fwId;
    @Setter
    private int fwVerNum = -1;

    @Setter
    private String appServerUrl;
    @Setter
    private String deviceName;

    @Setter
    private int role = -1;

    @Setter
    private boolean sameRegion;

    @Setter
    private Integer regionFlag = 0;

    @Setter
    private String deviceRegion;

    public boolean isOnline() {
        return 1 == status;
    }

    public boolean isAdmin() {
        // 0 - admin
        return 0 == role;
    }

    public String uniqueKey() {
        return uniqueKey(hwId, oemId);
    }

    /**
     * Plain concatenation with no separator: hwId AB and oemId CD give ABCD. A null hwId or a null
     * oemId throws NullPointerException.
     */
    public static String uniqueKey(String hwId, String oemId) {
        return hwId.concat(oemId);
    }

    // 用于通过FwVer参数获取固件Num
    public static int parseFwVer(String fwVer) {
        if (null == fwVer) {
            return -1;
        }
        // Splits on a space or a dot into at most four pieces, so 1.2.3 Build 5 gives 1, 2, 3 and
        // the untouched rest "Build 5". Fewer than three pieces returns -1.
        String[] versions = fwVer.split(" |\\.", 4);
        if (versions.length < 3) {
            return -1;
        }
        // A non-numeric value among the first three pieces throws NumberFormatException.
        int master = Integer.parseInt(versions[0]);
        int slave = Integer.parseInt(versions[1]);
        int revision = Integer.parseInt(versions[2]);
        // Packs three decimal digits for each lower part: 1.2.3 gives 1000000 + 2000 + 3 =
        // 1002003. This keeps version order numeric while slave and revision stay below 1000.
        return master * 1000000 + slave * 1000 + revision;
    }

    public static String parseFwVerNum(int fwVerNum) {
        // Reverses parseFwVer by peeling off three decimal digits at a time: 1002003 gives
        // revision 3, slave 2 and master 1, so the result is 1.2.3, with no zero padding.
        String revision = String.valueOf(fwVerNum % 1000);
        fwVerNum = fwVerNum / 1000;
        String slave = String.valueOf(fwVerNum % 1000);
        fwVerNum = fwVerNum / 1000;
        String master = String.valueOf(fwVerNum);
        return master + "." + slave + "." + revision;
    }

    public boolean regionUpdated() {
        return regionFlag == FLAG_REGION_UPDATED;
    }

    /**
     * 判断设备是否可以同步信息 true - 可以 false - 不可以 设备region未更新 且 与当前用户不在同一region
     */
    public boolean canSync() {
        // A device left at its defaults, regionFlag 0 and sameRegion false, counts as syncable.
        return (!regionUpdated()) && (!isSameRegion());
    }

    /**
     * 用于将bean转成json格式
     *
     * @return json对象
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        // getDeclaredFields also returns the static FLAG_REGION_UPDATED. It has neither a get nor
        // an is method, so the ignored exception path drops it.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            String upperName = name.substring(0, 1).toUpperCase().concat(name.substring(1));
            try {
                // Tries getX first and falls back to isX, which is how the boolean sameRegion is
                // read. org.json's put stores no null value, so unset string fields are absent
                // from the result.
                Method m = this.getClass().getMethod("get" + upperName);
                jsonObj.put(name, m.invoke(this));
            } catch (Exception e) {
                try {
                    Method m = this.getClass().getMethod("is" + upperName);
                    jsonObj.put(name, m.invoke(this));
                } catch (Exception ignore) {
                }
            }
        }
        return jsonObj;
    }

    /**
     * 用于将json转换成bean
     *
     * @param jsonObj json对象
     * @return bean
     */
    public static Device toObj(JSONObject jsonObj) {
        Device device = new Device();
        // Only public setters are visited. The key comes from lowercasing the first letter after
        // set, e.g. setHwId reads hwId.
        Method[] methods = device.getClass().getMethods();
        for (Method method : methods) {
            String name = method.getName();
            if (name.startsWith("set")) {
                String paramName = name.substring(3, 4).toLowerCase().concat(name.substring(4));
                if (jsonObj.has(paramName)) {
                    try {
                        // The JSON value is passed as is, so a type mismatch, such as a string for
                        // an int field, makes invoke throw and that field silently keeps its
                        // default.
                        method.invoke(device, jsonObj.get(paramName));
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOemId() {
        return oemId;
    }

    public String getHwVer() {
        return hwVer;
    }

    public String getHwId() {
        return hwId;
    }

    public int getStatus() {
        return status;
    }

    public String getAlias() {
        return alias;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getFwVer() {
        return fwVer;
    }

    public String getFwId() {
        return fwId;
    }

    public int getFwVerNum() {
        return fwVerNum;
    }

    public String getAppServerUrl() {
        return appServerUrl;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getRole() {
        return role;
    }

    public boolean isSameRegion() {
        return sameRegion;
    }

    public Integer getRegionFlag() {
        return regionFlag;
    }

    public String getDeviceRegion() {
        return deviceRegion;
    }
}
