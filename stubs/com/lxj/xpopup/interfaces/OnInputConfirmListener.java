package com.lxj.xpopup.interfaces;

/** Stand-in for XPopup's input listener: gets the entered text on confirm. */
public interface OnInputConfirmListener {
    void onConfirm(String text);
}
