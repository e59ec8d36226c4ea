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

    public static final int messageTitle = R.id.messageTitle;
    public static final int messageTime = R.id.messageTime;
    public static final int messageContent = R.id.messageContent;
    public static final int messageStatus = R.id.messageStatus;
    public static final int image = R.id.image;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int titleText = R.id.titleText;
    public static final int timeText = R.id.timeText;
    public static final int idText = R.id.idText;
    public static final int checkBox = R.id.checkBox;
    public static final int confirm = R.id.confirm;
    public static final int FAMILY_NAME = R.id.familyName;
    public static final int FAMILY_PHONE = R.id.familyPhone;
    // The verify screen's fragment container.
    public static final int j = R.id.container;
    // The Wi-Fi provisioning form.
    public static final int q = R.id.wifiSsidEdit;
    public static final int o = R.id.wifiPasswordEdit;
    public static final int J = R.id.wifiPasswordToggle;
    public static final int h = R.id.wifiConfigButton;
    public static final int N = R.id.wifiRetryButton;
    public static final int O = R.id.wifiSkipButton;
    public static final int P = R.id.wifiSettingsButton;
    public static final int c = R.id.wifiConnectButton;
    public static final int g = R.id.wifiCheckButton;
    public static final int H = R.id.wifiConnectingView;
    public static final int r = R.id.wifiConnectedView;
    public static final int Q = R.id.wifiSpinner;
    public static final int Y = R.id.wifiSpinnerButton;
}
