/*
 * Launches the app's screens from any Activity, packing arguments into Bundle extras and gating
 * entry on session state. Public open methods pick a target class, extras, a request code and two
 * flags, then pass through a chain of private overloads that all end in
 * startWithBundleForResultCheckedLogin and startIntent. startIntent reads UserSession at call
 * time: without a token it shows the guest dialog, without real-name status (when required) the
 * real-name dialog, and otherwise it starts the Activity. handleUri maps keyword URIs onto the
 * same methods, and the package's listener and permission callback classes call back into
 * INSTANCE.
 */
package com.welmenix.etc.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.util.NetworkUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.common.view.DebugActivity;
import com.welmenix.etc.mvp.bankcard.view.MyBankCardListActivity;
import com.welmenix.etc.mvp.base.model.BaseSendCodeModel;
import com.welmenix.etc.mvp.base.view.BaseSendCodeActivity;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;
import com.welmenix.etc.mvp.carcommunity.view.CarCommunityDetailActivity;
import com.welmenix.etc.mvp.carcommunity.view.CarCommunityMessageListActivity;
import com.welmenix.etc.mvp.carcommunity.view.PoiSearchActivity;
import com.welmenix.etc.mvp.carcommunity.view.PublishContentActivity;
import com.welmenix.etc.mvp.certification.CertificationInfoActivity;
import com.welmenix.etc.mvp.etc.view.AddAssociatedUserActivity;
import com.welmenix.etc.mvp.ewallet.view.EWalletActivity;
import com.welmenix.etc.mvp.home.view.OilPriceEstimateActivity;
import com.welmenix.etc.mvp.home.view.ProvinceListActivity;
import com.welmenix.etc.mvp.lab.activity.LabActivity;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.message.view.MessageListActivity;
import com.welmenix.etc.mvp.officialtask.view.OfficialMissionActivity;
import com.welmenix.etc.mvp.serve.model.ViolationRequest;
import com.welmenix.etc.mvp.serve.view.EmegencyCallActivity;
import com.welmenix.etc.mvp.serve.view.HighHotLineHotLineListActivity;
import com.welmenix.etc.mvp.serve.view.HighWayListActivity;
import com.welmenix.etc.mvp.serve.view.LiveTrafficActivity;
import com.welmenix.etc.mvp.serve.view.ViolationQueryActivity;
import com.welmenix.etc.mvp.serve.view.ViolationResultActivity;
import com.welmenix.etc.mvp.setting.view.EtcGuideAcivity;
import com.welmenix.etc.mvp.setting.view.FeedBackDetailInfoActivity;
import com.welmenix.etc.mvp.setting.view.HistroyQuestionActivity;
import com.welmenix.etc.mvp.setting.view.LogoutAccountActivity;
import com.welmenix.etc.mvp.setting.view.LogoutAccountResultActivity;
import com.welmenix.etc.mvp.setting.view.LogoutHintActivity;
import com.welmenix.etc.mvp.setting.view.NewRealNameActivity;
import com.welmenix.etc.mvp.setting.view.PdfWebViewActivity;
import com.welmenix.etc.mvp.setting.view.UserProtocalActivity;
import com.welmenix.etc.mvp.traffic.view.MonthBillActivity;
import com.welmenix.etc.mvp.traffic.view.NewPassHistoryActivity;
import com.welmenix.etc.mvp.view.AddEtcCardActivity;
import com.welmenix.etc.mvp.view.AssociatedUserActivity;
import com.welmenix.etc.mvp.view.EtcApplyNavigationActivity;
import com.welmenix.etc.mvp.view.EtcListActivity;
import com.welmenix.etc.mvp.view.EtcOfflineInstallHintActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.mvp.view.OpenEWalletActivity;
import com.welmenix.etc.mvp.view.OutCarActivity;
import com.welmenix.etc.mvp.view.WebActivity;
import com.welmenix.etc.mvp.xmly.view.LikeAndHistoryActivity;
import com.welmenix.etc.mvp.xmly.view.RadioListActivity;
import com.welmenix.etc.mvp.xmly.view.XMLYMainActivity;
import com.welmenix.etc.mvp.xmly.view.XMLYSearchActivity;
import com.welmenix.etc.util.permission.PermissionHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面跳转工具
 */
