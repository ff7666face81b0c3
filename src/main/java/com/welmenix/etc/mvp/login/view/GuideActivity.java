/*
 * Shows a two-page swipeable guide: initLogic puts GuideFragment pages 0 and 1 into a ViewPager.
 * It then shows SecretAgreementDialog through showIfNotAgreed and asks for storage and location
 * permissions. The activity has no presenter, and its click and page-change listeners do nothing.
 * Leaving the guide therefore depends on the enter button of the second GuideFragment.
 */
package com.welmenix.etc.mvp.login.view;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.permission.DynamicPermissionEntity;
import com.welmenix.etc.base.permission.PermissionRequester;
import com.welmenix.etc.mvp.presenter.GenericPresenter;
import com.welmenix.etc.view.SecretAgreementDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GuideActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager viewPager;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // This screen has no presenter; newPresenter always returns null.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void initViews() {
        // initLogic dereferences viewPager, so this lookup has to have run by then.
        viewPager = findViewById(R.id.viewpager);
    }


    @Override
    protected void initLogic() {
        // Arrays.asList gives a fixed-size list, so the page count is two. Each index becomes the
        // position that a GuideFragment reads from its arguments.
        List<GuideFragment> fragmentList = Arrays.asList(GuideFragment.newInstance(0), GuideFragment
                .newInstance(1));
        FragmentPagerAdapter adapter = new GuideFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // The listener's methods are empty, so page changes trigger nothing.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        new SecretAgreementDialog(this).showIfNotAgreed();
        requestPermissions();
    }


    /**
     * 权限
     */
    private void requestPermissions() {
        PermissionRequester requester = new PermissionRequester(this);
        // The result callback ignores the grant map, so a denied permission changes nothing here.
        PermissionRequester.PermissionCallback callback = new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(Map<String, DynamicPermissionEntity> map) {
            }
        };
        requester.request(callback,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
    }


    protected GenericPresenter<Object> newPresenter() {
        return null;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Static nested adapter that serves pages straight from the given list: getCount is the list
     * size, two here, and getItem(pos) returns the same fragment instance each time pos is asked
     * for.
     */
    public static class GuideFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<? extends Fragment> fragments;

        public GuideFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

    }
}
