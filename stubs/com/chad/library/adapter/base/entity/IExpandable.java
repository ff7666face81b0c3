// Stand-in for BaseRecyclerViewAdapterHelper's entity.IExpandable (library not served): a row holding child rows.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    List<T> getSubItems();
}
