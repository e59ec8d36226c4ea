/*
 * Holds one owned camera from the device list's bind array. The constructor sets only deviceId and
 * title and leaves the date and vip fields null, while Gson fills every field by name.
 */
package com.welsania.pglive.api.response;

/**
 * A camera bound to the account.
 */
public class XDevices {
    private String deviceId;
    private String title;
    private String bindDate;
    private String vipCode;
    private String vipCodeDate;

    public XDevices(String deviceId, String title) {
        this.deviceId = deviceId;
        this.title = title;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getBindDate() {
        return bindDate;
    }

    public String getVipCode() {
        return vipCode;
    }

    public String getVipCodeDate() {
        return vipCodeDate;
    }
}
