/*
 * Lets one list adapter show rows with several layouts. Each row's layout is picked from the item
 * type its entity reports, looked up in a type-to-layout map that subclasses fill through
 * addItemType. Removing a row that is an expanded group also removes its visible children. The
 * removed row is then unlinked from any parent group's child list before the base adapter drops
 * it.
 */
package com.chad.library.adapter.base;

import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class MultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Maps item type to layout resource. It is created lazily by addItemType, so types must be
     * registered before any view holder is created.
     */
    private SparseIntArray layouts;

    public MultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefaultItemViewType(int position) {
        Object item = mData.get(position);
        if (item instanceof MultiItemEntity) {
            return ((MultiItemEntity) item).getItemType();
        }
        // Fallback type for an item that does not report its own type.
        return -0xff;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        // A type that was never registered yields this fallback value instead of a layout id.
        return layouts.get(viewType, -0x194);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    public void remove(@IntRange(from = 0) int position) {
        // A position out of range, or missing data, is ignored rather than thrown.
        if (mData == null || position < 0 || position >= mData.size())
            return;
        T removedItem = mData.get(position);
        if (removedItem instanceof IExpandable) {
            // Children are removed while position still points at the group, because they sit
            // right after it; removing them after super.remove would use shifted indices.
            collapse((IExpandable) removedItem, position);
        }
        removeFromParent(removedItem);
        // The base removal runs last, once children and the parent link are gone.
        super.remove(position);
    }

    /**
     * 收起一级条目
     *
     * @param iExpandable 一级条目实体
     * @param position 一级条目的下标
     */
    protected void collapse(IExpandable iExpandable, int position) {
        // A collapsed group has no child rows in the list, so there is nothing to remove.
        if (iExpandable.isExpanded()) {
            List subItems = iExpandable.getSubItems();
            if (null == subItems || subItems.size() == 0) {
                return;
            }
            int subSize = subItems.size();
            for (int i = 0; i < subSize; i++) {
                // Each child in turn sits at position + 1 once the previous one is gone; for
                // example, a group at 3 with two children removes row 4 twice. Because this calls
                // remove, an expanded child group collapses its own children too.
                remove(position + 1);
            }
        }
    }

    /**
     * 从父条目中移除次条目
     *
     * @param item 次条目
     */
    protected void removeFromParent(T item) {
        int parentPos = getParentPosition(item);
        // A negative position means no parent group was found, so nothing is unlinked.
        if (parentPos >= 0) {
            ((IExpandable) mData.get(parentPos)).getSubItems().remove(item);
        }
    }
}
