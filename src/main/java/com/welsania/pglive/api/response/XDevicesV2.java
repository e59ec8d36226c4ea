/*
 * Splits the device list reply into owned cameras, cameras shared to this account, and Bluetooth
 * controllers; a list absent from the reply stays null.
 */
package com.welsania.pglive.api.response;

import java.util.List;

public class XDevicesV2 {
    private List<XDevices> bind;
    private List<XShareDevice> shareToMe;
    private List<LeDevices> bluetooth;

    public List<XDevices> getBind() {
        return bind;
    }

    public List<XShareDevice> getShareToMe() {
        return shareToMe;
    }

    public List<LeDevices> getBluetooth() {
        return bluetooth;
    }
}
