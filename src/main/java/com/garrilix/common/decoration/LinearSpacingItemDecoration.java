/*
 * Spacing goes before every row but the first, so each gap appears once, and edge space goes
 * outside the first and last rows only with includeEdge. The axis follows a LinearLayoutManager's
 * orientation; any other layout manager gets vertical offsets.
 */
package com.garrilix.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the rows of a linear list; with includeEdge the list also gets edgeSpacing before
 * its first and after its last row.
 */
public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edgeSpacing;
    private final boolean includeEdge;

    public LinearSpacingItemDecoration(int spacing, int edgeSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row being removed has no adapter position and keeps the rect as passed in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean first = position == 0;
        boolean last = position == state.getItemCount() - 1;
        // Example, spacing 8, edgeSpacing 16, includeEdge, three rows: row 0 gets 16 before, rows
        // 1 and 2 get 8 before, and row 2 also 16 after.
        int before = first ? (includeEdge ? edgeSpacing : 0) : spacing;
        int after = last && includeEdge ? edgeSpacing : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
