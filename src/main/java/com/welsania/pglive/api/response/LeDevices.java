/*
 * Holds one Bluetooth LE controller from the device list's bluetooth array. Gson fills it by field
 * name and it has only getters, so a key missing from the reply leaves its getter returning null.
 */
package com.welsania.pglive.api.response;

/**
 * A Bluetooth LE controller bound to the account.
 */
public class LeDevices {
    private String deviceId;
    private String name;
    private String bindDate;
    private String bleName;
    private String mac;
    private String vipCode;
    private String vipCodeDate;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getBindDate() {
        return bindDate;
    }

    public String getBleName() {
        return bleName;
    }

    public String getMac() {
        return mac;
    }

    public String getVipCode() {
        return vipCode;
    }

    public String getVipCodeDate() {
        return vipCodeDate;
    }
}
