/*
 * Builds a screen of debug controls. It has a switch that starts or stops DebugService once the
 * permission requested through PermissionHelper is granted, and an action sheet that picks the API
 * environment. It also has a link to the crash log list, a switch for the real-name flag, and a
 * row that shows and copies a stored token. Each choice is written through SpUtils, so initViews
 * can restore each control's state the next time the screen opens. Views are looked up through
 * findCachedViewById, which memoizes findViewById results in a map.
 */
package com.welmenix.etc.common.view;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.ActionSheet;
import com.welmenix.etc.common.service.DebugService;
import com.welmenix.etc.util.ClipboardUtil;
import com.welmenix.etc.util.permission.PermissionHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class DebugActivity extends BaseActivity{


    /**
     * Created in initViews and read again by the denied-state click handler, which requests
     * permission again through it.
     */
    private PermissionHelper permissionHelper;

    /**
     * Empty presenter that carries no logic; it exists only to be returned by createPresenter.
     */
    public static final class DebugPresenter extends WeakReferenceHolder<Object> {
    }


    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here, and each call returns a new instance.
     */
    protected DebugPresenter newPresenter() {
        return new DebugPresenter();
    }

    public final PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_debug);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle("debug");

        // The switch's behaviour depends on the permission outcome: on a grant it is tied to the
        // stored flag and the service, and on a denial each tap becomes a fresh permission
        // request.
        permissionHelper = new PermissionHelper(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(String... perimssons) {
                Intrinsics.checkParameterIsNotNull(perimssons, "perimssons");
                Switch switch_debug_entry = (Switch) DebugActivity.this.findCachedViewById(R.id.switch_debug_entry);
                Intrinsics.checkExpressionValueIsNotNull(switch_debug_entry, "switch_debug_entry");
                // Clears the click handler that an earlier denial may have installed, so taps no
                // longer reset the switch and request permission again.
                switch_debug_entry.setOnClickListener(null);
                // The checked state is set before the change listener is attached, so restoring
                // the stored flag does not itself start or stop the service.
                switch_debug_entry.setChecked(SpUtils.getBoolean("", "debug_entry", false));
                ((Switch) DebugActivity.this.findCachedViewById(R.id.switch_debug_entry)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // The flag is saved first, then the service is started when checked and
                        // stopped when unchecked, so the stored value and the service state change
                        // together.
                        SpUtils.putBoolean("", "debug_entry", isChecked);
                        Intent intent = new Intent(DebugActivity.this, DebugService.class);
                        if (isChecked) {
                            DebugActivity.this.startService(intent);
                        } else {
                            DebugActivity.this.stopService(intent);
                        }
                    }
                });
            }

            @Override
            public void onPermissionsDenied(String... perimssons) {
                Intrinsics.checkParameterIsNotNull(perimssons, "perimssons");
                ((Switch) DebugActivity.this.findCachedViewById(R.id.switch_debug_entry)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Forces the switch back to off, because toggling is not honoured without
                        // permission, and then asks for the permission again.
                        Switch switch_debug_entry = (Switch) DebugActivity.this.findCachedViewById(R.id.switch_debug_entry);
                        Intrinsics.checkExpressionValueIsNotNull(switch_debug_entry, "switch_debug_entry");
                        switch_debug_entry.setChecked(false);
                        PermissionHelper helper = DebugActivity.this.getPermissionHelper();
                        if (helper == null) {
                            Intrinsics.throwNpe();
                        }
                        helper.requestPermission();
                    }
                });
            }
        });
        // Permission is requested as soon as the views are set up, and the callback above decides
        // how the debug switch behaves.
        PermissionHelper helper = permissionHelper;
        if (helper == null) {
            Intrinsics.throwNpe();
        }

        helper.requestPermission();

        //检查环境key
        String key= (String) null;
        // A missing stored value falls back to "release", which is shown as "生产". A value outside
        // the four known strings leaves key null, and that null is what setText receives.
        String env=SpUtils.getStringOrDefault("","check_api", "release");
        if (env!=null) {
            // Each case still compares with equals, so only an exact match of one of the four
            // strings picks a label.
            switch (env.hashCode()) {
                case 94627080:
                    if (env.equals("check")){
                        key = "测试";
                    }
                    break;
                case 95458899:
                    if (env.equals("debug")){
                        key="开发";
                    }
                    break;
                case 1090594823:
                    if (env.equals("release")){
                        key = "生产";
                    }
                    break;
                case -1361527766:
                    if (env.equals("check2")){
                        key = "外网测试";
                    }
                    break;
                default:
                    break;
            }
        }

        TextView tv_check_api_hint = (TextView) this.findCachedViewById(R.id.tv_check_api_hint);
        Intrinsics.checkExpressionValueIsNotNull(tv_check_api_hint, "tv_check_api_hint");
        tv_check_api_hint.setText(key);

        ((LinearLayout)findCachedViewById(R.id.ll_check_api_switch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Each item writes the same string to check_api and to ApiConfig, then updates the
                // hint. The stored string is the one the switch above maps back to the same label,
                // so the four items and the four cases must stay in step.
                ActionSheet sheetBuilder = new ActionSheet(DebugActivity.this).build();
                sheetBuilder.addItem("开发", null, new ActionSheet.ItemClickListener() {
                    @Override
                    public final void onItemClick(int position) {
                        SpUtils.putString("","check_api", "debug");
                        ApiConfig.setApiEnv("debug");
                        TextView tv_check_api_hint = (TextView) DebugActivity.this.findCachedViewById(R.id.tv_check_api_hint);
                        Intrinsics.checkExpressionValueIsNotNull(tv_check_api_hint, "tv_check_api_hint");
                        tv_check_api_hint.setText("开发");
                    }
                });
                sheetBuilder.addItem("测试", null, new ActionSheet.ItemClickListener() {
                    @Override
                    public final void onItemClick(int position) {
                        SpUtils.putString("","check_api","check");
                        ApiConfig.setApiEnv("check");
                        TextView tv_check_api_hint = (TextView) DebugActivity.this.findCachedViewById(R.id.tv_check_api_hint);
                        Intrinsics.checkExpressionValueIsNotNull(tv_check_api_hint, "tv_check_api_hint");
                        tv_check_api_hint.setText("测试");
                    }
                });
                sheetBuilder.addItem("外网测试", null, new ActionSheet.ItemClickListener() {
                    @Override
                    public final void onItemClick(int position) {
                        SpUtils.putString("","check_api","check2");
                        ApiConfig.setApiEnv("check2");
                        TextView tv_check_api_hint = (TextView) DebugActivity.this.findCachedViewById(R.id.tv_check_api_hint);
                        Intrinsics.checkExpressionValueIsNotNull(tv_check_api_hint, "tv_check_api_hint");
                        tv_check_api_hint.setText("外网测试");
                    }
                });
                sheetBuilder.addItem("生产", null, new ActionSheet.ItemClickListener() {
                    @Override
                    public final void onItemClick(int position) {
                        SpUtils.putString("","check_api","release");
                        ApiConfig.setApiEnv("release");
                        TextView tv_check_api_hint = (TextView) DebugActivity.this.findCachedViewById(R.id.tv_check_api_hint);
                        Intrinsics.checkExpressionValueIsNotNull(tv_check_api_hint, "tv_check_api_hint");
                        tv_check_api_hint.setText("生产");
                    }
                });
                sheetBuilder.show();
            }
        });
        ((TextView) this.findCachedViewById(R.id.tv_error_info)).setOnClickListener(new ThrottleClickListener() {
            // Opens the crash log list.
            @Override
            protected void onValidClick(View it) {
                DebugActivity activity = DebugActivity.this;
                activity.startActivity(new Intent(activity.getBaseContext(), ErrorInfoListActivity.class));
            }
        });

        // As with the debug switch, the stored value is applied before RealNameSwitchListener is
        // attached, so restoring it does not write it back.
        boolean realNameText = SpUtils.getBoolean("","real_name_text",false);
        Switch switch_real_name = (Switch) this.findCachedViewById(R.id.switch_real_name);
        Intrinsics.checkExpressionValueIsNotNull(switch_real_name, "switch_real_name");
        switch_real_name.setChecked(realNameText);
        ((Switch) this.findCachedViewById(R.id.switch_real_name)).setOnCheckedChangeListener(RealNameSwitchListener.INSTANCE);
        // The token is read once and held in an object reference, so the copy handler below
        // reaches the same value shown on screen.
        final Ref.ObjectRef tokenRef = new Ref.ObjectRef();
        tokenRef.element = SpUtils.getString("umeng", "umeng_token");
        TextView tvUmengKey = (TextView) this.findCachedViewById(R.id.tvUmengKey);
        Intrinsics.checkExpressionValueIsNotNull(tvUmengKey, "tvUmengKey");
        tvUmengKey.setText((String)tokenRef.element);
        ((TextView) this.findCachedViewById(R.id.tvUmengTokenCopy)).setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View it) {
                // Copies the token read at screen setup, not a freshly stored one, and then
                // confirms with a toast.
                ClipboardUtil.copyToClipboard(DebugActivity.this.getBaseContext(), (String)tokenRef.element);
                DebugActivity.this.showToastMessage("复制成功");
            }
        });

    }

    /**
     * Left empty; all setup happens in initViews.
     */
    @Override
    protected void initLogic() {
    }

    /**
     * Lazily created map from a view id to the view found for it, shared by every
     * findCachedViewById call in this activity.
     */
    private HashMap viewCache;

    /**
     * Returns the cached view for the id, or calls findViewById and caches the result. A null
     * lookup is stored too, but because get then returns null again, the next call repeats
     * findViewById.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);

        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }
}
