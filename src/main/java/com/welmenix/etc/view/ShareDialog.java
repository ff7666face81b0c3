/*
 * Bottom-anchored share dialog that sends content to WeChat chat or timeline through
 * WXShareHelper. ShareDialogBuilder fills a DialogHelper.DialogConfig with the layout, size,
 * animation and gravity, then build applies it and wires the background and the two share targets.
 * Each target picks the first available content source: a view, an image path, an image URL, a
 * drawable, then a web page or app invite. While the dialog is shown, ImmersionBar hides the
 * navigation bar.
 */
package com.welmenix.etc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.util.DisplayUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.dialog.DialogHelper;
import com.welmenix.etc.wxapi.WXShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

public class ShareDialog extends Dialog {
    private DialogHelper dialogHelper;
    private final Activity activity;
    private ImmersionBar immersionBar;

    /**
     * The context must be an Activity; dialogHelper is created here so the builder can apply its
     * config to it after construction.
     */
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        dialogHelper = new DialogHelper(this, getWindow());

        activity = (Activity) context;
        initBar();
    }

    private void initBar() {
        immersionBar = ImmersionBar.with(activity, this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop destroys the bar, so this recreates it when the dialog is shown again.
        if (immersionBar == null) {
            initBar();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (immersionBar != null) {
            immersionBar.destroy();
            immersionBar = null;
        }
    }

    public <T extends View> T findView(int id) {
        return dialogHelper.findView(id);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        dialogHelper.setClickListener(id, listener);
    }

    public static class ShareDialogBuilder {
        private final DialogHelper.DialogConfig dialogConfig;

        private View contentView;
        private String url;
        private String title;
        private String summary;

        private String imagePath;
        private String description;
        private String imageUrl;
        private int imageResId;

        public ShareDialogBuilder(Context context) {
            this(context, R.style.dialog);
        }

        public ShareDialogBuilder(Context context, int themeResId) {
            dialogConfig = new DialogHelper.DialogConfig(context, themeResId);
            dialogConfig.layoutRes = R.layout.dialog_share_pic;
            dialogConfig.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // The dialog fills the screen height minus the navigation bar, for example 1920 - 120
            // = 1800 px.
            dialogConfig.height = BaseApplication.screenHeight - DisplayUtils.getNavigationBarHeight(dialogConfig.context);
            dialogConfig.animRes = R.style.dialog_from_bottom_anim;
            dialogConfig.gravity = Gravity.BOTTOM;
            dialogConfig.cancelable = true;
        }

        public ShareDialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public ShareDialogBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ShareDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareDialogBuilder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        /**
         * Overrides the default width and height set in the constructor.
         */
        public ShareDialogBuilder setSize(int width, int height) {
            dialogConfig.width = width;
            dialogConfig.height = height;
            return this;
        }

        public ShareDialog build() {
            final ShareDialog dialog = new ShareDialog(dialogConfig.context, dialogConfig.themeResId);
            dialogConfig.applyTo(dialog.dialogHelper);
            // The same cancelable flag governs both back press and outside touch.
            dialog.setCancelable(dialogConfig.cancelable);
            dialog.setCanceledOnTouchOutside(dialogConfig.cancelable);
            dialog.setOnCancelListener(dialogConfig.onCancelListener);
            dialog.setOnDismissListener(dialogConfig.onDismissListener);
            if (dialogConfig.onKeyListener != null) {
                dialog.setOnKeyListener(dialogConfig.onKeyListener);
            }

            // A tap on the rl_bg background closes the dialog.
            dialog.setClickListener(R.id.rl_bg, new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    dialog.dismiss();
                }
            });

            // moments timeline
            dialog.setClickListener(R.id.ll_friends_circle, new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // The first non-empty source wins: contentView, imagePath, imageUrl, a
                    // positive imageResId, a non-empty url as a web page, otherwise an app invite.
                    // The dialog closes after the share call.
                    if (contentView != null) {
                        WXShareHelper.shareImageView(dialogConfig.context, contentView, SendMessageToWX.Req.WXSceneTimeline);
                    } else if (imagePath != null) {
                        WXShareHelper.shareImageBase64(dialogConfig.context, imagePath, SendMessageToWX.Req.WXSceneTimeline);
                    } else if (imageUrl != null) {
                        WXShareHelper.shareImageBase64(dialogConfig.context, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
                    } else if (imageResId > 0) {
                        WXShareHelper.shareImageResource(dialogConfig.context, imageResId, SendMessageToWX.Req.WXSceneTimeline);
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            WXShareHelper.shareWebpage(dialogConfig.context, SendMessageToWX.Req.WXSceneTimeline, url, title, summary);
                        } else {
                            WXShareHelper.shareAppInvite(dialogConfig.context, SendMessageToWX.Req.WXSceneTimeline);
                        }
                    }
                    dialog.dismiss();
                }
            });

            // chat with friends; a description switches to a mini program share
            dialog.setClickListener(R.id.ll_friends, new ThrottleClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // Mini program order: contentView, imagePath, url, a positive imageResId, else
                    // the default drawable; this branch returns without dismissing the dialog.
                    if (!TextUtils.isEmpty(description)) {
                        if (contentView != null) {
                            WXShareHelper.shareMiniProgramView(dialogConfig.context, title, description, contentView);
                        } else if (imagePath != null) {
                            WXShareHelper.shareMiniProgramBase64(dialogConfig.context, title, description, imagePath);
                        } else if (url != null) {
                            WXShareHelper.shareMiniProgramUrl(dialogConfig.context, title, description, url);
                        } else if (imageResId > 0) {
                            WXShareHelper.shareMiniProgramResource(dialogConfig.context, title, description, imageResId);
                        } else {
                            WXShareHelper.shareMiniProgramResource(dialogConfig.context, title, description, R.drawable.share_mini_default);
                        }
                        return;
                    }
                    // Without a description, the same order as the timeline handler is used, but
                    // with the chat-session scene.
                    if (contentView != null) {
                        WXShareHelper.shareImageView(dialogConfig.context, contentView, SendMessageToWX.Req.WXSceneSession);
                    } else if (imagePath != null) {
                        WXShareHelper.shareImageBase64(dialogConfig.context, imagePath, SendMessageToWX.Req.WXSceneSession);
                    } else if (imageUrl != null) {
                        WXShareHelper.shareImageBase64(dialogConfig.context, imageUrl, SendMessageToWX.Req.WXSceneSession);
                    } else if (imageResId > 0) {
                        WXShareHelper.shareImageResource(dialogConfig.context, imageResId, SendMessageToWX.Req.WXSceneSession);
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            WXShareHelper.shareWebpage(dialogConfig.context, SendMessageToWX.Req.WXSceneSession, url, title, summary);
                        } else {
                            WXShareHelper.shareAppInvite(dialogConfig.context, SendMessageToWX.Req.WXSceneSession);
                        }
                    }
                    dialog.dismiss();
                }
            });

            // contentView is shown inside fl_share, replacing its children, and is also the image
            // the share handlers capture. addView throws if the view already has another parent.
            if (contentView != null) {
                dialog.<FrameLayout>findView(R.id.fl_share).removeAllViews();
                dialog.<FrameLayout>findView(R.id.fl_share).addView(contentView);
            }

            return dialog;
        }
    }
}
