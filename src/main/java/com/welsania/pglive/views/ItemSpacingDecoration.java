/*
 * Adds vertical spacing to RecyclerView items. Each item gets the listItemSpacing dimension below
 * it, and the first item also gets it above, so the gap at the top matches the gaps between items.
 */
package com.welsania.pglive.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welsania.pglive.DimensResIds;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For a view that is being removed, this returns NO_POSITION (-1), which falls into the
        // else branch and gets spacing only below.
        int position = parent.getChildAdapterPosition(view);
        int verticalSpaceHeight=parent.getContext().getResources().getDimensionPixelSize(DimensResIds.listItemSpacing);
        if (position == 0)
            outRect.set(0, verticalSpaceHeight, 0, verticalSpaceHeight);
        else
            outRect.set(0, 0, 0, verticalSpaceHeight);
    }
}
