/*
 * Settings screen that draws either the signed-in or the guest state from UserSession and sends
 * each settings row to its own screen. initViews fills in the version label and points every row
 * at onClick. onResume calls refreshUserInfo each time, so changes made in other screens show up
 * when the user returns. refreshUserInfo also stores two values in the FeedbackSubmitPresenter,
 * the password flag and the photo URL, which onClick and the avatar loader read back later. Cache
 * clearing runs on a worker thread and reports back through the handler field with message 1024.
 * Logout is handed to the presenter, and onLogoutSuccess and onLogoutFailure, from the
 * FeedbackSubmitView contract, update the screen for each outcome.
 */
package com.welmenix.etc.mvp.setting.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DialogManager;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.mvp.finger.activity.FingerInitActivityNew;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.password.view.ForgetPasswordActivity;
import com.welmenix.etc.mvp.password.view.UpdatePasswordActivity;
import com.welmenix.etc.mvp.setting.contract.FeedbackSubmitContract;
import com.welmenix.etc.mvp.setting.presenter.FeedbackSubmitPresenter;
import com.welmenix.etc.mvp.view.EditPersonalInfoActivity;
import com.welmenix.etc.mvp.view.telchange.TelephoneChangeActivity;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.ShareDialog;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 设置页面
 */
public final class SettingActivity extends BaseActivity<FeedbackSubmitContract.FeedbackSubmitView, FeedbackSubmitPresenter> implements View.OnClickListener, FeedbackSubmitContract.FeedbackSubmitView {

