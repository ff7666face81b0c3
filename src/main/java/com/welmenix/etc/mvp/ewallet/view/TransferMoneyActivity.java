/*
 * Screen where the user enters an amount to move between the wallet and a bank card: type 1 is
 * recharge and any other type takes the transfer-out path. initLogic reads the launch extras, sets
 * the labels, asks the presenter for a transfer random and, when no bank name was passed, asks it
 * to load wallet info, which arrives through setCardInfo. Tapping next validates the amount and
 * opens a reusable password dialog with a secure keyboard. A completed password triggers
 * presenter.fetchRandom. The random key comes back through submitTransfer, which encrypts the
 * password and sends the transfer. Results return as onTransferSuccess, showErrorDialog or
 * showFailureDialog.
 */
package com.welmenix.etc.mvp.ewallet.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;
import cfca.mobile.sip.SipResult;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.KeyboardUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.mvp.ewallet.presenter.EWalletPresenter;
import com.welmenix.etc.util.DecimalInputFilter;
import com.welmenix.etc.view.PwdEditView;
import com.lorvatix.mobile.boc.mlog.CodeException;

import java.util.HashMap;
import java.util.Map;

public class TransferMoneyActivity extends BaseActivity<TransferMoneyView, EWalletPresenter> implements View.OnClickListener, TransferMoneyView {
    private TextView cardTitleView;
    private TextView bankNameView;
    private ImageView bankIconView;
    private AppCompatEditText moneyInput;
    private TextView moneyTitleView;
    private TextView balanceHintView;
    private TextView maxMoneyHintView;
    /**
     * Only the value 1 selects the recharge labels and request. The balance check in onClick tests
     * for 2, so any other value gets transfer-out labels without that check.
     */
    private int transferType;
    private String bankName;
    private String bankCode;
    /**
     * Comes from the launch extra, which defaults to 0, or from setCardInfo. onClick compares
     * transfer-out amounts against it.
     */
    private Double balance;
    /**
     * Set only by updateBankDisplay and reused in the password dialog text. It stays null until a
     * bank name and code are known.
     */
    private String cardDesc;
    /**
     * Set true the first time the password dialog is built and never reset. closePage uses it to
     * open EWalletActivity instead of just finishing.
     */
    private boolean passwordDialogShown = false;
    /**
     * Built lazily on the first next tap and reused afterwards. submitTransfer does nothing while
     * it is still null.
     */
    private CommonDialog passwordDialog;
    /**
     * Must be filled before getBankIconRes is called. initLogic does this before
     * updateBankDisplay.
     */
    private Map<String, Integer> bankIconMap;
    @Override
    protected EWalletPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The iconUrl argument is stored under the "bankCode" extra. updateBankDisplay takes the last
     * four characters of that extra as the card tail.
     */
    public static void startWithBankInfo(Context context, int type, String bankName, String iconUrl, double balance) {
        Intent intent = new Intent(context, TransferMoneyActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bankName", bankName);
        intent.putExtra("bankCode", iconUrl);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    /**
     * Passes no bank extras, so bankName is null and initLogic asks the presenter to load wallet
     * info instead.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, TransferMoneyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_transfer_money);
    }

    @Override
    protected void initViews() {
        cardTitleView = findView(R.id.tv_card_title);
        bankNameView = findView(R.id.tv_bank_name);
        bankIconView = findView(R.id.iv_bank_icon);
        moneyTitleView = findView(R.id.tv_money_title);
        moneyInput = findView(R.id.et_money);
        balanceHintView = findView(R.id.tv_balance_hint);
        maxMoneyHintView = findView(R.id.tv_max_money_hint);
        InputFilter filters[] = {new DecimalInputFilter()};
        // setFilters replaces any filters the field already had with just this one.
        moneyInput.setFilters(filters);

        findView(R.id.btn_next_step).setOnClickListener(this);
        // Hides the keyboard before back handling, which also runs closePage.
        getTitleBarView().setViewClickListener(R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                KeyboardUtils.hideKeyboard(moneyInput);
                onBackPressed();
            }
        });
    }

    /**
     * Overwrites the card fields and redraws the card row. The balance stored here is the one
     * onClick checks for transfer-out.
     */
    @Override
    public void setCardInfo(String bankName, String bankCode, double balance) {
        this.bankName = bankName;
        this.bankCode = bankCode;
        this.balance = balance;
        updateBankDisplay();
    }

    @Override
    protected void initLogic() {
        //1: 充值 2:转出
        transferType = getIntent().getIntExtra("type", 1);
        bankName = getIntent().getStringExtra("bankName");
        bankCode = getIntent().getStringExtra("bankCode");
        // With no extra the balance is 0, so until setCardInfo runs, a transfer-out of 5.00 fails
        // the 5.00 > 0 check and is rejected.
        balance = getIntent().getDoubleExtra("balance", 0d);
        // The 10000.00 and 5000.00 caps only fill the hint text. onClick checks the 1.00 lower
        // limit and, for type 2, the balance.
        if (transferType == 1) {
            getTitleBarView().setTitle(getString(R.string.str_transfer_money_recharge_title));
            cardTitleView.setText(getString(R.string.str_transfer_money_recharge_card));
            moneyTitleView.setText(getString(R.string.str_transfer_money_recharge_money_subtitle));
            balanceHintView.setVisibility(View.GONE);
            maxMoneyHintView.setText(String.format(getResources().getString(R.string.str_transfer_money_max_money_hint), "10000.00"));
        } else {
            getTitleBarView().setTitle(getString(R.string.str_transfer_money_out_title));
            cardTitleView.setText(getString(R.string.str_transfer_money_out_card));
            moneyTitleView.setText(getString(R.string.str_transfer_money_out_money_subtitle));
            balanceHintView.setVisibility(View.VISIBLE);
            balanceHintView.setText("余额" + StringUtils.formatDecimal(balance) + "元");
            maxMoneyHintView.setText(String.format(getResources().getString(R.string.str_transfer_money_max_money_hint), "5000.00"));
        }
        // Has to run before updateBankDisplay below, because getBankIconRes reads the map.
        initBankIconMap();
        // Requested on every start, whichever path supplies the card data.
        presenter.refreshTransferRandom(this);
        if (TextUtils.isEmpty(bankName)) {
            // 空余额和银行信息，后台查询获得
            presenter.loadWalletInfo(this);
        } else {
            updateBankDisplay();
        }
    }

    /**
     * bankCode must be non-null with at least four characters, or substring throws. Example:
     * bankName "中国银行" and code "6222021234" give "中国银行(尾号1234)".
     */
    private void updateBankDisplay() {
        String tailLabel = "尾号";
        String lastCode = bankCode.substring(bankCode.length()-4);

        cardDesc = bankName + "(" + tailLabel + lastCode + ")";
        // A bank name missing from the map shows the default logo.
        bankIconView.setImageResource(getBankIconRes(bankName));
        bankNameView.setText(cardDesc);
    }


    /**
     * createPresenter delegates here, so a subclass can override this protected factory to supply
     * a different presenter.
     */
    protected EWalletPresenter newPresenter() {
        return new EWalletPresenter();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty text, an amount under 1, then for type 2 an amount over the
        // balance. The first failure shows a toast and stops.
        if (v.getId() == R.id.btn_next_step) {
            if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                ToastUtil.showToast(this, "请输入金额");
                return;
            }
            // Example: "0.99" is rejected and "1" passes, since the limit is 1 inclusive.
            if (Double.parseDouble(moneyInput.getText().toString()) < 1) {
                ToastUtil.showToast(this, "请输入1.00元(含)以上的金额");
                return;
            }
            if (transferType == 2) {
                // Example: with balance 100.00, an input of 100.01 is rejected and 100.00 is
                // allowed.
                if (Double.parseDouble(moneyInput.getText().toString()) > balance) {
                    ToastUtil.showToast(this, "转出金额不能大于余额");
                    return;
                }
            }
            showPasswordDialog(Double.parseDouble(moneyInput.getText().toString()));
        }
    }
    /**
     * The dialog object is reused, but its texts and listeners are set again on each call. The
     * completion listener therefore always captures the amount from the latest tap.
     */
    private void showPasswordDialog(final double amount) {
        if (passwordDialog == null) {
            // This flag flips only when the dialog is first built, so it records that a transfer
            // was ever attempted on this screen.
            passwordDialogShown = true;
            passwordDialog = new CommonDialog.DialogBuilder(this)
                    .setLayout(R.layout.dialog_input_password)
                    .applyDefaultSize()
                    .applyDefaultStyle()
                    .build();

        }
        passwordDialog.show();
        passwordDialog.setText(R.id.tv_money_hint, "¥ " + StringUtils.formatDecimal(amount));
        // Recharge reads "从 <card>转入" and transfer-out reads "转入 <card>", with the next line
        // adding "转入" only for recharge.
        passwordDialog.setText(R.id.tv_tv_card_hint, transferType == 1 ? "从" : "转入");
        passwordDialog.setText(R.id.tv_card_type_hint, cardDesc + (transferType == 1 ? "转入" : ""));
        passwordDialog.setOnClickListener(R.id.iv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordDialog.dismiss();
            }
        });
        ImageView iconView = passwordDialog.getView(R.id.iv_bank_icon);
        iconView.setImageResource(getBankIconRes(bankName));
        final View keyboardView = passwordDialog.getView(R.id.v_key);
        PwdEditView editPwdView = passwordDialog.getView(R.id.et_password);
        // Clears the previous attempt so a reopened dialog starts with an empty password.
        editPwdView.clearText();
        editPwdView.setSipDelegator(new CFCASipDelegator() {
            @Override
            public void beforeKeyboardShow(SipBox sipBox, int keyboardH) {
                // The spacer grows to the keyboard height but never shrinks. It is hidden while
                // resized, then shown.
                if (keyboardView.getLayoutParams().height < keyboardH) {
                    keyboardView.setVisibility(View.GONE);
                    keyboardView.getLayoutParams().height = keyboardH;
                }
                keyboardView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterKeyboardHidden(SipBox sipBox, int keyboardH) {
                keyboardView.setVisibility(View.GONE);
            }

            @Override
            public void afterClickDown(SipBox sipBox) {

            }
        });
        editPwdView.setOnCompleteListener(new PwdEditView.PasswordCompleteListener() {
            @Override
            public void onComplete(String password) {
                // The password text is not used here. It is read, encrypted, in submitTransfer
                // once the random key arrives.
                presenter.fetchRandom(TransferMoneyActivity.this, amount);
            }
        });
    }

