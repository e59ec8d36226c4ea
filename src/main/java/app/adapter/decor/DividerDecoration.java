/*
 * Item decoration that reserves a divider-height gap under every row and paints a colored bar into
 * that gap, inset from both sides. setupDivider must run before any drawing because it creates the
 * paint and reads the sizes; the constructor calls it with the default divider color.
 */
package app.adapter.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ColorIds;
import app.res.DimenIds;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    protected int dividerHeight;
    protected int horizontalInset;
    protected Paint paint;

    public DividerDecoration(Context context) {
        super();
        setupDivider(context, ColorIds.dividerColor);
    }
    public void setupDivider(Context context, int colorId) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(colorId));
        dividerHeight = context.getResources().getDimensionPixelSize(DimenIds.dividerSize);
        // The inset reuses the divider-size dimension, so a 2px divider in a 1080px-wide list is
        // drawn from x=2 to x=1078.
        horizontalInset = context.getResources().getDimensionPixelSize(DimenIds.dividerSize);

    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = this.dividerHeight;

    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int start = this.horizontalInset;
        int end = parent.getWidth() - this.horizontalInset;

        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            // The bar starts at the child's bottom edge, which is the top of the gap that
            // getItemOffsets reserved.
            int top = child.getBottom();
            int bottom = top + this.dividerHeight;
            c.drawRect((float)start, (float)top, (float)end, (float)bottom, this.paint);
        }

    }
}
