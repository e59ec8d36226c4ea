package com.welsania.pglive;

import static org.junit.Assert.assertEquals;

import com.welsania.pglive.ap.SecurityTypeUtil;
import com.welsania.pglive.util.IpUtil;

import org.junit.Test;

/**
 * The address the camera is reached at, and the security type it is told.
 */
public class ProvisioningRulesTest {

    @Test
    public void ipAddressIsReadLowestByteFirst() {
        assertEquals("127.0.0.1", IpUtil.toIpAddress(0x0100007F));
        assertEquals("192.168.1.254", IpUtil.toIpAddress(0xFE01A8C0));
        // No address: the caller falls back to its default gateway.
        assertEquals("", IpUtil.toIpAddress(0));
    }

    @Test
    public void securityTypeFromScanCapabilities() {
        assertEquals(SecurityTypeUtil.PSK, SecurityTypeUtil.fromCapabilities("[WPA2-PSK-CCMP][ESS]"));
        assertEquals(SecurityTypeUtil.PSK, SecurityTypeUtil.fromCapabilities("[RSN-SAE-CCMP][ESS]"));
        assertEquals(SecurityTypeUtil.WEP, SecurityTypeUtil.fromCapabilities("[WEP][ESS]"));
        assertEquals(SecurityTypeUtil.EAP, SecurityTypeUtil.fromCapabilities("[WPA2-EAP-CCMP][ESS]"));
        assertEquals(SecurityTypeUtil.NONE, SecurityTypeUtil.fromCapabilities("[ESS]"));
        assertEquals(SecurityTypeUtil.NONE, SecurityTypeUtil.fromCapabilities(null));
    }
}
