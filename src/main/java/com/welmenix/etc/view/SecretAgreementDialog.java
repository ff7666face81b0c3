/*
 * Shows a non-cancelable agreement prompt on launch until the user accepts, and records acceptance
 * in SharedPreferences. The constructor inflates the content view, builds the dialog and hides the
 * navigation bar through ImmersionBar. showIfNotAgreed reads the stored flag. The right button
 * accepts and saves it, while the left button closes the prompt and opens an exit confirmation
 * that either finishes all activities or reopens the prompt.
 */
package com.welmenix.etc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.base.view.dialog.CommonDialog;
import com.welmenix.etc.mvp.view.WebActivity;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

public class SecretAgreementDialog {
    private CommonDialog agreementDialog;
    private View contentView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView agreementText;

    /**
     * The context must be an Activity, because it is cast for ImmersionBar.with.
     */
    public SecretAgreementDialog(Context context) {
        initViews(context);
        agreementDialog = new CommonDialog.DialogBuilder(context)
                .setContentView(contentView)
                .setFullWidth()
                .applyDefaultStyle()
                .build();
        // With cancel disabled, only the two buttons can close the prompt.
        agreementDialog.setCancelable(false);
        agreementDialog.setCanceledOnTouchOutside(false);

        ImmersionBar.with((Activity) context)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_secret_hint, null);
        leftButton = contentView.findViewById(R.id.tv_left_btn);
        rightButton = contentView.findViewById(R.id.tv_right_btn);
        agreementText = contentView.findViewById(R.id.tv_agreement);
        // setupAgreementText, called next, replaces this listener with a throttled one that also
        // opens the exit confirmation.
        leftButton.setOnClickListener(v -> hideDialog());
        setupAgreementText(context);
    }

    public void showIfNotAgreed() {
        // Defaults to false, so the prompt appears on every start until the right button has
        // stored true.
        boolean isSecretAgree = SpUtils.getBoolean("isSecretAgree", "isSecretAgree", false);
        if (!isSecretAgree) {
            agreementDialog.show();
        }
    }

    public void hideDialog() {
        agreementDialog.dismiss();
    }

    private void setupAgreementText(Context context) {
        String okText = "确认并继续使用畅行高速，即表示您已阅读并同意《“畅行高速”注册协议》和《“畅行高速”隐私政策》内容，请您知晓。";
        SpannableString spannableString = new SpannableString(okText);
        // the two clickable spans cover the 《…》 titles in the text
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                // Opens WebActivity with a URL formed from ApiConfig.getH5Url plus a fixed path,
                // and a title extra; the second span does the same for the privacy page.
                intent.putExtra("url", ApiConfig.getH5Url() + "etc-h6/#/policy/agreement");
                intent.putExtra("title", "注册协议");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#597FFA"));
            }
        }, 22, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", ApiConfig.getH5Url() + "etc-h6/#/policy/privacyPolicy");
                intent.putExtra("title", "“畅行高速”隐私政策");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#597FFA"));
            }
        }, 35, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight removes the tap background.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);

        leftButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The prompt is dismissed first, so the confirmation dialog is the only one shown.
                agreementDialog.dismiss();
                showExitConfirm(context);
            }
        });

        rightButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                agreementDialog.dismiss();
                // Written under the same file and key name that showIfNotAgreed passes to
                // SpUtils.getBoolean. apply writes asynchronously.
                SharedPreferences.Editor editor = context.getSharedPreferences("isSecretAgree", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isSecretAgree", true);
                editor.apply();
            }
        });
    }

    /**
     * Either exits the app through BaseApplication.finishAllActivities or reopens the agreement
     * prompt, so the user loops between the two until accepting or leaving.
     */
    private void showExitConfirm(Context context) {
        CommonHintDialog dialog = new CommonHintDialog(context, "您需要同意本声明才能继续使用畅行高速App");
        dialog.setLeftButton("退出应用", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                dialog.dismiss();
                BaseApplication.finishAllActivities();
            }
        });
        dialog.setRightButton("查看声明", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                dialog.dismiss();
                agreementDialog.show();
            }
        });
        dialog.show();
    }
}