    @Override
    public void submitTransfer(String randomKey, double amount) {
        if (passwordDialog == null) return;
        PwdEditView editPwdView = passwordDialog.getView(R.id.et_password);
        try {
            editPwdView.setCipherType(0);
            editPwdView.setRandomKey_S(randomKey, 0);
            SipResult sipResult = editPwdView.getValue();

            // Type 1 uses transferMoney, every other type uses transferMoneyQuiet. The amount is
            // sent as StringUtils.formatDecimal text.
            if (transferType == 1) {
                // 充值
                presenter.transferMoney(TransferMoneyActivity.this, StringUtils.formatDecimal(amount), sipResult.getEncryptPassword(), sipResult.getEncryptRandomNum());
            } else {
                // 转出
                presenter.transferMoneyQuiet(TransferMoneyActivity.this, StringUtils.formatDecimal(amount), sipResult.getEncryptPassword(), sipResult.getEncryptRandomNum());
            }
            // Reached only after the request is issued, so any exception above leaves the dialog
            // open.
            editPwdView.hideSecurityKeyBoard();
            passwordDialog.dismiss();
        } catch (CodeException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, e.getMessage());
        }
    }

    /**
     * A fresh dialog is built each time. Its button runs closePage and then finish. Because the
     * password dialog exists by then, closePage opens EWalletActivity before this screen finishes.
     */
    @Override
    public void onTransferSuccess() {
        CommonDialog commonDialog = new CommonDialog.DialogBuilder(this)
                .setLayout(R.layout.dialog_recharge_finish)
                .applyDefaultSize()
                .build();
        ImageView iconView = commonDialog.getView(R.id.iv_icon);
        iconView.setImageResource(transferType == 1 ? R.drawable.icon_recharge_success : R.drawable.icon_out_success);
        commonDialog.setText(R.id.tv_title, transferType == 1 ? "充值成功" : "转出成功");
        commonDialog.setOnClickListener(R.id.btn_next_step, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
                finish();
            }
        });
        commonDialog.show();
    }

    /**
     * Uses the same layout as success with failure icon and title. Its button only dismisses,
     * leaving the screen open for another attempt.
     */
    @Override
    public void showErrorDialog(String message) {
        final CommonDialog commonDialog = new CommonDialog.DialogBuilder(this)
                .setLayout(R.layout.dialog_recharge_finish)
                .applyDefaultSize()
                .build();
        ImageView iconView = commonDialog.getView(R.id.iv_icon);
        iconView.setImageResource(transferType == 1 ? R.drawable.icon_recharge_failure : R.drawable.icon_out_failure);
        commonDialog.setText(R.id.tv_title, transferType == 1 ? "充值失败" : "转出失败");
        commonDialog.setText(R.id.tv_error_hint, message);
        commonDialog.setOnClickListener(R.id.btn_next_step, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Identical to showErrorDialog except that the button is relabelled "返回". It still only
     * dismisses the dialog.
     */
    @Override
    public void showFailureDialog(String message) {
        final CommonDialog commonDialog = new CommonDialog.DialogBuilder(this)
                .setLayout(R.layout.dialog_recharge_finish)
                .applyDefaultSize()
                .build();
        ImageView iconView = commonDialog.getView(R.id.iv_icon);
        iconView.setImageResource(transferType == 1 ? R.drawable.icon_recharge_failure : R.drawable.icon_out_failure);
        commonDialog.setText(R.id.tv_title, transferType == 1 ? "充值失败" : "转出失败");
        commonDialog.setText(R.id.tv_error_hint, message);
        commonDialog.setText(R.id.btn_next_step, "返回");
        commonDialog.setOnClickListener(R.id.btn_next_step, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }
    /**
     * Keys are exact bank name strings, so a name must match character for character to get its
     * logo.
     */
    private void initBankIconMap() {
        bankIconMap = new HashMap<>();
        bankIconMap.put("中国银行", R.drawable.trans_ic_logo_zhonghang);
        bankIconMap.put("中国工商银行", R.drawable.trans_ic_logo_gongshang);
        bankIconMap.put("中国建设银行", R.drawable.trans_ic_logo_jianhang);
        bankIconMap.put("中国农业银行", R.drawable.trans_ic_logo_nonghang);
        bankIconMap.put("招商银行", R.drawable.trans_ic_logo_zhaoshang);
        bankIconMap.put("交通银行", R.drawable.trans_ic_logo_jiaotong);
        bankIconMap.put("邮政储蓄银行", R.drawable.trans_ic_logo_youzheng);
        bankIconMap.put("兴业银行", R.drawable.trans_ic_logo_xingye);
        bankIconMap.put("中信银行", R.drawable.trans_ic_logo_zhongxin);
        bankIconMap.put("民生银行", R.drawable.trans_ic_logo_minsheng);
        bankIconMap.put("浦发银行", R.drawable.trans_ic_logo_pufa);
        bankIconMap.put("华夏银行", R.drawable.trans_ic_logo_huaxia);
        bankIconMap.put("光大银行", R.drawable.trans_ic_logo_guangda);
        bankIconMap.put("平安银行", R.drawable.trans_ic_logo_pingan);
        bankIconMap.put("广发银行", R.drawable.trans_ic_logo_guangfa);
    }
    private int getBankIconRes(String bankName) {
        Integer resId = bankIconMap.get(bankName);
        // Both a missing name and a non-positive id fall back to the default logo.
        if (resId == null || resId <= 0) return R.drawable.trans_ic_logo_default;
        return resId;
    }
    @Override
    public void showToastMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * Finishes directly only if no transfer dialog was ever built. Otherwise it navigates to
     * EWalletActivity.
     */
    @Override
    public void closePage() {
        if (passwordDialogShown) {
            openActivity(EWalletActivity.class);
        } else {
            finish();
        }
    }

    /**
     * The inherited back handling runs first, then closePage. After a password dialog has been
     * shown, this can also open EWalletActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }
}
