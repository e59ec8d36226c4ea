package com.lxj.xpopup.core;

import android.app.Dialog;
import android.view.View;

/** Stand-in for XPopup's popup view: a real dialog around the popup's content view. */
public class BasePopupView {
    private final Dialog dialog;
    private final View contentView;

    public BasePopupView(Dialog dialog, View contentView) {
        this.dialog = dialog;
        this.contentView = contentView;
    }

    public View getPopupContentView() {
        return contentView;
    }

    /** Shows the popup. */
    public BasePopupView show() {
        dialog.show();
        return this;
    }

    /** Dismisses the popup. */
    public void dismiss() {
        dialog.dismiss();
    }

    /** Whether the popup is showing. */
    public boolean isShow() {
        return dialog.isShowing();
    }
}
