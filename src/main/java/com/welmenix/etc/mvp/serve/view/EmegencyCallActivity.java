/*
 * Shows an emergency-call screen with two tabbed pages in a ViewPager: an insurance page at index
 * 0 and a road page at index 1. initLogic builds the fragment list, wires the two tab rows to jump
 * to their pages and attaches a custom PagerAdapter. That adapter puts each fragment's view into
 * the pager itself rather than through a fragment container. When a page is selected, the
 * page-change listener restyles the two tab labels and cursor images so the current tab stands
 * out. All view lookups go through findCachedViewById, which keeps findViewById results by id.
 */
package com.welmenix.etc.mvp.serve.view;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.serve.presenter.PlaceholderPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应急界面
 */
public final class EmegencyCallActivity extends BaseActivity {

    /**
     * Holds the pages in display order; the adapter reads this same list object, so index 0 is the
     * insurance page and index 1 the road page.
     */
    private List<Fragment> fragments = null;

    private Fragment roadFragment;// 道路救援
    private Fragment insuranceFragment;// 保险理赔

    private FragmentListAdapter pageAdapter;

    @Override
    public WeakReferenceHolder createPresenter() {
        // Delegates to newPresenter, so the presenter type can be changed by overriding that one
        // protected method.
        return newPresenter();
    }

    protected PlaceholderPresenter newPresenter() {
        return new PlaceholderPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_emegency);
    }

    @Override
    protected void initViews() {
        getTitleBarView().getTitle().setText("应急电话");
    }

    @Override
    protected void initLogic() {
        initFragments();
    }

    /**
     * 两个fragment
     */
    private void initFragments() {
        // New fragment instances are made on every call, so the list is rebuilt rather than
        // appended to.
        insuranceFragment = InSuranceFragment.Companion.newInstance();
        roadFragment = RoadFragment.Companion.newInstance();

        // A non-empty list is cleared and reused, while a null or empty one is replaced by a fresh
        // ArrayList; either way it ends with exactly two entries.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }
        fragments.add(insuranceFragment);
        fragments.add(roadFragment);

        ((RelativeLayout) findCachedViewById(R.id.rl_lab1)).setOnClickListener(new TabClickListener(0));
        ((RelativeLayout) findCachedViewById(R.id.rl_lab2)).setOnClickListener(new TabClickListener(1));

        // The adapter receives the list itself, not a copy, so later changes to fragments show in
        // the pager once notifyDataSetChanged is called.
        pageAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        ((ViewPager) findCachedViewById(R.id.pager)).setAdapter(pageAdapter);
        ((ViewPager) findCachedViewById(R.id.pager)).addOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * Moves the pager to a fixed index when a tab row is clicked; rl_lab1 gets 0 and rl_lab2 gets
     * 1, matching the order in fragments. A change of page made this way also reaches
     * onPageSelected, which restyles the tabs.
     */
    public final class TabClickListener implements View.OnClickListener {
        private int position = 0;

        public TabClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ((ViewPager) findCachedViewById(R.id.pager)).setCurrentItem(position);
        }

    }


    /**
     * Keeps the tab headers in step with the pager; onPageSelected is the only callback that does
     * any work.
     */
    public final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectedPage = position;
            // Page 0 highlights tv1 (18sp, fake bold, darker color) and shows ivCursor0, while tv2
            // drops to 16sp plain; page 1 mirrors this onto tv2 and ivCursor1. Any other index
            // changes nothing, so a third page would need its own branch.
            if (position == 0) {
                ((TextView) findCachedViewById(R.id.tv1)).setTextColor(Color.parseColor("#1B273F"));
                ((TextView) findCachedViewById(R.id.tv1)).setTextSize(18);
                ((TextView) findCachedViewById(R.id.tv1)).getPaint().setFakeBoldText(true);
                ((TextView) findCachedViewById(R.id.tv2)).setTextColor(Color.parseColor("#000000"));
                ((TextView) findCachedViewById(R.id.tv2)).setTextSize(16);
                ((TextView) findCachedViewById(R.id.tv2)).getPaint().setFakeBoldText(false);
                ((ImageView) findCachedViewById(R.id.ivCursor0)).setVisibility(View.VISIBLE);
                ((ImageView) findCachedViewById(R.id.ivCursor1)).setVisibility(View.GONE);
            } else if (position == 1) {
                ((TextView) findCachedViewById(R.id.tv2)).getPaint().setFakeBoldText(true);
                ((TextView) findCachedViewById(R.id.tv2)).setTextColor(Color.parseColor("#1B273F"));
                ((TextView) findCachedViewById(R.id.tv2)).setTextSize(18);
                ((TextView) findCachedViewById(R.id.tv1)).getPaint().setFakeBoldText(false);
                ((TextView) findCachedViewById(R.id.tv1)).setTextColor(Color.parseColor("#000000"));
                ((TextView) findCachedViewById(R.id.tv1)).setTextSize(16);
                ((ImageView) findCachedViewById(R.id.ivCursor0)).setVisibility(View.GONE);
                ((ImageView) findCachedViewById(R.id.ivCursor1)).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Starts at 0, the page the pager shows first, and is set by onPageSelected.
     */
    private int selectedPage = 0;

    /**
     * Hosts fragments by adding them to the FragmentManager without a container and then moving
     * their root views into the pager by hand. The object returned for each page is that view
     * itself.
     */
    public static final class FragmentListAdapter extends PagerAdapter {


        /**
         * Number of upcoming getItemPosition calls that should answer POSITION_NONE; set by
         * notifyDataSetChanged.
         */
        private int refreshCount = 0;
        private FragmentManager fragmentManager;
        private List<? extends Fragment> fragmentList = new ArrayList<>();

        public FragmentListAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
            this.fragmentList = fragments;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of failing.
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Only the view is detached; the fragment stays added to the FragmentManager, so
            // instantiateItem can put the same view back later.
            container.removeView(fragmentList.get(position).getView());

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragmentList.get(position);
            // The fragment is added once, tagged with its simple class name.
            // commitAllowingStateLoss lets this run even after state has been saved, and
            // executePendingTransactions runs the add at once so the fragment is created before
            // getView is read below.
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }

            // A view that already has a parent is not added again, which keeps a re-instantiated
            // page from being given to two parents.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragment.getView();
        }

        @Override
        public void notifyDataSetChanged() {
            // With two pages, for example, refreshCount becomes 2, so the next two getItemPosition
            // calls return POSITION_NONE and both pages are rebuilt; later calls fall back to the
            // default.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (refreshCount > 0) {
                refreshCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the fragment's view as the
            // key object.
            return view == object;
        }

    }

    /**
     * Looks a view up once and keeps it in mViewCache. A null result is stored too, but since get
     * then returns null, it is looked up again on the next call.
     */
    public View findCachedViewById(int viewId) {
        if (mViewCache == null) mViewCache = new HashMap<>();
        View view = (View) mViewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            mViewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Raw map from view id to View, created on first use.
     */
    private HashMap mViewCache;

}
