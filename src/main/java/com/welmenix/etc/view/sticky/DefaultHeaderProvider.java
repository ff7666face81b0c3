package com.welmenix.etc.view.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header rows are the rows of view type 0 (the title rows of the pass history list).
 */
public class DefaultHeaderProvider implements HeaderProvider {
    private static final int HEADER_TYPE = 0;

    @Override
    public int getHeaderLayoutId() {
        return HEADER_TYPE;
    }

    @Override
    public boolean isHeader(View itemView) {
        if (!(itemView.getParent() instanceof RecyclerView)) {
            return false;
        }
        RecyclerView.ViewHolder holder = ((RecyclerView) itemView.getParent()).getChildViewHolder(itemView);
        return holder != null && holder.getItemViewType() == HEADER_TYPE;
    }
}
