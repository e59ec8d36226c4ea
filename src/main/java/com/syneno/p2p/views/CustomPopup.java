/*
 * A PopupWindow whose content view and settings live in a PopupController, built only through the
 * nested Builder. Builder setters store values in a PopupOptions object. build creates the popup,
 * applies those options to its controller, optionally reports the content view to the listener,
 * and then measures that view. getWidth and getHeight return the measured size, so they rely on
 * build having run measure first. Dismissing also asks the controller to set the window alpha back
 * to 1.0.
 */
package com.syneno.p2p.views;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopup extends PopupWindow {
    final PopupController content;

    @Override
    public void dismiss() {
        super.dismiss();
        content.setWindowAlpha(1.0f);
    }

    @Override
    public int getHeight() {
        return content.popupView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return content.popupView.getMeasuredWidth();
    }

    /**
     * Private, so instances come only from Builder.build, which goes on to configure the
     * controller.
     */
    private CustomPopup(Context context) {
        super();
        content = new PopupController(context, this);
    }

    public interface OnViewSelectedListener {
        void onViewSelected(View view, int id);
    }

    public static class Builder {
        private final PopupController.PopupOptions config;
        private OnViewSelectedListener listener;
        public Builder(Context context) {
            config = new PopupController.PopupOptions(context);
        }

        public CustomPopup build() {
            CustomPopup popup = new CustomPopup(config.context);
            config.apply(popup.content);
            // The listener is told only when one is set and layoutId is non-zero; setAnchorView
            // resets layoutId to 0, so setting an anchor view suppresses this call.
            if (null != this.listener && 0 != config.layoutId) {
                listener.onViewSelected(popup.content.popupView, config.layoutId);
            }
            measure(popup.content.popupView);
            return popup;
        }
        public void measure(View view) {
            // An UNSPECIFIED spec lets the view take its natural size.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        public Builder setHeight(int val) {
            config.hasCustomHeight = true;
            config.customHeight = val;
            return this;
        }

        public Builder setBackgroundAlpha(float val) {
            config.hasBackgroundAlpha = true;
            config.backgroundAlpha = val;
            return this;
        }

        public Builder setOutsideTouchable(boolean bool) {
            config.outsideTouchable = bool;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            config.anchorView = anchorView;
            config.layoutId = 0;
            return this;
        }

        public Builder setAnimationStyle(int val) {
            config.animationStyle = val;
            return this;
        }

        public Builder setListener(OnViewSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }
    }
}
