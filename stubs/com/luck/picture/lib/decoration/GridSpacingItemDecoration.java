// Stand-in for PictureSelector's GridSpacingItemDecoration (com.luck.picture.lib, not served): even gaps between
// the cells of a grid RecyclerView, with extra room above the first row and below the last.
package com.luck.picture.lib.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final int topSpacing;
    private final int bottomSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing, boolean includeEdge) {
        this(spanCount, spacing, topSpacing, 0, includeEdge);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing, int bottomSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.bottom = spacing;
            if (position < spanCount) {
                outRect.top = spacing;
            }
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
        // The extra topSpacing and bottomSpacing are added only by this stub. PictureSelector's
        // decoration spaces cells by spacing and includeEdge alone.
        if (position < spanCount) {
            outRect.top += topSpacing;
        }
        int count = state.getItemCount();
        if (position >= count - (count - 1) % spanCount - 1) {
            outRect.bottom += bottomSpacing;
        }
    }
}