public final class ActivityNavigator {

    /**
     * Private so INSTANCE is the only instance; no method keeps state of its own, and session data
     * is read from UserSession on each call.
     */
    private ActivityNavigator() {

    }

    /**
     * Used by callers and by the package's listener and permission callback classes, which reach
     * the private launch chain through the static open* wrappers further down.
     */
    public static final ActivityNavigator INSTANCE = new ActivityNavigator();

    // 公共方法

    public final void openMain(Activity activity) {
        // An empty tag is still stored under "tag", so MainActivity finds the key present even
        // when opened without one.
        openMainWithTag(activity, "");
    }

    public final void openMainWithTag(Activity activity, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        // Goes through startWithBundle, so there is no session check and the request code is -1.
        INSTANCE.startWithBundle(activity, MainActivity.class, bundle);
    }

    /**
     * 开通电子钱包
     */
    public final void openEWalletOpen(Activity activity) {

        // Opens with no session checks; the gated path to the same screen runs through
        // openEWalletEntry and EWalletNextStepListener, which also passes the wallet status.
        startPlain(activity, OpenEWalletActivity.class);
    }

    public final void openSendCode(Activity activity, String codeNumber, String phone, BaseSendCodeModel requestData) {
        Bundle bundle = new Bundle();
        bundle.putString("codeNumber", codeNumber);
        // Phone is stored only when non-empty; for null or "" the key is absent from the bundle.
        if (!TextUtils.isEmpty(phone)) {
            bundle.putString("phone", phone);
        }
        // The cast requires requestData to implement Serializable at run time, or it throws
        // ClassCastException; null passes the cast.
        bundle.putSerializable("requestData", (Serializable) requestData);
        // Uses the fixed request code 1910, so the caller's onActivityResult must match on that
        // value; no login check is made.
        INSTANCE.startWithBundleForResult(activity, BaseSendCodeActivity.class, bundle, 1910);
    }

    public final void openCarCommunityMessages(Activity activity) {

        // needLogin is true, so a guest gets the login dialog instead of the message list.
        startChecked(activity, CarCommunityMessageListActivity.class, true);
    }

    /**
     * 开发调试菜单
     */
    public final void openDebug(Activity activity) {

        startPlain(activity, DebugActivity.class);
    }

    public final void requestCardScan(final FragmentActivity activity, final int requestCode) {
        // The same requestCode serves both the permission request and, once permission is granted,
        // the scan screen's result, through CardScanPermissionCallback.
        PermissionHelper helper = new PermissionHelper(activity, new CardScanPermissionCallback(activity, requestCode));
        helper.requestCameraAndStoragePermission(requestCode);
    }

    public final void openViolationResult(Activity activity, ViolationRequest violationRequest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("violationRequest", (Serializable) violationRequest);
        // No login check here; only the query screen opened by openViolationQuery requires login.
        INSTANCE.startWithBundle(activity, ViolationResultActivity.class, bundle);
    }

    public final void openViolationQuery(Activity activity) {
        startChecked(activity, ViolationQueryActivity.class, true);
    }

    /**
     * 实时路况
     */
    public final void openLiveTraffic(Activity activity) {
        startChecked(activity, LiveTrafficActivity.class, true);
    }

    public final void openEmergencyCall(Activity activity) {
        // Unlike most of the service screens here, emergency call passes needLogin false, so
        // guests can open it.
        startChecked(activity, EmegencyCallActivity.class, false);
    }

    public final void openRealName(Activity activity) {
        startChecked(activity, NewRealNameActivity.class, true);
    }

    public final void openCertificationInfo(Activity activity) {
        startChecked(activity, CertificationInfoActivity.class, true);
    }

    /**
     * 跳转到添加etc卡，不需要登录
     */
    public final void openAddEtcCard(Activity activity, int requestCode) {
        startForResult(activity, AddEtcCardActivity.class, requestCode);
    }


