/*
 * Displays the e-wallet summary (balance, masked card number, optional limit) and gates the wallet
 * actions on state held by EWalletInfoPresenter. Each onResume asks the presenter to query again.
 * The presenter answers through showWalletInfo, which reads the stored fields back, or through
 * showError, which switches the loading view to its network-error state. The click handlers read
 * hasPass and the card numbers from the presenter at click time, so they act on the last loaded
 * values. bindLayout makes the status bar transparent, and initViews offsets the header to match.
 */
package com.welmenix.etc.mvp.ewallet.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.DisplayUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.mvp.ewallet.presenter.EWalletInfoPresenter;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Implements EWalletDetailView so the presenter can call back showWalletInfo and showError.
 */
public class EWalletActivity extends BaseActivity<EWalletDetailView, EWalletInfoPresenter<EWalletDetailView>> implements EWalletDetailView {
    private ImageView ivBack;
    private TextView balanceText;
    private TextView idCardText;
    private TextView quotaText;
    private TextView turnOutButton;
    private TextView rechargeButton;
    private TextView changePasswordButton;
    private TextView transRecordButton;
    private ImageView ivCopy;
    private ImageView ivSeePassword;
    private LoadingView loadingView;
    private ImageView ivQuotaTips;

    /**
     * True while idCardText shows the full cardNo2. showWalletInfo resets it to false, so every
     * refresh starts masked.
     */
    private boolean passwordVisible = false;

