/*
 * Shows a fixed text in a plain view padded 48 px on each side. setCancelable(false) keeps back
 * presses from closing it, so the caller has to dismiss it.
 */
package lib.popup.core.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A dialog showing a waiting text.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, String text) {
        super(context);
        TextView view = new TextView(context);
        view.setPadding(48, 48, 48, 48);
        view.setText(text);
        setContentView(view);
        setCancelable(false);
    }
}