    /**
     * The handler is created in a field initializer with no Looper argument, so it binds to the
     * thread that constructs the activity, which is the main thread. The cache worker posts 1024
     * here so the dialog and views are only touched on that thread. Returning false also passes
     * the message on to the Handler's own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            // 1024 is the only code handled. It is sent after FileUtils.clearCache returns, so the
            // progress dialog closes and the size label is read again once the files are gone.
            if (msg.what == 1024) {
                DialogManager.dismissDialog();
                showCacheSize();
                showToastMessage("成功清除缓存");
            }
            return false;
        }
    });

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_setting_layout);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitle(getString(R.string.setting));
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks for basic package info. If the lookup throws, the version label keeps
            // its layout text, and the listeners are still bound because bindClickListeners is
            // called after the catch.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            AppCompatTextView version_code = (AppCompatTextView) findCachedViewById(R.id.version_code);
            version_code.setText(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        bindClickListeners();
    }

    /**
     * Points every row at onClick, which tells the rows apart by view id. Each cast must match the
     * layout's view type: rl_cache is a LinearLayout and quit_login is a text view, unlike the
     * RelativeLayout rows.
     */
    private final void bindClickListeners() {
        ((RelativeLayout) findCachedViewById(R.id.self_info_view)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.auth_view)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.pw_view)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.share_view)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.quetion_view)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.about_our_view)).setOnClickListener(this);
        ((AppCompatTextView) findCachedViewById(R.id.quit_login)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.telphone_change)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.finger_login_view)).setOnClickListener(this);
        ((LinearLayout) findCachedViewById(R.id.rl_cache)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.rl_user_guide)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(R.id.rl_user_protocal)).setOnClickListener(this);
    }

    /**
     * No data is loaded at start; all screen state comes from UserSession when refreshUserInfo
     * runs on resume.
     */
    @Override
    protected void initLogic() {
    }

    protected FeedbackSubmitPresenter newPresenter() {
        return new FeedbackSubmitPresenter();
    }

    @Override
    public FeedbackSubmitPresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Reads UserSession again and redraws the header, password label, logout button and avatar. It
     * runs on every resume and again after logout, so each branch must set every visibility
     * explicitly rather than rely on what an earlier pass left behind.
     */
    private final void refreshUserInfo() {
        ((FeedbackSubmitPresenter) this.presenter).setSubmitting(UserSession.INSTANCE.isPassFlagOk());
        AppCompatTextView pw_change = (AppCompatTextView) findCachedViewById(R.id.pw_change);
        int passwordLabelRes;
        if (((FeedbackSubmitPresenter) this.presenter).isSubmitting()) {
            passwordLabelRes = R.string.str_change_password;
        } else {
            passwordLabelRes = R.string.set_pw_login;
        }

        pw_change.setText(getString(passwordLabelRes));
        if (UserSession.INSTANCE.hasToken()) {
            String sex = UserSession.INSTANCE.getSex();

            String headUrl = UserSession.INSTANCE.getPhoto();

            String name = UserSession.INSTANCE.getNickname();

            // The real name is read only for real-name-authenticated users; otherwise it stays
            // empty, which later hides the row and blanks its text.
            String realName = "";
            if (UserSession.INSTANCE.isRealNameAuthed()) {
                realName = UserSession.INSTANCE.getUserName();
            }

            Logger.debug("setting---->", "setting" + sex + headUrl + name + realName);
            ((FeedbackSubmitPresenter) this.presenter).setDescription(UserSession.INSTANCE.getMobi());
            ((AppCompatTextView) findCachedViewById(R.id.nick_name)).setTextColor(ContextCompat.getColor(this, R.color.black));
            AppCompatTextView nick_name = (AppCompatTextView) findCachedViewById(R.id.nick_name);
            nick_name.setText(name);
            AppCompatTextView real_name = (AppCompatTextView) findCachedViewById(R.id.real_name);
            boolean flagRealName;

            boolean isEmpty;
            isEmpty = realName == null || realName.length() == 0;

            if (isEmpty) {
                flagRealName = true;
            } else {
                flagRealName = false;
            }

            int realNameVisibility;
            if (flagRealName) {
                // An empty real name hides the row.
                realNameVisibility = View.GONE;
            } else {
                realNameVisibility = View.VISIBLE;
            }

            real_name.setVisibility(realNameVisibility);
            ((AppCompatTextView) findCachedViewById(R.id.real_name)).setTextColor(Color.parseColor("#4a4a4a"));
            AppCompatTextView nickNameView = (AppCompatTextView) findCachedViewById(R.id.nick_name);
            boolean nameSwitch;

            isEmpty = name == null || name.length() == 0;

            if (isEmpty) {
                nameSwitch = true;
            } else {
                nameSwitch = false;
            }

            // nameSwitch ^ true inverts the flag, so the nickname view is visible only when the
            // nickname is non-empty; its black text color was set above either way.
            nickNameView.setVisibility(nameSwitch ^ true ? View.VISIBLE : View.GONE);
            AppCompatTextView realNameView = (AppCompatTextView) findCachedViewById(R.id.real_name);
            boolean realNameEmpty;

            isEmpty = realName == null || realName.length() == 0;

            if (isEmpty) {
                realNameEmpty = true;
            } else {
                realNameEmpty = false;
            }

            // Null and empty are treated the same. For example, an authenticated user whose user
            // name is A gets a visible row reading 姓名：A, while a user who is not authenticated
            // gets a hidden row with empty text.
            String realNameStr;
            if (realNameEmpty) {
                realNameStr = "";
            } else {
                realNameStr = "姓名：" + realName;
            }

            realNameView.setText(realNameStr);
            // Avatar badge: users who are not real-name authenticated get set_no. For
            // authenticated users, an empty sex and the value "2" both give set_man, and any other
            // non-empty value, for example "1", gives set_women.
            if (UserSession.INSTANCE.isRealNameAuthed()) {
                boolean sexSwitch;

                isEmpty = sex == null || sex.length() == 0;

                if (isEmpty) {
                    sexSwitch = true;
                } else {
                    sexSwitch = false;
                }

                int manDrawable = R.drawable.set_man;
                int resource;
                if (!sexSwitch) {
                    if (!"2".equals(sex)) {
                        resource = R.drawable.set_women;
                    } else {
                        resource = manDrawable;
                    }

                    ((AppCompatImageView) findCachedViewById(R.id.male_img))
                            .setBackgroundResource(resource);
                } else {
                    ((AppCompatImageView) findCachedViewById(R.id.male_img))
                            .setBackgroundResource(R.drawable.set_man);
                }
            } else {
                ((AppCompatImageView) findCachedViewById(R.id.male_img))
                        .setBackgroundResource(R.drawable.set_no);
            }

            // The signed-in state shows the logout button and the profile arrow; the guest branch
            // below hides both.
            AppCompatTextView quit_login = (AppCompatTextView) findCachedViewById(R.id.quit_login);
            quit_login.setVisibility(View.VISIBLE);

            AppCompatImageView self_info_arrow = (AppCompatImageView) findCachedViewById(R.id.self_info_arrow);
            self_info_arrow.setVisibility(View.VISIBLE);
        } else {
            Logger.debug("setting---->", "setting-----");

            // Without a token, the real-name row is reused as a login prompt in the accent color.
            // It is made visible even if an earlier signed-in pass hid it, and the nickname is
            // hidden.
            AppCompatTextView real_name = (AppCompatTextView) findCachedViewById(R.id.real_name);
            real_name.setText(getString(R.string.login_in));
            ((AppCompatTextView) findCachedViewById(R.id.real_name)).setTextColor(ContextCompat.getColor(this, R.color.color_597FFA));

            AppCompatTextView realNameView = (AppCompatTextView) findCachedViewById(R.id.real_name);
            realNameView.setVisibility(View.VISIBLE);

            AppCompatTextView nick_name = (AppCompatTextView) findCachedViewById(R.id.nick_name);
            nick_name.setVisibility(View.GONE);

            ((AppCompatImageView) findCachedViewById(R.id.male_img))
                    .setBackgroundResource(R.drawable.set_no);

            AppCompatTextView quit_login = (AppCompatTextView) findCachedViewById(R.id.quit_login);
            quit_login.setVisibility(View.GONE);

            AppCompatImageView self_info_arrow = (AppCompatImageView) findCachedViewById(R.id.self_info_arrow);
            self_info_arrow.setVisibility(View.GONE);

        }

        // The presenter's contact info holds the avatar URL. A null photo becomes the empty
        // string, so the loader is never given null, and icon_head_defalut is passed for both of
        // the loader's image-resource arguments.
        if (UserSession.INSTANCE.getPhoto() == null) {
            ((FeedbackSubmitPresenter) this.presenter).setContactInfo("");
        } else {
            FeedbackSubmitPresenter submitPresenter = (FeedbackSubmitPresenter) this.presenter;
            String photo = UserSession.INSTANCE.getPhoto();
            submitPresenter.setContactInfo(photo);
        }

        GlideUtils.getInstance()
                .loadCircleImage(getBaseContext(), ((FeedbackSubmitPresenter) this.presenter).getContactInfo(),
                        ((ImageView) findCachedViewById(R.id.head_img)), R.drawable.icon_head_defalut, R.drawable.icon_head_defalut);
        this.showCacheSize();
    }

    /**
     * Formats the FileUtils.getCacheSize value with at most two decimals and no padding zeros,
     * then appends a fixed MB suffix: 3.14159 shows as 3.14MB and 2.0 as 2MB. The handler also
     * calls it after cache clearing, so it must run on the main thread.
     */
    public final void showCacheSize() {
        double size = FileUtils.getCacheSize(this, 3);
        DecimalFormat dFormat = new DecimalFormat("##.##");
        AppCompatTextView tv_cache = (AppCompatTextView) findCachedViewById(R.id.tv_cache);
        tv_cache.setText(dFormat.format(size) + "MB");

    }

    /**
     * Order matters here. The session is cleared first so that refreshUserInfo redraws the guest
     * state. The sticky LoginEvent with login set to false is kept by EventBus for subscribers
     * that register later as well as current ones. The avatar URL in the presenter is reset last.
     */
    @Override
    public void onLogoutSuccess() {
        this.clearLoginInfo();
        this.refreshUserInfo();
        LoginEvent event = new LoginEvent();
        event.setLogin(false);
        EventBus.getDefault().postSticky(event);
        ((FeedbackSubmitPresenter) this.presenter).setContactInfo("");
    }

    @Override
    public void onLogoutFailure(String text) {
        // The failure text passed in is not shown; the user always sees the same retry message.
        ToastUtil.showLongToast(this, this.getString(R.string.quit_login_fail_retry));
    }

    public final void clearLoginInfo() {
        UserSession.INSTANCE.clearUserData();
    }

    /**
     * Dispatches on view id through a nested chain: each level handles one id and otherwise falls
     * into the next level. A null view gives a null id, which passes every level and matches
     * nothing, so the click is ignored. A new row must be added inside the innermost branch, or
     * its id will never be reached.
     */
    @Override
    public void onClick(View view) {
        Integer id = view != null ? view.getId() : null;
        if (id == null || id != R.id.self_info_view) {
            if (id == null || id != R.id.auth_view) {
                if (id == null || id != R.id.pw_view) {
                    if (id == null || id != R.id.rl_cache) {
                        if (id == null || id != R.id.share_view) {
                            if (id == null || id != R.id.quetion_view) {
                                if (id == null || id != R.id.about_our_view) {
                                    if (id == null || id != R.id.quit_login) {
                                        if (id == null || id != R.id.rl_user_guide) {
                                            if (id == null || id != R.id.rl_user_protocal) {
                                                if (id != null && id == R.id.telphone_change) {
                                                    // Phone change and fingerprint login both require a
                                                    // token; without one, checkLogin shows the guest
                                                    // dialog and the navigation is skipped.
                                                    if (this.checkLogin()) {
                                                        this.startActivity(new Intent(this, TelephoneChangeActivity.class));
                                                    }
                                                } else if (id != null && id == R.id.finger_login_view) {
                                                    if (this.checkLogin()) {
                                                        // Fingerprint setup needs API 23 (Marshmallow) or
                                                        // newer; older systems get a toast instead.
                                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                            ToastUtil.showToast(this, "当前系统版本不支持此功能");
                                                        } else {
                                                            this.startActivity(new Intent(this, FingerInitActivityNew.class));
                                                        }
                                                    }
                                                }
                                            } else {
                                                ActivityNavigator.INSTANCE.openUserProtocol(this);
                                            }
                                        } else {
                                            this.startActivity(new Intent(this, UserGuideActivity.class));
                                        }
                                    } else {
                                        this.showLogoutDialog();
                                    }
                                } else {
                                    this.startActivity(new Intent(this, AboutActivity.class));
                                }
                            } else {
                                this.startActivity(new Intent(this, FeedBackActivity.class));
                            }
                        } else {
                            // share_view arrives here.
                            this.showShareDialog();
                        }
                    } else {
                        // A size of exactly 0.0 means there is nothing to clear, so the user gets
                        // a toast and no confirmation dialog is built.
                        double size = FileUtils.getCacheSize(this, 1);
                        if (size == 0.0D) {
                            this.showToastMessage("暂无缓存");
                            return;
                        }

                        final CommonHintDialog dialog = new CommonHintDialog(this,
                                "提示", "是否确定清除缓存");
                        dialog.setRightButton("确定", new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                // Confirming closes the prompt, shows the shared progress dialog,
                                // and clears the files on a new thread so the main thread is not
                                // blocked. The worker only posts 1024, which leaves dismissing the
                                // dialog and updating the label to the handler.
                                dialog.dismiss();
                                DialogManager.showDialog(SettingActivity.this, false, null);
                                (new Thread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        FileUtils.clearCache(SettingActivity.this);
                                        SettingActivity.this.getHandler().sendEmptyMessage(1024);
                                    }
                                })).start();
                            }
                        });
                        dialog.show();
                    }
                } else if (this.checkLogin()) {
                    // Reads the flag that refreshUserInfo stored on the last resume: when it is
                    // set, the update screen opens; otherwise the forget-password screen opens.
                    if (((FeedbackSubmitPresenter) this.presenter).isSubmitting()) {
                        this.startActivity(new Intent(this, UpdatePasswordActivity.class));
                    } else {
                        this.startActivity(new Intent(this, ForgetPasswordActivity.class));
                    }
                }
            } else if (UserSession.INSTANCE.isRealNameAuthed()) {
                // The real-name row needs no login check: authenticated users see their
                // certification info, and everyone else goes to the real-name flow.
                ActivityNavigator.INSTANCE.openCertificationInfo(this);
            } else {
                ActivityNavigator.INSTANCE.openRealName(this);
            }
        } else if (UserSession.INSTANCE.hasToken()) {
            this.startActivity(new Intent(this, EditPersonalInfoActivity.class));
        } else {
            // Guests tapping the profile row go straight to login, tagged from=setting like the
            // guest dialog's login button.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from", "setting");
            this.startActivity(intent);
        }

    }

    /**
     * Returns whether a token exists. When there is none, it also opens the guest dialog, so
     * callers only need to skip their action on false.
     */
    public final boolean checkLogin() {
        if (!UserSession.INSTANCE.hasToken()) {
            this.showGuestDialog();
            return false;
        } else {
            return true;
        }
    }

    private final void showGuestDialog() {
        // The left button cancels through CancelClickListener; the right button opens login tagged
        // from=setting and then dismisses the dialog.
        final CommonHintDialog dialog = new CommonHintDialog(this);
        dialog.setContent("当前为游客，请使用账号密码登录后查看。立刻跳转登录页面？");
        dialog.setRightButton("登录/注册", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                intent.putExtra("from", "setting");
                SettingActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setLeftButton("取消", new CancelClickListener(dialog));
        dialog.show();
    }

    public final void showShareDialog() {
        (new ShareDialog.ShareDialogBuilder(this)).build().show();
    }

    public final void showLogoutDialog() {
        // The confirmation dialog uses the decide_login_out text, and only a right button is set,
        // which carries the logout action.
        final CommonHintDialog dialog = new CommonHintDialog(this, this.getString(R.string.decide_login_out));
        dialog.setRightButton("退出", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                // Confirming hands off to the presenter's logout, then closes the dialog.
                SettingActivity.presenterOf(SettingActivity.this).logout(SettingActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Created lazily by findCachedViewById; it maps view ids to views found in this activity.
     */
    private HashMap viewCache;

    /**
     * Finds a view once and then reuses it. A null result is stored but treated as a miss, so a
     * view missing from the layout is searched for again on each call. Callers cast the result to
     * the exact view type.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View v = (View) viewCache.get(id);

        if (v == null) {
            v = findViewById(id);
            viewCache.put(id, v);
        }

        return v;
    }

    /**
     * Static accessor that lets the anonymous listeners reach the presenter with its concrete
     * type.
     */
    public static final FeedbackSubmitPresenter presenterOf(SettingActivity activity) {
        return (FeedbackSubmitPresenter) activity.presenter;
    }

    /**
     * Used by the cache-clearing worker thread to post its completion message to the main-thread
     * handler.
     */
    public final Handler getHandler() {
        return handler;
    }

}
