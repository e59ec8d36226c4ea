package com.syneno.p2p;

/**
 * Styles of the definition popup and the date picker dialog.
 */
public final class ThemeIds {
    public static final int popupAnimation = R.style.P2PPopupAnimation;
    public static final int dateDialog = R.style.P2PDateDialog;
    public static final int bottomAnimation = R.style.P2PBottomAnimation;
}
