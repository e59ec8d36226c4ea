/*
 * Divider decoration that keeps the same gap under every row but paints bars only under data rows,
 * not under the first or last adapter position. It draws with the parent's paint, height and
 * inset.
 */
package app.adapter.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class InnerDividerDecoration extends DividerDecoration {
    public InnerDividerDecoration(Context context) {
        super(context);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gap is still reserved for the header and the footer, so they keep blank space below
        // them.
        outRect.bottom = this.dividerHeight;

    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int start = this.horizontalInset;
        int end = parent.getWidth() - this.horizontalInset;

        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            // A child without an adapter position reports -1, which the check below also skips;
            // for example, with a state count of 5, bars go under positions 1 to 3.
            int position = parent.getChildAdapterPosition(child);
            // skips the header and the footer
            if (position <= 0 || position >= state.getItemCount() - 1) continue;
            int top = child.getBottom();
            int bottom = top + this.dividerHeight;
            c.drawRect((float)start, (float)top, (float)end, (float)bottom, this.paint);
        }

    }
}
