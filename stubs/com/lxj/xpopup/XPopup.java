package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * Stand-in for the popup library XPopup (not served): confirm, input and loading popups shown as
 * real dialogs, under the library's own names.
 */
public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean dismissOnBack = true;
        private boolean dismissOnOutside = true;
        private boolean showKeyboard;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether Back closes the popup. */
        public Builder dismissOnBackPressed(Boolean value) {
            dismissOnBack = value;
            return this;
        }

        /** Whether a touch outside closes the popup. */
        public Builder dismissOnTouchOutside(Boolean value) {
            dismissOnOutside = value;
            return this;
        }

        /** Whether an input popup opens the keyboard. */
        public Builder autoOpenSoftInput(Boolean value) {
            showKeyboard = value;
            return this;
        }

        /** Confirm popup with the default buttons. */
        public BasePopupView asConfirm(String title, String content, OnConfirmListener confirm) {
            return asConfirm(title, content, null, null, confirm, null, false);
        }

        /** Confirm popup: cancel and confirm labels and listeners; the cancel button may be hidden. */
        public BasePopupView asConfirm(String title, String content, String cancelText, String confirmText,
                   OnConfirmListener confirm, OnCancelListener cancel, boolean hideCancel) {
            TextView text = new TextView(context);
            text.setText(content);
            AlertDialog.Builder builder = builder(title, text).setPositiveButton(
                    confirmText != null ? confirmText : "确定", (d, w) -> { if (confirm != null) confirm.onConfirm(); });
            if (!hideCancel) {
                builder.setNegativeButton(cancelText != null ? cancelText : "取消", (d, w) -> { if (cancel != null) cancel.onCancel(); });
            }
            return popup(builder, text);
        }

        /** Input popup: the hint is the content, confirm hands the entered text on. */
        public BasePopupView asInputConfirm(String title, String content, OnInputConfirmListener listener) {
            EditText input = new EditText(context);
            input.setHint(content);
            return popup(builder(title, input).setNegativeButton("取消", null)
                    .setPositiveButton("确定", (d, w) -> listener.onConfirm(input.getText().toString())), input);
        }

        /** Loading popup with a spinner and a text. */
        public LoadingPopupView asLoading(String text) {
            LinearLayout layout = new LinearLayout(context);
            layout.addView(new ProgressBar(context));
            TextView label = new TextView(context);
            label.setText(text);
            layout.addView(label);
            AlertDialog dialog = dialog(builder(null, layout));
            return new LoadingPopupView(dialog, layout);
        }

        private AlertDialog.Builder builder(String title, View content) {
            return new AlertDialog.Builder(context).setTitle(title).setView(content).setCancelable(dismissOnBack);
        }

        private BasePopupView popup(AlertDialog.Builder builder, View content) {
            return new BasePopupView(dialog(builder), content);
        }

        private AlertDialog dialog(AlertDialog.Builder builder) {
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(dismissOnOutside);
            if (showKeyboard) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return dialog;
        }
    }
}