    @Override
    protected EWalletInfoPresenter<EWalletDetailView> createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_ewallet);
        // fitsSystemWindows(false) lets the layout draw under the transparent status bar, which is
        // why the header views need top margins.
        ImmersionBar.with(this)
                .reset()
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init();

    }

    @Override
    protected void initViews() {
        TextView tvTitle = findView(R.id.tv_title);

        // Push the back button and the title below the transparent status bar
        ivBack = findView(R.id.iv_back);
        // The casts require both header views to sit directly in a RelativeLayout; any other
        // parent would throw ClassCastException here.
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
        backParams.setMargins(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        ivBack.setLayoutParams(backParams);

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        titleParams.setMargins(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        tvTitle.setLayoutParams(titleParams);

        changePasswordButton = findView(R.id.tv_changepassword);
        transRecordButton = findView(R.id.tv_transrecord);
        rechargeButton = findView(R.id.tv_recharge);
        turnOutButton = findView(R.id.tv_turnout);
        ivCopy = findView(R.id.iv_copy);
        ivSeePassword = findView(R.id.iv_see_password);
        balanceText = findView(R.id.tv_balance);
        idCardText = findView(R.id.tv_id_card);
        loadingView = findView(R.id.loadingview);
        ivQuotaTips = findView(R.id.iv_quota_tips);
        quotaText = findView(R.id.tv_quota);
    }

    @Override
    protected void initLogic() {
        // Retry shows the spinner and queries again. The result arrives through showWalletInfo or
        // showError.
        loadingView.setOnRetryClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                loadingView.showLoading();
                presenter.queryEWalletInfo(EWalletActivity.this);
            }
        });

        // No query is sent at this point; the data request comes from onResume.
        loadingView.showLoading();
        ivBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                finish();
            }
        });

        changePasswordButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Uses the same hasPass test as the button label in showWalletInfo. A value of 1
                // opens the change screen, and any other value opens the setting screen with type
                // 1.
                if (presenter.getHasPass() == 1) {
                    Intent intent = new Intent(EWalletActivity.this, EWalletChangePasswordActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(EWalletActivity.this, EWalletSettingPasswordActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });

        transRecordButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                Intent intent = new Intent(EWalletActivity.this, EWalletTransRecordActivity.class);
                startActivity(intent);
            }
        });

        turnOutButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Here only a value of 0 blocks the action, showing the set-password dialog
                // instead of continuing.
                if (presenter.getHasPass() == 0) {
                    showSetPasswordDialog();
                    return;
                }

                // Both card numbers must be present: cardNo2 is the one displayed and copied, and
                // cardNo1 is passed to the transfer screen.
                if (TextUtils.isEmpty(presenter.getCardNo1()) || TextUtils.isEmpty(presenter.getCardNo2())) {
                    ToastUtil.showToast(EWalletActivity.this, "您还没有开通电子钱包");
                    return;
                }


                // The second argument differs between the two buttons: 2 here and 1 for recharge.
                // The bank, cardNo1 and amount value all come from the last query.
                TransferMoneyActivity.startWithBankInfo(EWalletActivity.this, 2, presenter.getBank(), presenter.getCardNo1(),presenter.getAmountValue());
            }
        });

        rechargeButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (presenter.getHasPass() == 0) {
                    showSetPasswordDialog();
                    return;
                }

                if (TextUtils.isEmpty(presenter.getCardNo1()) || TextUtils.isEmpty(presenter.getCardNo2())) {
                    ToastUtil.showToast(EWalletActivity.this, "您还没有开通电子钱包");
                    return;
                }

                TransferMoneyActivity.startWithBankInfo(EWalletActivity.this, 1, presenter.getBank(), presenter.getCardNo1(),presenter.getAmountValue());
            }
        });

        ivCopy.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The check reads the displayed text, but the copied value is the unmasked cardNo2
                // from the presenter, so a masked display still copies the full number.
                if (!TextUtils.isEmpty(idCardText.getText())) {
                    //获取剪贴板管理器
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", presenter.getCardNo2());
                    // 将ClipData内容放到系统剪贴板里。
                    if (cm != null) {
                        // If the clipboard service is unavailable, nothing is copied and no toast
                        // appears.
                        cm.setPrimaryClip(mClipData);

                        ToastUtil.showToast(EWalletActivity.this, "复制成功");
                    }
                }
            }
        });

        ivSeePassword.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Toggles between the StringUtils.maskIdNumber form and the full number. With no
                // cardNo2 loaded, the click does nothing.
                if (!TextUtils.isEmpty(presenter.getCardNo2())) {
                    if (passwordVisible) {
                        Drawable top = getResources().getDrawable(R.drawable.ewallet_see_password);
                        ivSeePassword.setImageDrawable(top);
                        idCardText.setText(StringUtils.maskIdNumber(presenter.getCardNo2()));
                        passwordVisible = false;
                    } else {
                        Drawable top = getResources().getDrawable(R.drawable.ewallet_unsee_password);
                        ivSeePassword.setImageDrawable(top);
                        idCardText.setText(presenter.getCardNo2());
                        passwordVisible = true;
                    }
                }
            }
        });

        ivQuotaTips.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // showQuotaTipsDialog opens the quota explanation dialog.
                showQuotaTipsDialog();
            }
        });
    }

    /**
     * Hint dialog with a "确认" right button that dismisses it. setLeftButtonVisibility(View.GONE) is
     * called after that button is set up.
     */
    private void showQuotaTipsDialog() {
        CommonHintDialog dialog = new CommonHintDialog(EWalletActivity.this, getString(R.string.str_ewallet_quota_tips));
        dialog.setRightButton("确认", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setLeftButtonVisibility(View.GONE);
        dialog.show();
    }

    private void showSetPasswordDialog() {
        // The width is 80% of MyApplication.screenWidth, so a screenWidth of 1080 gives 864; the
        // height wraps the content.
        CommonDialog dialog = new CommonDialog.DialogBuilder(this).setLayout(R.layout.dialog_ewaillet_setpwd).setSize((int) (MyApplication.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT).build();
        dialog.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EWalletActivity.this, EWalletSettingPasswordActivity.class);
                // Passes the same type 1 extra that the password button sends to
                // EWalletSettingPasswordActivity.
                intent.putExtra("type", 1);
                startActivity(intent);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume refreshes the figures after returning from the password,
        // transfer or record screens. The loading view is not reset here, so after the first load
        // the old values stay visible until the reply arrives.
        presenter.queryEWalletInfo(this);
    }

    /**
     * Factory used by createPresenter; a subclass can override it to supply another presenter.
     */
    protected EWalletInfoPresenter<EWalletDetailView> newPresenter() {
        return new EWalletInfoPresenter<>();
    }

    @Override
    public void showWalletInfo() {
        loadingView.setVisibility(View.GONE);
        // An empty amount shows the placeholder. Otherwise Double.valueOf parses the string, so a
        // non-numeric amount throws NumberFormatException here.
        balanceText.setText(TextUtils.isEmpty(presenter.getAmount()) ? "—.——" : StringUtils.formatDecimal(Double.valueOf(presenter.getAmount())));
        Drawable top = getResources().getDrawable(R.drawable.ewallet_see_password);
        ivSeePassword.setImageDrawable(top);
        // Each refresh re-masks the card number and resets the eye icon, discarding any earlier
        // reveal.
        idCardText.setText(StringUtils.maskIdNumber(presenter.getCardNo2()));
        passwordVisible = false;

        // The limit row appears only for a non-empty value above 0, e.g. "5000" shows "限额（5000元）".
        // Otherwise the row is hidden again on a later refresh.
        if (!TextUtils.isEmpty(presenter.getLimitAmount())
                && Double.parseDouble(presenter.getLimitAmount()) > 0) {
            ivQuotaTips.setVisibility(View.VISIBLE);
            // The limit string is shown as received, without the formatDecimal applied to the
            // balance.
            quotaText.setText("限额（" + presenter.getLimitAmount() + "元）");
            quotaText.setVisibility(View.VISIBLE);
        } else {
            ivQuotaTips.setVisibility(View.GONE);
            quotaText.setVisibility(View.GONE);
        }

        // The label follows the same hasPass test that the password button uses to pick its target
        // screen.
        if (presenter.getHasPass() == 1) {
            changePasswordButton.setText("修改支付密码");
        } else {
            changePasswordButton.setText("设置支付密码");
        }

    }

    @Override
    public void showError(String s) {
        // The message argument is ignored; only the network-error state with its retry button is
        // shown.
        loadingView.showNetworkError();
    }
}
