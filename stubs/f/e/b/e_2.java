package f.e.b;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import f.e.b.g.b;
import f.e.b.j.c_2;
import f.e.b.j.f;

/**
 * Stand-in for the popup library (not served): confirm, input and loading popups shown as real
 * dialogs, under the short names its callers use.
 */
public class e_2 {
    public static class a {
        private final Context context;
        private boolean dismissOnBack = true;
        private boolean dismissOnOutside = true;
        private boolean showKeyboard;

        public a(Context context) {
            this.context = context;
        }

        /** Whether Back closes the popup. */
        public a j(boolean value) {
            dismissOnBack = value;
            return this;
        }

        /** Whether a touch outside closes the popup. */
        public a k(boolean value) {
            dismissOnOutside = value;
            return this;
        }

        /** Whether an input popup opens the keyboard. */
        public a i(boolean value) {
            showKeyboard = value;
            return this;
        }

        /** Confirm popup with the default buttons. */
        public b c(String title, String content, c_2 confirm) {
            return d(title, content, null, null, confirm, null, false);
        }

        /** Confirm popup: confirm and cancel labels and listeners; the cancel button may be hidden. */
        public b d(String title, String content, String confirmText, String cancelText,
                   c_2 confirm, c_2 cancel, boolean hideCancel) {
            TextView text = new TextView(context);
            text.setText(content);
            AlertDialog.Builder builder = builder(title, text).setPositiveButton(
                    confirmText != null ? confirmText : "确定", (d, w) -> { if (confirm != null) confirm.a(); });
            if (!hideCancel) {
                builder.setNegativeButton(cancelText != null ? cancelText : "取消", (d, w) -> { if (cancel != null) cancel.a(); });
            }
            return popup(builder, text);
        }

        /** Input popup: the hint is the content, confirm hands the entered text on. */
        public b e(String title, String content, f listener) {
            EditText input = new EditText(context);
            input.setHint(content);
            return popup(builder(title, input).setNegativeButton("取消", null)
                    .setPositiveButton("确定", (d, w) -> listener.a(input.getText().toString())), input);
        }

        /** Loading popup with a spinner and a text. */
        public b g(String text) {
            LinearLayout layout = new LinearLayout(context);
            layout.addView(new ProgressBar(context));
            TextView label = new TextView(context);
            label.setText(text);
            layout.addView(label);
            return popup(builder(null, layout), layout);
        }

        private AlertDialog.Builder builder(String title, View content) {
            return new AlertDialog.Builder(context).setTitle(title).setView(content).setCancelable(dismissOnBack);
        }

        private b popup(AlertDialog.Builder builder, View content) {
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(dismissOnOutside);
            if (showKeyboard) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return new b(dialog, content);
        }
    }
}
