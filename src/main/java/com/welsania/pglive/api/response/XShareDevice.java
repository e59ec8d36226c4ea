package com.welsania.pglive.api.response;

/**
 * A camera another account shares with this one; id is the share's id.
 */
public class XShareDevice {
    private String id;
    private String deviceId;
    private String deviceName;
    private String date;
    private String vipCode;
    private String vipCodeDate;

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDate() {
        return date;
    }

    public String getVipCode() {
        return vipCode;
    }

    public String getVipCodeDate() {
        return vipCodeDate;
    }
}