    public final void openCarCommunityDetailFromMessage(Activity activity, String postId, String longitude, String latitude) {

        // From a message only the post id and coordinates are known: bean is null, itemType is 0
        // and requestCode is -1, so no result comes back, and with gotoComment false no login is
        // needed.
        startCarCommunityDetail(activity, -1, 0, null, postId, longitude, latitude, false, "fromMessage");
    }

    public final void openCarCommunityDetail(final Activity activity, final int requestCode, final int itemType, final CarCommunityBean bean) {
        openCarCommunityDetailWithOptions(activity, requestCode, itemType, bean, false, "fromlist");
    }

    public final void openCarCommunityDetailWithOptions(final Activity activity, final int requestCode, final int itemType, final CarCommunityBean bean, boolean gotoComment, String fromWhere) {
        // bean must be non-null because its post id is read here; coordinates are passed as empty
        // strings for list entries.
        String postid = bean.getPostid();
        startCarCommunityDetail(activity, requestCode, itemType, bean, postid, "", "", gotoComment, fromWhere);
    }

    private final void startCarCommunityDetail(Activity activity, int requestCode, int itemType, CarCommunityBean bean, String postId, String longitude, String latitude, boolean gotoComment, String fromWhere) {
        Bundle bundle = new Bundle();
        bundle.putInt("itemType", itemType);
        bundle.putSerializable("itemData", (Serializable) bean);
        // The gotoComment key is present only when the flag is true, with the value "1"; otherwise
        // the key is absent.
        if (gotoComment) {
            bundle.putString("gotoComment", "1");
        }
        bundle.putString("postId", postId);
        bundle.putString("fromWhere", fromWhere);
        bundle.putString("longitude", longitude);
        bundle.putString("latitude", latitude);
        // gotoComment doubles as needLogin, so opening straight to the comments requires a token
        // while plain viewing does not.
        startWithBundleForResultChecked(activity, CarCommunityDetailActivity.class, bundle, requestCode, gotoComment);
    }

    public final void openAssociatedUser(Activity activity, final int requestCode, String plateNum, String plateColor) {
        Bundle bundle = new Bundle();
        // Extras use the lowercase keys platenum and platecolor; openNewPassHistory uses
        // camel-case keys for the same values.
        bundle.putString("platenum", plateNum);
        bundle.putString("platecolor", plateColor);
        startWithBundleForResult(activity, AssociatedUserActivity.class, bundle, requestCode);
    }

    public final void openAddAssociatedUser(Activity activity, final int requestCode, String plateNum, String plateColor) {
        Bundle bundle = new Bundle();
        bundle.putString("platenum", plateNum);
        bundle.putString("platecolor", plateColor);
        startWithBundleForResult(activity, AddAssociatedUserActivity.class, bundle, requestCode);
    }

    public final void openOilPriceEstimate(Activity activity) {
        startPlain(activity, OilPriceEstimateActivity.class);
    }

    public final void openMessageList(Activity activity, int requestCode) {
        // Requires login; a guest gets the login dialog, and the caller's onActivityResult
        // receives nothing for requestCode.
        startForResultChecked(activity, MessageListActivity.class, requestCode, true);
    }

    public final void openOfficialMission(Activity activity) {
        // Both flags are true: a guest sees the login dialog first, and a logged-in user without
        // real-name status sees the real-name dialog.
        startCheckedLogin(activity, OfficialMissionActivity.class, true, true);
    }

    public final void openHighWayList(Activity activity, int code) {
        startForResult(activity, HighWayListActivity.class, code);
    }

