package com.welsania.pglive;

/**
 * Layouts under the names the screens inflate them by.
 */
public final class ItemLayouts {
    public static final int DEVICE_ITEM = R.layout.device_item;
    public static final int DEVICE_LAN_ITEM = R.layout.device_lan_item;
    public static final int webViewLayout = R.layout.webview_layout;

    public static final int messageItem = R.layout.message_item;
    public static final int cloudRecordItem = R.layout.cloud_record_item;
    public static final int FAMILY_HEADER = R.layout.family_header;
    public static final int FAMILY_ITEM = R.layout.family_item;
    public static final int familyItem = R.layout.family_select_item;
    // The verify screen: the BLE screens' base layout, toolbar title included.
    public static final int c = R.layout.ble_activity_base;
    // The Wi-Fi provisioning form.
    public static final int wifiConfigLayout = R.layout.wifi_config_layout;
}
