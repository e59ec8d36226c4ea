/*
 * Gives the screens stable Java names for their views by copying R.id values into constants of
 * this final class. It has no methods or state, and each field aliases exactly one generated id,
 * so an id that is renamed or removed in a layout breaks compilation here instead of in each
 * screen. The names come in two styles, upper case and camel case, and callers must use each one
 * exactly as it stands.
 */
package com.welsania.pglive;

/**
 * View ids under the names the screens look them up by.
 */
public final class ViewIds {
    /**
     * CONTAINER and j further down both hold R.id.container, so a lookup by either name finds the
     * same view.
     */
    public static final int CONTAINER = R.id.container;
    public static final int DEVICE_ICON = R.id.deviceIcon;
    public static final int DEFAULT_ICON = R.id.defaultIcon;
    public static final int NAME = R.id.name;
    public static final int STATUS_TEXT = R.id.statusText;
    public static final int SHARE_TAG = R.id.shareTag;
    public static final int STATUS_CIRCLE = R.id.statusCircle;
    public static final int MORE_BUTTON = R.id.moreButton;
    /**
     * webView sits with the upper-case group but keeps its camel-case spelling.
     */
    public static final int webView = R.id.webView;

    /**
     * From here down, each camel-case constant has the same name as its id.
     */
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
    /**
     * These two use upper-case names over camel-case ids, in the same style as the group at the
     * top.
     */
    public static final int FAMILY_NAME = R.id.familyName;
    public static final int FAMILY_PHONE = R.id.familyPhone;
    // The verify screen's fragment container.
    public static final int j = R.id.container;
    // The Wi-Fi provisioning form.
    public static final int wifiSsidEdit = R.id.wifiSsidEdit;
    public static final int wifiPasswordEdit = R.id.wifiPasswordEdit;
    public static final int wifiPasswordToggle = R.id.wifiPasswordToggle;
    public static final int wifiConfigButton = R.id.wifiConfigButton;
    public static final int wifiRetryButton = R.id.wifiRetryButton;
    public static final int wifiSkipButton = R.id.wifiSkipButton;
    public static final int wifiSettingsButton = R.id.wifiSettingsButton;
    public static final int wifiConnectButton = R.id.wifiConnectButton;
    public static final int wifiCheckButton = R.id.wifiCheckButton;
    public static final int wifiConnectingView = R.id.wifiConnectingView;
    public static final int wifiConnectedView = R.id.wifiConnectedView;
    public static final int wifiSpinner = R.id.wifiSpinner;
    public static final int wifiSpinnerButton = R.id.wifiSpinnerButton;
}
