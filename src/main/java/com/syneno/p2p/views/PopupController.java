package com.syneno.p2p.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** CustomPopup's helper: sets up its window from the Builder's options and dims the screen behind. */
class PopupController {
    private final Context context;
    private final PopupWindow popupWindow;
    View popupView;

    PopupController(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    static class PopupOptions {
        final Context context;
        View anchorView;
        int layoutId;
        int width;
        int height;
        boolean hasCustomHeight;
        int customHeight;
        boolean hasBackgroundAlpha;
        float backgroundAlpha;
        boolean outsideTouchable;
        int animationStyle;

        PopupOptions(Context context) {
            this.context = context;
        }

        /** The content is the layout when one is set, else the given view. */
        void apply(PopupController controller) {
            controller.popupView = layoutId != 0 ? LayoutInflater.from(context).inflate(layoutId, null) : anchorView;
            PopupWindow window = controller.popupWindow;
            window.setContentView(controller.popupView);
            window.setWidth(width);
            window.setHeight(hasCustomHeight ? customHeight : height);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(outsideTouchable);
            window.setFocusable(true);
            if (animationStyle != 0) window.setAnimationStyle(animationStyle);
            if (hasBackgroundAlpha) controller.setWindowAlpha(backgroundAlpha);
        }
    }
}
