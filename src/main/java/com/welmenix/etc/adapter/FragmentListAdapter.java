/*
 * Pages a list of fragments inside a plain PagerAdapter by showing each fragment's view as the
 * page object. instantiateItem adds a fragment to the manager on first use, runs the transaction
 * at once so its view exists, and attaches that view to the pager. destroyItem only detaches the
 * view; the fragment stays added. notifyDataSetChanged and getItemPosition share refreshCount so
 * every page is rebuilt after the list changes.
 */
package com.welmenix.etc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments = new ArrayList<>();
    private int refreshCount;

    public FragmentListAdapter(FragmentManager manager) {
        fragmentManager = manager;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment itself is not removed, so its view can be re-attached later by
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Added with a tag and no container id, so the manager does not place the view; the
            // code below attaches it to the pager.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            /**
             * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
             * 会在进程的主线程中，用异步的方式来执行。
             * 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
             * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
             */
            fragmentManager.executePendingTransactions();
        }

        // The parent check prevents adding a view that is still attached, which ViewGroup.addView
        // rejects.
        if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }

        return fragment.getView();
    }

    @Override
    public void notifyDataSetChanged() {
        // Saves the page count so the next that many getItemPosition calls report POSITION_NONE.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变化后让每一页都重新创建
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
