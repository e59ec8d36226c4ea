/*
 * Callback for a picked menu entry, given its index and its text.
 */
package lib.popup.core.listener;

public interface OnItemSelectListener {
    void onSelect(int which, String item);
}
