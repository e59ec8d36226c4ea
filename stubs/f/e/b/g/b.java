package f.e.b.g;

import android.app.Dialog;
import android.view.View;

/** Stand-in for the popup library's popup view: a real dialog around the popup's content view. */
public class b {
    private final Dialog dialog;
    private final View contentView;

    public b(Dialog dialog, View contentView) {
        this.dialog = dialog;
        this.contentView = contentView;
    }

    public View getPopupContentView() {
        return contentView;
    }

    /** Shows the popup. */
    public b y() {
        dialog.show();
        return this;
    }

    /** Dismisses the popup. */
    public void k() {
        dialog.dismiss();
    }

    /** Whether the popup is showing. */
    public boolean u() {
        return dialog.isShowing();
    }
}
