/*
 * Keeps the signed-in user's data and several app-wide flags in static fields reached through the
 * single INSTANCE, so every reference sees the same state. The login data is loaded from shared
 * preferences when the class is first loaded, and it is written back as JSON by saveUserData or
 * syncUserData; the chained setters only change the in-memory Data object. checkAppVersion and
 * checkLoanStatus send requests through EtcApi, and their callbacks show an update dialog or an
 * apply-success dialog on the current activity. Once dialogShowing is set, further version checks
 * are skipped until resetDialogShowing clears it.
 */
package com.welmenix.etc.util;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.base.view.dialog.UpdateDialog;
import com.welmenix.etc.bean.CheckVersionReq;
import com.welmenix.etc.bean.CheckVersionRes;
import com.welmenix.etc.bean.HomePemissionResponse;
import com.welmenix.etc.bean.LoginResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.etc.model.LoanDetailResponse;
import com.welmenix.etc.mvp.etc.model.LoanDetialRequest;
import com.welmenix.etc.mvp.etc.view.LoanDetailActivity;

/**
 * Description: 当前用户登录会话信息
 */

public final class UserSession {
    private static  LoginResponse.Data    mLoginData; //当前登录用户返回的所有数据
    private static HomePemissionResponse permission;
    private static AMapLocation aMapLocation;
    private static  String     updateUrl;
    private static boolean needUpdate;
    private static String updateDesc;
    private static boolean dialogShowing;
    private static boolean forceUpdate;
    private static String selectedRegion;
    private static String tabPicVersion;
    private static Notification notification;
    private static int statusCode;
    private static boolean hasApplySuccessDialogShow;
    /**
     * The instance methods read and write only static fields, so this object carries no state of
     * its own and serves as the shared entry point.
     */
    public static final UserSession INSTANCE = new UserSession();

    /**
     * user data is not null
     */
    static {
        // The preference file and key here must match the ones saveUserData and clearUserData use;
        // an empty or missing string gives a fresh Data instead of parsing.
        String userData = SpUtils.getString("spInfo", "USER_DATA_KEY");
        mLoginData = TextUtils.isEmpty(userData) ? new LoginResponse().new Data() : JsonUtils.fromJson(userData, LoginResponse.Data.class);
        // Covers a parse that yields null, so mLoginData is non-null after the class loads.
        if (mLoginData == null) mLoginData = new LoginResponse().new Data();
    }

    /**
     * Private so that INSTANCE is the only object callers can obtain.
     */
    private UserSession() {
    }

    public String getSelectedRegion() {
        return selectedRegion;
    }

    public void setSelectedRegion(String selectedRegion) {
        // The assignment goes through this but lands in a static field, so the value is shared
        // with every other reference.
        this.selectedRegion = selectedRegion;
    }

    public String getTabPicVersion() {
        return tabPicVersion;
    }

