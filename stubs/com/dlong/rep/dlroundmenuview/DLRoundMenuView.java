package com.dlong.rep.dlroundmenuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the round direction menu (not served): a round control whose touch reports the
 * quadrant it landed in, clockwise from the top: 0 top, 1 right, 2 bottom, 3 left.
 */
public class DLRoundMenuView extends View {
    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }

    private OnMenuClickListener listener;

    public DLRoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            int position = Math.abs(dy) > Math.abs(dx) ? (dy < 0 ? 0 : 2) : (dx > 0 ? 1 : 3);
            listener.onMenuClick(position);
            performClick();
        }
        return true;
    }
}
