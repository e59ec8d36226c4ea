package com.welsania.pglive;

import cn.welsania.blelight.activity.ControlActivity;

/**
 * The control screen of a Bluetooth LE controller, opened from the device list with the extras
 * ControlActivity reads: device_id, mac_address, phone, vip_code, vip_code_date.
 */
public class LeMyControlActivity extends ControlActivity {
}
