/*
 * Builds the signed-in user's profile tab and routes its rows to other screens. initViews binds
 * the widgets and initLogic attaches the click handlers. Each visible resume calls
 * refreshMineInfo. Guests get a fixed logged-out layout. For signed-in users, refreshMineInfo asks
 * MinePresenter for profile data, which comes back through showMineInfo or showMineInfoError;
 * wallet status "1" then triggers a balance request answered by showWalletBalance or showError.
 * Most rows check UserSession for a token, and some also check real-name status, before opening
 * their screen.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.BuildConfig;
import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseFragment;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.GlideUtils;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.bean.HomePemissionResponse;
import com.welmenix.etc.bean.MineInfoRequest;
import com.welmenix.etc.bean.MineInfoResponse;
import com.welmenix.etc.mvp.bankcard.view.MyBankCardListActivity;
import com.welmenix.etc.mvp.lab.activity.LabActivity;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.message.view.MessageListActivity;
import com.welmenix.etc.mvp.presenter.MinePresenter;
import com.welmenix.etc.mvp.setting.view.SettingActivity;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;

/**
 * Implements the MineInfoView callbacks that MinePresenter invokes with profile, wallet and error
 * results.
 */
public class MineFragment extends BaseFragment implements MineInfoView {


    private TextView telphoneText;
    private TextView plateText;
    private RelativeLayout passingLayout;
    private RelativeLayout messageLayout;
    private TextView messageCountText;
    private RelativeLayout etcsLayout;
    private RelativeLayout cardsLayout;
    private TextView loginText;
    private RelativeLayout assignmentLayout;
    private RelativeLayout labLayout;
    private RelativeLayout dataCenterLayout;
    private ImageView headImage;
    /**
     * Passed to loadMineInfo on every visible resume, while handleLoginEvent passes false and the
     * message-list return passes true instead.
     */
    private boolean needRefresh = true;
    private ImageView settingIcon;
    private TextView walletBalanceText;
    private RelativeLayout electronicWalletLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }


    @Override
    protected WeakReferenceHolder createPresenter() {
        return createMinePresenter();
    }

    protected MinePresenter<MineInfoView> createMinePresenter() {
        return new MinePresenter<>();
    }

    @Override
    protected void initViews() {
        // The fields bound here are dereferenced by initLogic and by every refresh callback, so
        // binding has to happen before either runs.
        telphoneText = (TextView) findView(R.id.tv_telphone);
        plateText = (TextView) findView(R.id.tv_plate);

        electronicWalletLayout = (RelativeLayout) findView(R.id.rl_electronic_wallet);
        walletBalanceText = (TextView) findView(R.id.tv_wallet_balance);

        messageLayout = (RelativeLayout) findView(R.id.rl_message);
        messageCountText = (TextView) findView(R.id.tv_messageCount);

        assignmentLayout = (RelativeLayout) findView(R.id.rl_assignment);

        cardsLayout = (RelativeLayout) findView(R.id.rl_cards);
        etcsLayout = (RelativeLayout) findView(R.id.rl_etcs);
        labLayout = (RelativeLayout) findView(R.id.rl_lab);
        dataCenterLayout = (RelativeLayout) findView(R.id.data_center);
        settingIcon = (ImageView) findView(R.id.iv_setting);
        loginText = (TextView) findView(R.id.tv_lognin);
        passingLayout = (RelativeLayout) findView(R.id.rl_passing);
        headImage = (ImageView) findView(R.id.iv_headImg);
    }

    @Override
    protected void initLogic() {
        // Sets the is_need_refresh_setting flag in the "" preference store before launching
        // settings. onActivityResult takes no action for request 1003, so the screen is refreshed
        // by the onResume that follows the return.
        settingIcon.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                SpUtils.putBoolean("", "is_need_refresh_setting",true);
                Intent intent = new Intent(context, SettingActivity.class);
                startActivityForResult(intent, 1003);
            }
        });

        electronicWalletLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openEWalletEntry(getActivity());
            }
        });
        // For a signed-in user the wallet entry stays unclickable until the profile request has
        // returned.
        if (UserSession.INSTANCE.hasToken()) {
            electronicWalletLayout.setClickable(false);

        }


        // Guests get the login prompt. Signed-in users open the message list under request 1002,
        // and onActivityResult reloads the profile for that code so the unread count updates.
        messageLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (!UserSession.INSTANCE.hasToken()) {
                    showGuestDialog();
                } else {
                    Intent intent = new Intent(getActivity(), MessageListActivity.class);
                    startActivityForResult(intent, 1002);
                }

            }
        });

        // No login check here: refreshMineInfo hides this row for guests, and
        // updateAssignmentVisibility hides it for users without role "1".
        assignmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.INSTANCE.openOfficialMission(getActivity());

            }
        });

        // Two-step gate: a missing token shows the guest dialog, a missing real-name check shows
        // the real-name dialog, and only a user who passes both reaches the bank card list.
        cardsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserSession.INSTANCE.hasToken()) {
                    showGuestDialog();
                } else {
                    if (!UserSession.INSTANCE.isRealNameAuthed()) {
                        showRealNameDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), MyBankCardListActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
        // Same token-then-real-name gate as the cards row, leading to the ETC list.
        etcsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserSession.INSTANCE.hasToken()) {
                    showGuestDialog();
                } else {
                    if (!UserSession.INSTANCE.isRealNameAuthed()) {
                        showRealNameDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), EtcListActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
        // This label is visible only in the guest layout, and showMineInfo hides it once profile
        // data arrives.
        loginText.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        passingLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openPassHistory(getActivity());
            }
        });

        labLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                startActivity(new Intent(getActivity(), LabActivity.class));
            }
        });

        // Sets the same refresh flag and uses the same request code 1003 as the settings icon, but
        // only for signed-in users.
        headImage.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (!UserSession.INSTANCE.hasToken()) {
                    showGuestDialog();
                } else {
                    SpUtils.putBoolean("", "is_need_refresh_setting", true);
                    Intent intent = new Intent(context, EditPersonalInfoActivity.class);
                    startActivityForResult(intent, 1003);
                }
            }
        });
        dataCenterLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The page address depends on the build type. A build type other than the three
                // listed leaves url as the initial empty string. The row itself is visible only
                // when the profile reports isoperatemanager "1".
                String url = "";
                switch (BuildConfig.BUILD_TYPE) {
                    case "release":
                        url = "https://cloud.service.example/zyjk/etc-h5/#/operational/details";
                        break;
                    case "debug":
                        url = "http://203.0.113.67/etc-h5/#/operational/details";
                        break;
                    case "check":
                        url = "http://203.0.113.18/etc-h5/#/operational/details";
                        break;
                }
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment kept hidden in its container still gets onResume, so this check stops a
        // reload while the tab is not showing.
        if (!isHidden()) {
            refreshMineInfo(needRefresh);
        }
    }

    public void refreshMineInfo(boolean needRefresh) {
        // The guest branch resets every user-specific widget and hides the lab, data center and
        // assignment rows. It returns before any request, so guests never reach the presenter.
        if (!UserSession.INSTANCE.hasToken()) {
            walletBalanceText.setText("—.——");
            walletBalanceText.setText(Html.fromHtml("<u>去开通</u>"));
            walletBalanceText.setTextColor(Color.parseColor("#597FFA"));
            walletBalanceText.setTextSize(16);

            messageCountText.setText("0" + "条");
            loginText.setVisibility(View.VISIBLE);
            telphoneText.setVisibility(View.GONE);
            plateText.setVisibility(View.GONE);
            headImage.setImageResource(R.drawable.icon_head_defalut);

        labLayout.setVisibility(View.GONE);
            dataCenterLayout.setVisibility(View.GONE);
            assignmentLayout.setVisibility(View.GONE);
            return;
        }

        // Applies the role list cached in the session before the request, so the assignment row
        // does not wait on the network. With no cached permission, the row keeps its current
        // visibility.
        if (UserSession.INSTANCE.getPermission() != null) {
            updateAssignmentVisibility(UserSession.INSTANCE.getPermission());
        }
        MineInfoRequest mineInfoRequest = new MineInfoRequest();
        ((MinePresenter) presenter).loadMineInfo(getActivity(), needRefresh, mineInfoRequest);

    }

    /**
     * A new dialog is built on each call. The right button opens login and then dismisses, and the
     * left button only dismisses.
     */
    private void showGuestDialog() {
        CommonHintDialog commonHintDialog = new CommonHintDialog(getActivity());
        commonHintDialog.setContent("当前为游客，请使用账号密码登录后查看。立刻跳转登录页面？");
        commonHintDialog.setRightButton("登录/注册", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                commonHintDialog.dismiss();
            }
        });
        commonHintDialog.setLeftButton("取消", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                commonHintDialog.dismiss();

            }
        });
        commonHintDialog.show();
    }

    /**
     * Offers only a forward button, which opens real-name verification through ActivityNavigator
     * and then dismisses the dialog.
     */
    private void showRealNameDialog() {
        CommonHintDialog commonHintDialog = new CommonHintDialog(getActivity(), "您还未实名，请成为实名用户后查看。");
        commonHintDialog.setRightButton("去实名", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                ActivityNavigator.INSTANCE.openRealName(getActivity());
                commonHintDialog.dismiss();
            }
        });
        commonHintDialog.show();
    }

    @Override
    public void showMineInfo(MineInfoResponse.Data data) {
        // Stores the face image flag in the session and syncs it before any widget is touched.
        UserSession.INSTANCE.setFaceImageFlag(data.getFaceImageFlag()).syncUserData();
        // This re-enables the wallet entry that initLogic disables for signed-in users. Unknown or
        // empty wallet statuses below turn it off again.
        electronicWalletLayout.setClickable(true);
        String photo = UserSession.INSTANCE.getPhoto();
        String nickname = UserSession.INSTANCE.getNickname();
        // Caches the ID number and plate number under the "spInfo" store from the response.
        SpUtils.putString("spInfo", "spPeopleIdNo", data.getPeopleIdno());
        SpUtils.putString("spInfo", "spPlateNum", data.getPlateNum());
        // The avatar and nickname come from UserSession rather than from this response. The
        // default head drawable serves as both the placeholder and the error image.
        GlideUtils.getInstance().loadCircleImage(context, photo, headImage, R.drawable.icon_head_defalut, R.drawable.icon_head_defalut);
        Logger.log("getMineInfoSuc-->", JsonUtils.toJson(data));
        telphoneText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);
            plateText.setVisibility(View.VISIBLE);
        telphoneText.setText(nickname);
        // The data center and lab rows each appear only when their response flag equals "1". Any
        // other value, including null, hides them.
        dataCenterLayout.setVisibility("1".equals(data.getIsoperatemanager()) ? View.VISIBLE : View.GONE);

        if ("1".equals(data.getLabuserflag())) {
            labLayout.setVisibility(View.VISIBLE);
        } else {
            labLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getPeopleTel())) {
            // Keeps the first three and the last characters from index 7 onward, e.g.
            // "12345678901" becomes "123****8901", and shows the result in plateText.
            String peopleTel = data.getPeopleTel().substring(0, 3) + "****" + data.getPeopleTel().substring(7, data.getPeopleTel().length());
            plateText.setText(peopleTel);
        }

        // Wallet status picks the balance cell: "0" and "3" prompt to open, "1" fetches the
        // balance (shown later by showWalletBalance), "2" shows in-progress, and any other value shows the
        // placeholder and disables the entry.
        if (!TextUtils.isEmpty(data.getEwalletstatus())) {
            // The status is parsed to an int for the session before the string comparisons below.
            // A non-numeric status makes Integer.parseInt throw NumberFormatException before any
            // branch runs.
            UserSession.INSTANCE.setEwalletStatus(Integer.parseInt(data.getEwalletstatus())).syncUserData();
            if ("0".equals(data.getEwalletstatus())) {
                walletBalanceText.setTextSize(16);
                walletBalanceText.setText(Html.fromHtml("<u>去开通</u>"));
                walletBalanceText.setTextColor(Color.parseColor("#597FFA"));
            } else if ("1".equals(data.getEwalletstatus())) {
                // Status "1" only sets the text color. The text is replaced later by
                // showWalletBalance, or by showError if the balance request fails.
                walletBalanceText.setTextColor(Color.parseColor("#000000"));
                ((MinePresenter) presenter).loadEWalletInfo(getContext());
            } else if ("2".equals(data.getEwalletstatus())) {
                walletBalanceText.setTextSize(16);
                walletBalanceText.setTextColor(Color.parseColor("#597FFA"));
                walletBalanceText.setText("开通中");
            } else if ("3".equals(data.getEwalletstatus())) {
                walletBalanceText.setTextSize(16);
                walletBalanceText.setTextColor(Color.parseColor("#597FFA"));
                walletBalanceText.setText(Html.fromHtml("<u>重新开通</u>"));
            } else {
                walletBalanceText.setText("—.——");
                electronicWalletLayout.setClickable(false);
            }
        } else {
            walletBalanceText.setText("—.——");
            electronicWalletLayout.setClickable(false);
        }

        // The count label is overwritten only when the response carries a non-empty count.
        // Otherwise it keeps its previous text, such as the guest "0条".
        if (data != null && !TextUtils.isEmpty(data.getMsgCount())) {
            messageCountText.setText(data.getMsgCount() + "条");
        }

    }

    @Override
    public void showMineInfoError(String s) {
        // On failure the wallet entry is re-enabled and shows the open prompt, whatever the
        // wallet's real status is.
        Logger.log("getMineInfoFail-->", s);
        ToastUtil.showToast(getContext(), s);
        electronicWalletLayout.setClickable(true);
        walletBalanceText.setText(Html.fromHtml("<u>去开通</u>"));
        walletBalanceText.setTextColor(Color.parseColor("#597FFA"));
    }

    @Override
    public void showWalletBalance(String balance) {
        // A non-empty balance gets the 元 suffix, so "12.50" is shown as "12.50元". A null or empty
        // balance shows the dash placeholder.
        if (!TextUtils.isEmpty(balance)) {
            walletBalanceText.setText(balance + "元");
        } else {
            walletBalanceText.setText("—.——");
        }
    }

    @Override
    public void showError(String s) {
        // Handles a failed balance request by replacing any shown amount with the placeholder and
        // showing the message as a toast.
        walletBalanceText.setText("—.——");
        ToastUtil.showToast(getContext(), s);

    }

    /**
     * Only login events trigger a reload, with needRefresh false. Logout events are ignored here,
     * and the guest layout is applied on the next refreshMineInfo.
     */
    public void handleLoginEvent(LoginEvent loginEvent) {
        if (loginEvent.isLogin()) {
            refreshMineInfo(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1002 reloads the profile, with needRefresh true. Other request codes change
        // nothing on screen.
        switch (requestCode) {
            case 1001:
                if (resultCode == getActivity().RESULT_OK) {
                    int bankCardCount = data.getIntExtra("bankCardCount", 0);
                }
                break;
            case 1002://我的消息
                refreshMineInfo(true);
                break;
        }
    }

    public void updateAssignmentVisibility(HomePemissionResponse data) {
        // Linear scan that stops at the first "1" entry. For example, the list ["2","1","3"] sets
        // roleFind at index 1 and skips the last entry.
        boolean roleFind = false;
        for (int i = 0; i < data.getData().getRolelist().size(); i++) {
            if ("1".equals(data.getData().getRolelist().get(i))) {
                roleFind = true;
                break;
            }
        }
        // The assignment entry is shown only when role "1" is present
        if (roleFind) {
            assignmentLayout.setVisibility(View.VISIBLE);
        } else {
            assignmentLayout.setVisibility(View.GONE);
        }
    }
}
