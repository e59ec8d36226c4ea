/*
 * Collects popup settings in a Builder and turns them into one of two popups when show runs. A
 * non-null item list wins and produces a menu anchored on the set view. Otherwise show builds an
 * input dialog from the title, hint, listener and the cancel and dim flags. buildLoading stands
 * apart and uses only the context.
 */
package lib.popup.core;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import lib.popup.core.listener.OnItemSelectListener;
import lib.popup.core.view.LoadingDialog;

/**
 * Builds the maker's popups: an item menu anchored on a view, an input dialog, a loading dialog.
 */
public class DialogHelper {

    /**
     * Receives the field's text, untrimmed, as it stands when OK is pressed.
     */
    public interface OnInputListener {
        void onInput(String value);
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private String[] items;
        private OnItemSelectListener itemListener;
        private String title;
        private String hint;
        private OnInputListener inputListener;
        /**
         * These defaults keep the usual dialog behaviour: back presses and outside taps cancel,
         * and the window behind is dimmed.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean dimBackground = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        /**
         * The menu closes on a click in any case.
         */
        public Builder setDismissOnClick(boolean dismissOnClick) {
            return this;
        }

        public Builder setItems(String[] items, int[] icons, OnItemSelectListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public Builder setInput(String title, String hint, OnInputListener listener) {
            this.title = title;
            this.hint = hint;
            this.inputListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        public LoadingDialog buildLoading(String text) {
            return new LoadingDialog(context, text);
        }

        public void show() {
            if (items != null) {
                PopupMenu menu = new PopupMenu(context, anchor);
                for (int i = 0; i < items.length; i++) {
                    // Each entry's id and order are its index, so the click handler maps back with
                    // items[itemId]. For example, clicking the second of {"Edit", "Delete"} calls
                    // onSelect(1, "Delete").
                    menu.getMenu().add(0, i, i, items[i]);
                }
                menu.setOnMenuItemClickListener(item -> {
                    itemListener.onSelect(item.getItemId(), items[item.getItemId()]);
                    // Returning true marks the click as handled.
                    return true;
                });
                menu.show();
                // This return keeps the menu path from also building the input dialog.
                return;
            }
            EditText input = new EditText(context);
            input.setId(android.R.id.edit);
            input.setHint(hint);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(input)
                    .setCancelable(cancelable)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, which) -> inputListener.onInput(input.getText().toString()))
                    .create();
            // Outside-touch cancelling is set on the created dialog, since AlertDialog.Builder has
            // no such option.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (!dimBackground) {
                // Clearing FLAG_DIM_BEHIND on the created dialog's window leaves the screen behind
                // at full brightness.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            dialog.show();
        }
    }
}
