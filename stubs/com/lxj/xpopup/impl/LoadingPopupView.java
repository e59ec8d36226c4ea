package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

/** Stand-in for XPopup's loading popup: a spinner and a text in a real dialog. */
public class LoadingPopupView extends BasePopupView {
    public LoadingPopupView(Dialog dialog, View contentView) {
        super(dialog, contentView);
    }
}
