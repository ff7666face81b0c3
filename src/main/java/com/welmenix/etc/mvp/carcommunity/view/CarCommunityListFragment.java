package com.welmenix.etc.mvp.carcommunity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DisplayUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.mvp.carcommunity.poi.CarCommunityListPresenter;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.LocationHelper;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.util.permission.PermissionHelper;

public class CarCommunityListFragment extends BaseFragment implements PositionCallback, RefreshListener {

    private String allFragmentTag = "carCommunityAllFragment";
    private String nearFragmentTag = "carCommunityNearFragment";
    private String mineFragmentTag = "carCommunityMineFragment";
    private LinearLayout allTab;
    private LinearLayout nearTab;
    private LinearLayout mineTab;
    private ImageView allIcon;
    private ImageView nearIcon;
    private ImageView mineIcon;
    private CarCommunityAllFragment allFragment;
    private CarCommunityNearFragment nearFragment;
    private CarCommunityMineFragment mineFragment;
    private FragmentManager childFragmentManager;
    private LocationHelper locationHelper;
    private TextView messageCountView;
    private FrameLayout titleLayout;
    private ImageView publishButton;

    @Override
    protected WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    public void onLoginEvent(LoginEvent loginEvent) {
        if (loginEvent.isLogin()) {
            ((CarCommunityListPresenter) presenter).loadCommentCount(getContext());
        } else {
            messageCountView.setVisibility(View.INVISIBLE);
        }
        if (allFragment != null && allFragment.isAdded()) {
            allFragment.onLoginEvent(loginEvent);
        }
        if (nearFragment != null && nearFragment.isAdded()) {
            nearFragment.onLoginEvent(loginEvent);
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            mineFragment.onLoginEvent(loginEvent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }

    @Override
    protected void initViews() {
        Log.d("zed---", "CarCommunityListFragment---");
        titleLayout = (FrameLayout) getView().findViewById(R.id.fl_title);
        // Push the title below the status bar
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
        titleLayout.setLayoutParams(layoutParams);
        allTab = (LinearLayout) getView().findViewById(R.id.ll_all);
        nearTab = (LinearLayout) getView().findViewById(R.id.ll_near);
        mineTab = (LinearLayout) getView().findViewById(R.id.ll_mine);
        allIcon = (ImageView) getView().findViewById(R.id.iv_all);
        nearIcon = (ImageView) getView().findViewById(R.id.iv_near);
        mineIcon = (ImageView) getView().findViewById(R.id.iv_mine);
        allTab.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                updateTabIcons(v);
                switchFragment(v.getId());
            }
        });
        nearTab.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                updateTabIcons(v);
                switchFragment(v.getId());
            }
        });
        mineTab.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                updateTabIcons(v);
                switchFragment(v.getId());
            }
        });
        publishButton = (ImageView) findView(R.id.iv_publish);
        publishButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openPublishContent(getActivity(), 1201);
            }
        });
        messageCountView = (TextView) getView().findViewById(R.id.tv_message_count);
        messageCountView.setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.layout_message).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openCarCommunityMessages(getActivity());
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        ((CarCommunityListPresenter) presenter).loadCommentCount(getContext());
    }

    @Override
    protected void initLogic() {
        childFragmentManager = getChildFragmentManager();
        allFragment = (CarCommunityAllFragment) childFragmentManager.findFragmentByTag(allFragmentTag);
        nearFragment = (CarCommunityNearFragment) childFragmentManager.findFragmentByTag(nearFragmentTag);
        mineFragment = (CarCommunityMineFragment) childFragmentManager.findFragmentByTag(mineFragmentTag);
        if (null != allFragment) {
            allFragment.setListener(this);
        }
        if (null != nearFragment) {
            nearFragment.setRefreshListener(this);
        }
        if (null != mineFragment) {
            mineFragment.setRefreshListener(this);
        }
        switchFragment(R.id.ll_all);
        // No known position yet: ask for the location permission and locate
        if (UserSession.INSTANCE.getLocation() == null
                || TextUtils.isEmpty(UserSession.INSTANCE.getLocation().getLongitude() + "")) {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        new PermissionHelper(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(String... perms) {
                startLocation();
            }

            @Override
            public void onPermissionsDenied(String... perms) {

            }
        }).requestLocationPermission(1998);
    }

    private void startLocation() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getContext(), new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(AMapLocation location) {
                    refreshLists();
                }

                @Override
                public void onLocationError(int errorCode) {

                }
            });
        }
        locationHelper.startLocation();
    }

    protected CarCommunityListPresenter<PositionCallback> newPresenter() {
        CarCommunityListPresenter<PositionCallback> carCommunityListPresenter = new CarCommunityListPresenter<>();
        return carCommunityListPresenter;
    }

    private void updateTabIcons(View v) {
        if (v.getId() == R.id.ll_all) {
            allIcon.setVisibility(View.VISIBLE);
            nearIcon.setVisibility(View.INVISIBLE);
            mineIcon.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.ll_near) {
            nearIcon.setVisibility(View.VISIBLE);
            allIcon.setVisibility(View.INVISIBLE);
            mineIcon.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.ll_mine) {
            nearIcon.setVisibility(View.INVISIBLE);
            allIcon.setVisibility(View.INVISIBLE);
            mineIcon.setVisibility(View.VISIBLE);
        }
    }

    private void switchFragment(int viewId) {
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        if (viewId == R.id.ll_all) {
            if (null != allFragment) {
                allFragment = (CarCommunityAllFragment) childFragmentManager.findFragmentByTag(allFragmentTag);
            } else {
                allFragment = new CarCommunityAllFragment();
                allFragment.setListener(this);
                fragmentTransaction.add(R.id.car_commun, allFragment, allFragmentTag);
            }
            if (null != nearFragment) {
                fragmentTransaction.hide(nearFragment);
            }
            if (null != mineFragment) {
                fragmentTransaction.hide(mineFragment);
            }
            fragmentTransaction.show(allFragment).commit();
        } else if (viewId == R.id.ll_near) {
            if (null != nearFragment) {
                nearFragment = (CarCommunityNearFragment) childFragmentManager.findFragmentByTag(nearFragmentTag);
            } else {
                nearFragment = new CarCommunityNearFragment();
                nearFragment.setRefreshListener(this);
                fragmentTransaction.add(R.id.car_commun, nearFragment, nearFragmentTag);
            }
            if (null != nearFragment) {
                fragmentTransaction.hide(allFragment);
            }
            if (null != mineFragment) {
                fragmentTransaction.hide(mineFragment);
            }
            fragmentTransaction.show(nearFragment).commit();
        } else if (viewId == R.id.ll_mine) {
            if (null != mineFragment) {
                mineFragment = (CarCommunityMineFragment) childFragmentManager.findFragmentByTag(mineFragmentTag);
            } else {
                mineFragment = new CarCommunityMineFragment();
                mineFragment.setRefreshListener(this);
                fragmentTransaction.add(R.id.car_commun, mineFragment, mineFragmentTag);
            }
            if (null != nearFragment) {
                fragmentTransaction.hide(nearFragment);
            }
            if (null != allFragment) {
                fragmentTransaction.hide(allFragment);
            }
            fragmentTransaction.show(mineFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1201 && resultCode == Activity.RESULT_OK) {
            refreshLists();
        } else if (requestCode == 1998 && resultCode == Activity.RESULT_OK) {
            startLocation();
        } else {
            if (allFragment != null && allFragment.isAdded()) {
                allFragment.onActivityResult(requestCode, resultCode, data);
            }

            if (nearFragment != null && nearFragment.isAdded()) {
                nearFragment.onActivityResult(requestCode, resultCode, data);
            }

            if (mineFragment != null && mineFragment.isAdded()) {
                mineFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // Resets the paging stamp, then reloads every added list after a short delay
    private void refreshLists() {
        ((CarCommunityListPresenter) allFragment.getPresenter()).setStamptime("");

        if (allFragment != null && allFragment.isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((CarCommunityListPresenter) allFragment.getPresenter()).reload(getContext(), true, true, "all");
                }
            }, 500);

        }
        if (nearFragment != null && nearFragment.isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((CarCommunityListPresenter) nearFragment.getPresenter()).reload(getContext(), true, true, "near");
                }
            }, 500);
        }

        if (mineFragment != null && mineFragment.isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((CarCommunityListPresenter) mineFragment.getPresenter()).reload(getContext(), true, true, "own");
                }
            }, 500);

        }
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
        if (unreadCount == 0) {
            messageCountView.setVisibility(View.INVISIBLE);
        } else if (unreadCount > 99) {
            // Counts above 99 show a fixed "max" badge without text
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setBackground(getResources().getDrawable(R.drawable.icon_car_message_max_count));
            messageCountView.setText("");
        } else {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setBackground(getResources().getDrawable(R.drawable.bg_car_message_count));
            messageCountView.setText(String.valueOf(unreadCount));
        }
    }

    @Override
    public void onRefresh() {
        if (null == presenter) {
            return;
        }
        ((CarCommunityListPresenter) presenter).loadCommentCount(getContext());
    }
}
