package com.welsania.pglive;

/**
 * Drawables under the names the screens use.
 */
public final class DrawableRes {
    public static final int EMPTY_DEVICE = R.drawable.empty_device;
    public static final int PLACEHOLDER = R.drawable.device_placeholder;

    public static final int emptyMessage = R.drawable.screens_empty_message;
    public static final int EMPTY_FAMILY = R.drawable.screens_empty_family;
}
