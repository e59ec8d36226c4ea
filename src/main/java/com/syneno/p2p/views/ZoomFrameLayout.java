package com.syneno.p2p.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The live view's video area, holding the camera's surface. */
public class ZoomFrameLayout extends FrameLayout {
    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
