package com.welsania.pglive;

/**
 * View ids under the names the screens look them up by.
 */
public final class ViewIds {
    public static final int CONTAINER = R.id.container;
    public static final int DEVICE_ICON = R.id.deviceIcon;
    public static final int DEFAULT_ICON = R.id.defaultIcon;
    public static final int NAME = R.id.name;
    public static final int STATUS_TEXT = R.id.statusText;
    public static final int SHARE_TAG = R.id.shareTag;
    public static final int STATUS_CIRCLE = R.id.statusCircle;
    public static final int MORE_BUTTON = R.id.moreButton;
    public static final int i0 = R.id.webView;
}
