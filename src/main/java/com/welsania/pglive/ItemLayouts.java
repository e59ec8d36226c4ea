package com.welsania.pglive;

/**
 * Layouts under the names the screens inflate them by.
 */
public final class ItemLayouts {
    public static final int DEVICE_ITEM = R.layout.device_item;
    public static final int DEVICE_LAN_ITEM = R.layout.device_lan_item;
    public static final int i = R.layout.webview_layout;
}