    public void setTabPicVersion(String tabPicVersion) {
        this.tabPicVersion = tabPicVersion;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setStatusCode(int code) {
        statusCode = code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setApplySuccessShown(boolean shown) {
        hasApplySuccessDialogShow = shown;
    }

    public boolean isApplySuccessShown() {
        return hasApplySuccessDialogShow;
    }

    /**
     * Replaces the in-memory data and stores it as JSON under the key the static block reads, so
     * the next process start restores it.
     */
    public void saveUserData(LoginResponse.Data data) {
        mLoginData = data;
        SpUtils.putString("spInfo", "USER_DATA_KEY", JsonUtils.toJson(data));
    }

    public void syncUserData() {
        // Setters such as setToken or setPassFlag change mLoginData only in memory; call this
        // afterwards to persist those changes.
        saveUserData(mLoginData);
    }

    public void clearUserData() {
        // Removing the key means a later process start also begins with an empty Data, matching
        // the in-memory reset on the next line.
        SpUtils.removeKey("spInfo", "USER_DATA_KEY");
        mLoginData = new LoginResponse().new Data();
    }

    public boolean hasToken() {
        return StringUtils.isNotEmpty(mLoginData.getToken());
    }

    public HomePemissionResponse getPermission() {
        return permission;
    }

    public boolean isPassFlagOk() {
        // True only for a pass flag of 0 or 1; any other value, for example 2, gives false.
        return mLoginData.getPassFlage() == 0 || mLoginData.getPassFlage() == 1;
    }

    public UserSession setPassFlag(int passFlag) {
        mLoginData.setPassFlage(passFlag);
        return this;
    }

    public boolean isLoggedOut() {
        // Looks only at the isLogin field and not at the token, so this and hasToken are separate
        // checks.
        return mLoginData.getIsLogin() == 0;
    }

    public String getUserId() {
        return mLoginData.getUserId();
    }

    public String getToken() {
        return mLoginData.getToken();
    }

    public String getUid() {
        // A null data object or an empty uid yields an empty string.
        return mLoginData != null && !StringUtils.isEmpty(mLoginData.getUid()) ? mLoginData.getUid() : "";
    }

    public String getAdmdiv() {
        return mLoginData.getAdmdiv();
    }

    public UserSession setAdmdiv(String admdiv) {
        mLoginData.setAdmdiv(admdiv);
        return this;
    }

    public UserSession setFaceImageFlag(int flag) {
        mLoginData.setFaceImageFlag(flag);
        return this;
    }

    public String getUserName() {
        return mLoginData.getUserName();
    }

    public UserSession setUserName(String peoleName) {
        mLoginData.setUserName(peoleName);
        return this;
    }

    public String getPhoto() {
        // A null or empty photo is returned as an empty string.
        return TextUtils.isEmpty(mLoginData.getPhoto()) ? "" : mLoginData.getPhoto();
    }

    public UserSession setPhoto(String photo) {
        mLoginData.setPhoto(photo);
        return this;
    }

    public String getNickname() {
        return mLoginData.getNickname();
    }

    public UserSession setNickname(String nickName) {
        mLoginData.setNickname(nickName);
        return this;
    }

    public String getSex() {
        // A null or empty sex value is returned as "-1".
        return TextUtils.isEmpty(mLoginData.getSex()) ? "-1" : mLoginData.getSex();
    }

    public UserSession setSex(String sex) {
        mLoginData.setSex(sex);
        return this;
    }

    public String getMobi() {
        return mLoginData.getMobi();
    }

    public UserSession setMobi(String phone) {
        mLoginData.setMobi(phone);
        return this;
    }

    public UserSession setToken(String token) {
        mLoginData.setToken(token);
        return this;
    }

    public UserSession setPermission(HomePemissionResponse permission) {
        this.permission = permission;
        return this;
    }

    public boolean isRealNameAuthed() {
        // Any realtype other than 0 counts as authenticated; a null data object gives false.
        return mLoginData == null ? false : mLoginData.getRealtype() != 0;
    }

    public void setLocation(AMapLocation aMapLocation) {
        UserSession.aMapLocation = aMapLocation;
    }

    public AMapLocation getLocation() {
        return aMapLocation;
    }

    /**
     * 获取ewalletstatus值，默认为-1。表示用户的电子钱包状态
     */
    public Integer getEwalletStatus() {
        if (mLoginData == null) return -1;
        return mLoginData.getEwalletstatus();
    }

    /**
     * 保存ewalletstatus的值。
     */
    public UserSession setEwalletStatus(int status) {
        mLoginData.setEwalletstatus(status);
        return this;
    }

    public boolean isFaceGateOpen() {
        // Returns false only when realtype is 3 and the face image flag is 1; every other
        // combination, such as realtype 3 with flag 0, returns true.
        if (mLoginData.getRealtype() == 3 && mLoginData.getFaceImageFlag() == 1) {
            return false;
        } else {
            return true;
        }
    }

    public UserSession setRealtype(int realtype) {
        mLoginData.setRealtype(realtype);
        return this;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void checkAppVersion(Context context, String versionCode) {
        // dialogShowing is set both when the update dialog is shown and when the server reports
        // the app is already latest, so after either outcome no further check is sent until
        // resetDialogShowing is called.
        if(dialogShowing) return;
        // A live current activity is required because the callback shows its dialog on that
        // activity, not on the passed context.
        if(MyApplication.getInstance().getCurrentActivity() == null || MyApplication.getInstance().getCurrentActivity().isFinishing()) return ;
        CheckVersionReq req = new CheckVersionReq();
        req.setCurVersion(versionCode);
        EtcApi.checkVersion(context, req, new CheckVersionCallback());
    }

    public void checkLoanStatus(Context context) {
        LoanDetialRequest req = new LoanDetialRequest("0");
        EtcApi.queryLoanDetail(context, req, new LoanDetailCallback());
    }

    /**
     * These helpers take a session but assign static fields, so the argument only acts as the
     * receiver; the version callback passes INSTANCE.
     */
    private static void setNeedUpdate(UserSession session, boolean update) {
        session.needUpdate = update;
    }

    private static void setUpdateDesc(UserSession session, String updateDesc) {
        session.updateDesc = updateDesc;
    }

    private static void setUpdateUrl(UserSession session, String updateUrl) {
        session.updateUrl = updateUrl;
    }

    private static void setForceUpdate(UserSession session, boolean forceUpdate) {
        session.forceUpdate = forceUpdate;
    }

    private static void setDialogShowing(UserSession session, boolean showing) {
        session.dialogShowing = showing;
    }

    public void showUpdateDialog() {
        // The dialog uses whatever updateDesc, updateUrl and forceUpdate were last stored by
        // CheckVersionCallback, and dialogShowing is raised before showing so checkAppVersion
        // stays idle meanwhile.
        if(MyApplication.getInstance().getCurrentActivity() == null || MyApplication.getInstance().getCurrentActivity().isFinishing()) return ;
            dialogShowing = true;
            new UpdateDialog(MyApplication.getInstance().getCurrentActivity(), updateDesc, updateUrl, forceUpdate).show();
    }

    /**
     * Clears the apply-success flag whenever that dialog closes, whether through the cancel icon,
     * the view button or another dismissal.
     */
    static final class DismissResetListener implements DialogInterface.OnDismissListener {
        public static final DismissResetListener INSTANCE = new DismissResetListener();

        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            UserSession.INSTANCE.setApplySuccessShown(false);
        }
    }

    /**
     * Registered before show so that the resize runs on the dialog's first layout pass.
     */
    static final class DialogResizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final CommonDialog dialog;

        @Override
        public final void onGlobalLayout() {
            // Set once, then the listener is removed: setLayoutParams asks for another layout pass,
            // which would call it again. For example, a measured width of 800 px gives a height of
            // 1000 px.
            ViewGroup.LayoutParams layoutParams = ((RelativeLayout) dialog.getView(R.id.rl_dialog)).getLayoutParams();
            // keep the dialog's height at width / 0.8
            layoutParams.height = (int) (((RelativeLayout) dialog.getView(R.id.rl_dialog)).getMeasuredWidth() / 0.8D);
            ((RelativeLayout) dialog.getView(R.id.rl_dialog)).setLayoutParams(layoutParams);
            dialog.getView(R.id.rl_dialog).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        DialogResizeListener(CommonDialog dialog) {
            this.dialog = dialog;
        }
    }

    static final class OpenLoanDetailListener implements View.OnClickListener {
        final CommonDialog dialog;

        @Override
        public final void onClick(View it) {
            // Uses the activity that is current at click time, which can differ from the one the
            // dialog was built on.
            Intent detailIntent = new Intent(MyApplication.getInstance().getCurrentActivity(), LoanDetailActivity.class);
            MyApplication.getInstance().getCurrentActivity().startActivity(detailIntent);
            // Dismissing here also triggers DismissResetListener, resetting the apply-success
            // flag.
            dialog.dismiss();
        }

        OpenLoanDetailListener(CommonDialog dialog) {
            this.dialog = dialog;
        }
    }

    static final class CloseDialogListener implements View.OnClickListener {
        final CommonDialog dialog;

        @Override
        public final void onClick(View it) {
            dialog.dismiss();
        }

        CloseDialogListener(CommonDialog dialog) {
            this.dialog = dialog;
        }
    }

    public void showApplySuccessDialog() {
        if(MyApplication.getInstance().getCurrentActivity() == null || MyApplication.getInstance().getCurrentActivity().isFinishing()) return ;
        // The cancel icon, the resize listener and the view button are all wired before show, so
        // each is in place for the first layout and first tap.
        final CommonDialog dialog = new CommonDialog.DialogBuilder(MyApplication.getInstance().getCurrentActivity()).setLayout(R.layout.dialog_etc_apply_success).applyDefaultSize().applyDefaultStyle().build();
        dialog.setOnClickListener(R.id.iv_cancel, new CloseDialogListener(dialog));
        RelativeLayout dialogLayout = (RelativeLayout) dialog.getView(R.id.rl_dialog);
        dialogLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DialogResizeListener(dialog));
        dialog.setOnClickListener(R.id.bt_view, new OpenLoanDetailListener(dialog));
        dialog.setOnDismissListener(DismissResetListener.INSTANCE);
        // Stays true until the dialog is dismissed; DismissResetListener then sets it back to
        // false.
        this.hasApplySuccessDialogShow = true;
        dialog.show();
    }

    public void resetDialogShowing() {
        // Until this runs, checkAppVersion returns immediately after either callback outcome has
        // set dialogShowing.
        dialogShowing = false;
    }

    public boolean isReleaseBuild() {
        return  "release".equals("check");
    }

    /**
     * Failures are ignored and leave dialogShowing unchanged, so a later checkAppVersion can send
     * the request again.
     */
    public static final class CheckVersionCallback extends ResponseCallback<CheckVersionRes> {
        @Override
        public void onFailure(String error) {
        }

        @Override
        public void onSuccess(CheckVersionRes response) {
            // Without a current activity nothing is stored or shown, and dialogShowing stays as it
            // was.
            if(MyApplication.getInstance().getCurrentActivity() == null){
                return ;
            }
            if (response != null && response.getData() != null) {

                // On a latestFlag of "1" only dialogShowing is set; any other value, including
                // null, stores the update details and shows the dialog.
                if ("1".equals(response.getData().getLatestFlag())) {
                    setDialogShowing(UserSession.INSTANCE, true);
                } else {
                    UserSession.INSTANCE.setNeedUpdate(UserSession.INSTANCE, true);
                    // forceUpdate is true only when forceFlag is exactly "1"; null or "0" both
                    // give false.
                    UserSession.INSTANCE.setForceUpdate(UserSession.INSTANCE, "1".equals(response.getData().getForceFlag()));
                    UserSession.INSTANCE.setUpdateUrl(UserSession.INSTANCE, response.getData().getUpdateUrl());
                    UserSession.INSTANCE.setUpdateDesc(UserSession.INSTANCE, response.getData().getUpdateDesc());
                    UserSession.INSTANCE.showUpdateDialog();
                }

            }
        }
    }

    /**
     * Failures are ignored, so no dialog appears and the apply-success flag is unchanged.
     */
    public static final class LoanDetailCallback extends ResponseCallback<LoanDetailResponse> {
        @Override
        public void onFailure(String error) {
        }

        @Override
        public void onSuccess(LoanDetailResponse response) {
            if (MyApplication.getInstance().getCurrentActivity() == null) {
                return;
            }
            if (response != null && response.getData() != null) {
                boolean needOpen = "1".equals(response.getData().getLoanremflag());
                // Skips the dialog when LoanDetailActivity is already in front, because the
                // dialog's view button would open that same screen; a loanremflag other than "1",
                // including null, also shows nothing.
                if (needOpen && !(MyApplication.getInstance().getCurrentActivity() instanceof LoanDetailActivity)) {
                    UserSession.INSTANCE.showApplySuccessDialog();
                }

            }
        }
    }
}