    public final void openXmlyMain(Activity activity) {
        // With no network the settings dialog is shown and the screen is not opened.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showNetworkDialog(activity);
            return;
        }
        startPlain(activity, XMLYMainActivity.class);
    }

    public final void openRadioList(Activity activity, long radioId, String title, String code, String cityname) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showNetworkDialog(activity);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("radio_id", radioId);
        bundle.putString("radio_title", title);
        bundle.putString("province_code", code);
        bundle.putString("cityname", cityname);
        // Fixed request code 101 is shared with openLikeAndHistory, so a result handler cannot
        // tell these two screens apart by the code alone.
        startWithBundleForResult(activity, RadioListActivity.class, bundle, 101);
    }

    public final void openLikeAndHistory(Activity activity, String from) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showNetworkDialog(activity);
            return;
        }
        // Builds and starts the Intent directly rather than through startIntent, so only the
        // network check above applies.
        Intent intent = new Intent(activity, LikeAndHistoryActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 101);
    }

    public final void openXmlySearch(Activity activity) {
        // Unlike the other radio screens, search skips the network check and starts without a
        // request code.
        activity.startActivity(new Intent(activity, XMLYSearchActivity.class));
    }

    public final void openProvinceList(Activity activity, int code) {
        startForResult(activity, ProvinceListActivity.class, code);
    }

    public final void openPassHistory(Activity activity) {
        // Empty plate values fail the non-empty test in openNewPassHistory, so the history opens
        // with an empty bundle.
        openNewPassHistory(activity, "", "");
    }

    public final void openNewPassHistory(Activity activity, String plateNum, String plateColor) {
        Bundle bundle = new Bundle();
        // Plate number and color are stored only as a pair; if either is null or empty, neither is
        // stored.
        if (!TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(plateColor)) {
            bundle.putString("plateNum", plateNum);
            bundle.putString("plateColor", plateColor);
        }
        // Requires both a token and real-name status, checked in that order by startIntent.
        startWithBundleCheckedLogin(activity, NewPassHistoryActivity.class, bundle, true, true);
    }

    public final void openOfflineInstallHint(FragmentActivity activity) {
        startChecked(activity, EtcOfflineInstallHintActivity.class, true);
    }

    public final void openEtcApplyNavigation(Activity activity) {
        startChecked(activity, EtcApplyNavigationActivity.class, true);
    }

    public final void openWebWithTitle(FragmentActivity activity, String title, String url, boolean needLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        // needLogin comes from the caller, so the same WebActivity can open pages with or without
        // the login gate.
        startWithBundleChecked(activity, WebActivity.class, bundle, needLogin);
    }

    public final void openWeb(FragmentActivity activity, String url, boolean needLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Same as openWebWithTitle but without a title extra.
        startWithBundleChecked(activity, WebActivity.class, bundle, needLogin);
    }

    public final void openHighHotLine(Activity activity) {
        // Both flags are false, so this list opens for guests too.
        startCheckedLogin(activity, HighHotLineHotLineListActivity.class, false, false);
    }

    public final void openEtcList(Activity activity) {
        // Request code 100 is shared with openOutCar; both login and real-name status are
        // required.
        startCheckedLoginForResult(activity, EtcListActivity.class, true, true, 100);
    }

    public final void openBankCardList(FragmentActivity activity) {
        startCheckedLogin(activity, MyBankCardListActivity.class, true, true);
    }

    public final void openOutCar(Activity activity) {
        startCheckedLoginForResult(activity, OutCarActivity.class, true, true, 100);
    }

    public final void openPoiSearch(Activity activity, int requestCode) {
        startForResult(activity, PoiSearchActivity.class, requestCode);
    }

    public final void previewImages(Activity activity, int position, ArrayList<String> images) {
        // A null or empty list returns without opening anything; position is passed on unchecked.
        if (images == null || images.size() == 0) {
            return;
        }
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        int len = images.size();
        // Each URL becomes one LocalMedia at the same index, so position points at the same image
        // in both lists.
        for (int index = 0; index < len; index++) {
            String url = images.get(index);
            selectList.add(new LocalMedia());
            selectList.get(index).setPath(url);
        }
        // Opens PictureSelector's external preview with the app's default picture theme.
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, selectList);
    }

    public final void openPublishContent(Activity activity, int requestCode) {
        startForResultChecked(activity, PublishContentActivity.class, requestCode, true);
    }

    public final void openEtcGuide(Activity activity) {
        startPlain(activity, EtcGuideAcivity.class);
    }

    public final void openMonthBill(Activity activity, String currentPay, String morePay, String currenCross, String morePer, String month) {
        // Extras go straight onto the Intent and it starts with startActivity, so no session check
        // runs and no result returns.
        Intent intent = new Intent(activity, MonthBillActivity.class);
        intent.putExtra("currentPay", currentPay);
        intent.putExtra("morePay", morePay);
        intent.putExtra("currenCross", currenCross);
        intent.putExtra("morePer", morePer);
        intent.putExtra("month", month);
        activity.startActivity(intent);
    }

    public final void openUserProtocol(Activity activity) {
        startChecked(activity, UserProtocalActivity.class, true);
    }

    public final void openPdfWebView(FragmentActivity activity, String url, boolean needLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startWithBundleChecked(activity, PdfWebViewActivity.class, bundle, needLogin);
    }

    public final void openLogoutAccount(Activity activity, final int requestCode) {
        startForResultChecked(activity, LogoutAccountActivity.class, requestCode, true);
    }

    public final void openLogin(Activity activity, String from, final int requestCode) {
        Bundle bundle = new Bundle();
        // from is stored only when non-empty; the login screen itself has no session check.
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("from", from);
        }
        startWithBundleForResult(activity, LoginActivity.class, bundle, requestCode);
    }

    public final void openLogoutHint(Activity activity) {
        startChecked(activity, LogoutHintActivity.class, true);
    }

    /**
     * @param phone    手机号
     */
    public final void openLogoutAccountResult(Activity activity, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        startWithBundle(activity, LogoutAccountResultActivity.class, bundle);
    }

    public final void openLab(Activity activity) {
        startPlain(activity, LabActivity.class);
    }

    public static final void openWithBundle(ActivityNavigator whichNavigator, Activity activity, Class<?> klass, Bundle bundle) {
        // Static so classes outside the navigator, such as EWalletNextStepListener, can reach the
        // private startWithBundle; the navigator to use is passed in.
        whichNavigator.startWithBundle(activity, klass, bundle);
    }

    public static final void openWithBundleForResult(ActivityNavigator whichNavigator, Activity activity, Class<?> klass, Bundle bundle, int requestCode) {
        // Lets CardScanPermissionCallback start the scan screen with its own extras and request
        // code.
        whichNavigator.startWithBundleForResult(activity, klass, bundle, requestCode);
    }

    public static final void openChecked(ActivityNavigator whichNavigator, Activity activity, Class<?> klass, boolean needLogin) {
        // Lets SpeechPermissionCallback open a screen through the same login check as the instance
        // methods.
        whichNavigator.startChecked(activity, klass, needLogin);
    }

    public final void requestSpeechHelper(FragmentActivity activity, final int requestCode) {
        // requestCode goes only to the permission request; on grant, SpeechPermissionCallback
        // opens the speech screen with login required and request code -1.
        PermissionHelper helper = new PermissionHelper(activity, new SpeechPermissionCallback(activity));
        helper.requestRecordAudioPermission(requestCode);
    }

    // 跳转并检查业务权限

    public final void openEWalletEntry(Activity activity) {

        // 检查游客
        if (!UserSession.INSTANCE.hasToken()) {
            // Returns right after the dialog, so real-name and wallet status are never consulted
            // for guests.
            INSTANCE.showGuestDialog(activity);
            return;
        }

        // 检查实名
        if (!UserSession.INSTANCE.isRealNameAuthed()) {
            // Reached only with a token; users without real-name status stop here.
            INSTANCE.showRealNameDialog(activity);
            return;
        }

        // 检查电子钱包
        if (UserSession.INSTANCE.getEwalletStatus() != null
                && UserSession.INSTANCE.getEwalletStatus() == 1) {
            // Status 1 opens the wallet directly with no further checks.
            startPlain(activity, EWalletActivity.class);
            return;
        }

        // 状态为2时只提示
        if (UserSession.INSTANCE.getEwalletStatus() != null
                && UserSession.INSTANCE.getEwalletStatus() == 2) {
            // Status 2 only shows the tips toast and opens nothing.
            ToastUtil.showLongToast(activity, activity.getString(R.string.str_ewallet_open_tips));
            return;
        }

        // Any other status, including null, falls through to the agreement dialog, sized at 90% of
        // screen width and 70% of screen height and truncated by the int cast; a 1080×1920 screen
        // gives 972×1344.
        final CommonDialog dialog = new CommonDialog.DialogBuilder(activity)
                .setLayout(R.layout.dialog_ewaillet_agreement)
                .setSize((int) (MyApplication.screenWidth * 0.9), (int) (MyApplication.screenHeight * 0.7))
                .build();

        // 设置协议内容
        dialog.setText(cn.jzvd.R.id.tv_content, activity.getString(R.string.str_weaillet_agreement));

        // Tapping the consent row toggles the Next button's enabled state and the consent icon
        // together; see ConsentCheckListener.
        final ImageView consentIcon = (ImageView) dialog.getView(R.id.iv_consent);
        final Button nextButton = (Button) dialog.getView(R.id.btn_next_step);
        dialog.setOnClickListener(R.id.ll_consent, new ConsentCheckListener(nextButton, consentIcon));

        // 关闭按钮
        dialog.setOnClickListener(R.id.iv_cancel, new DialogDismissListener(dialog));

        // 下一步
        nextButton.setOnClickListener(new EWalletNextStepListener(dialog, activity));

        // 下一步按钮初始不可用，同意协议后可用
        nextButton.setEnabled(false);

        // Next is disabled before the dialog shows, so the user must tap the consent row once
        // before Next responds.
        dialog.show();
    }

    // url 路由

    public final void handleUri(Activity activity, String uri) {
        // Null and empty URIs are ignored.
        if (uri == null || StringUtils.isEmpty(uri)) {
            return;
        }
        // Keywords match as plain substrings anywhere in the URI and are checked in this order,
        // with the first match winning; a URI holding both pass_history and etc_wallet opens the
        // pass history.
        if (uri.indexOf("pass_history") > -1) {
            INSTANCE.openPassHistory(activity);
            return;
        }
        if (uri.indexOf("etc_apply") > -1) {
            INSTANCE.openEtcApplyNavigation(activity);
            return;
        }
        if (uri.indexOf("violation_query") > -1) {
            INSTANCE.openViolationQuery(activity);
            return;
        }
        if (uri.indexOf("etc_wallet") > -1) {
            // Goes through the full wallet gating in openEWalletEntry rather than a direct launch.
            INSTANCE.openEWalletEntry(activity);
            return;
        }

        // 进入正常流程，将跳转交给手机处理
        try {
            // Any other URI goes to the system as ACTION_VIEW with request code -1 and no session
            // checks; if no app can handle it, the start throws ActivityNotFoundException, which
            // is caught and only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startIntent(activity, intent, -1, false, false);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 已有功能封装
    private final void startPlain(Activity activity, Class<?> klass) {
        // The private overloads below only fill in defaults (no bundle, request code -1, needLogin
        // and needRegister false); every one of them ends in startWithBundleForResultCheckedLogin.
        startChecked(activity, klass, false);
    }

    private final void startChecked(Activity activity, Class<?> klass, boolean needLogin) {
        startCheckedLogin(activity, klass, needLogin, false);
    }

    private final void startCheckedLogin(Activity activity, Class<?> klass, boolean needLogin, boolean needRegister) {
        startWithBundleForResultCheckedLogin(activity, klass, null, -1, needLogin, needRegister);
    }

    private final void startCheckedLoginForResult(Activity activity, Class<?> klass, boolean needLogin, boolean needRegister, int requestCode) {
        startWithBundleForResultCheckedLogin(activity, klass, null, requestCode, needLogin, needRegister);
    }

    private final void startForResult(Activity activity, Class<?> klass, int requestCode) {
        startForResultChecked(activity, klass, requestCode, false);
    }

    private final void startForResultChecked(Activity activity, Class<?> klass, int requestCode, boolean needLogin) {
        startForResultCheckedLogin(activity, klass, requestCode, needLogin, false);
    }

    private final void startForResultCheckedLogin(Activity activity, Class<?> klass, int requestCode, boolean needLogin, boolean needRegister) {
        startWithBundleForResultCheckedLogin(activity, klass, null, requestCode, needLogin, needRegister);
    }

    private final void startWithBundle(Activity activity, Class<?> klass, Bundle bundle) {
        startWithBundleChecked(activity, klass, bundle, false);
    }

    private final void startWithBundleChecked(Activity activity, Class<?> klass, Bundle bundle, boolean needLogin) {
        startWithBundleCheckedLogin(activity, klass, bundle, needLogin, false);
    }

    private final void startWithBundleCheckedLogin(Activity activity, Class<?> klass, Bundle bundle, boolean needLogin, boolean needRegister) {
        startWithBundleForResultCheckedLogin(activity, klass, bundle, -1, needLogin, needRegister);
    }

    private final void startWithBundleForResult(Activity activity, Class<?> klass, Bundle bundle, int requestCode) {
        startWithBundleForResultChecked(activity, klass, bundle, requestCode, false);
    }

    private final void startWithBundleForResultChecked(Activity activity, Class<?> klass, Bundle bundle, int requestCode, boolean needLogin) {
        startWithBundleForResultCheckedLogin(activity, klass, bundle, requestCode, needLogin, false);
    }

    private final void startWithBundleForResultCheckedLogin(Activity activity, Class<?> klass, Bundle bundle, int requestCode, boolean needLogin, boolean needRegister) {
        Intent intent = new Intent();
        intent.setClass(activity, klass);
        // The bundle may be null; extras are copied only when it is present, so callers passing
        // null start the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startIntent(activity, intent, requestCode, needLogin, needRegister);
    }

    private final void startIntent(Activity activity, Intent intent, int requestCode, boolean needLogin, boolean needRegister) {
        // Login is checked before real-name status, so a guest with needRegister true sees only
        // the guest dialog; either failed check returns without starting anything.
        if (needLogin && !UserSession.INSTANCE.hasToken()) {
            INSTANCE.showGuestDialog(activity);
            return;
        }
        // needRegister is tested against real-name status, not a separate registration flag.
        if (needRegister && !UserSession.INSTANCE.isRealNameAuthed()) {
            INSTANCE.showRealNameDialog(activity);
            return;
        }
        // A negative requestCode such as -1 makes Android start the Activity without delivering a
        // result, so this one call serves both plain starts and starts for result.
        activity.startActivityForResult(intent, requestCode);
    }

    // 权限提示

    public final void showGuestDialog(Activity activity) {
        final CommonHintDialog dialog = new CommonHintDialog(activity);
        dialog.setContent("当前为游客，请使用账号密码登录后查看。立刻跳转登录页面？");
        // The login button opens LoginActivity without a request code, so the screen that asked
        // for login gets no result back.
        dialog.setRightButton("登录/注册", new GoLoginClickListener(activity, dialog));
        dialog.setLeftButton("取消", new CancelLoginClickListener(dialog));
        dialog.show();
    }

    public final void showRealNameDialog(Activity activity) {

        // Wraps showMessageDialog, whose buttons lead to the real-name screen or cancel.
        showMessageDialog(activity, "您还未实名，请成为实名用户后查看。");
    }

    private final void showMessageDialog(Activity activity, String message) {
        CommonHintDialog dialog = new CommonHintDialog(activity);
        dialog.setContent(message);
        dialog.setRightButton("去实名", new GoRealNameClickListener(activity, dialog));
        dialog.setLeftButton("取消", new CancelRealNameClickListener(dialog));
        dialog.show();
    }

    public final void showNetworkDialog(Activity activity) {
        final CommonHintDialog dialog = new CommonHintDialog(activity, "当前网络不可用，是否设置网络？");
        // Not cancelable, so a back press or an outside tap cannot dismiss it; the user has to
        // pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setLeftButton("取消", new CancelNetworkClickListener(dialog));
        // Confirm opens the system settings screen and then dismisses the dialog.
        dialog.setRightButton("确定", new OpenSettingsClickListener(activity, dialog));
        dialog.show();
    }

    /**
     * 历史问题
     */
    public final void openHistoryQuestion(Activity activity) {
        startPlain(activity, HistroyQuestionActivity.class);
    }

    /**
     * 反馈问题详情
     */
    public final void openFeedBackDetail(Activity activity, Bundle bundle) {
        // The bundle is passed through as given; null is allowed and gives no extras.
        startWithBundle(activity, FeedBackDetailInfoActivity.class, bundle);
    }

}
