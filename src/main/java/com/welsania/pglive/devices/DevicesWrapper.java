/*
 * Serializable holder whose constructor takes an XDevices but stores nothing from it.
 */
package com.welsania.pglive.devices;

import com.welsania.pglive.api.response.XDevices;

import java.io.Serializable;

public class DevicesWrapper implements Serializable {

    public DevicesWrapper(XDevices devices){
    }

}
