/*
 * Device list reply: the envelope fields, with the three lists under data.
 */
package com.welsania.pglive.api.response;

public class XDevicesV2Response extends XDefaultResponse {
    private XDevicesV2 data;

    public XDevicesV2 getData() {
        return data;
    }
}
