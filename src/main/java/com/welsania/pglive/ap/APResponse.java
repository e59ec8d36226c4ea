package com.welsania.pglive.ap;

/**
 * The camera's reply to the Wi-Fi settings: the id under which it asks the server to be bound.
 */
public class APResponse {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
