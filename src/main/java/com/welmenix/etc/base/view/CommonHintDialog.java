/*
 * Shows a two-button hint dialog with a title and message, inflated from a layout and hosted by a
 * CommonDialog. The constructors chain from fewest to most arguments, filling in a default message
 * and then a default title. The full constructor inflates the views before it hands the root view
 * to the CommonDialog builder. The setters then change text, listeners and visibility on the
 * inflated views, while show, dismiss and isShowing forward to the wrapped dialog.
 */
package com.welmenix.etc.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.base.R;
import com.welmenix.etc.base.view.dialog.CommonDialog;

/**
 * 描述：自定义提示对话框
 */
public class CommonHintDialog {
    /**
     * title：提示标题，content：提示主体内容。
     */
    private String title;
    private String content;

    /**
     * 主视图。
     */
    private View rootView;

    /**
     * 标题、内容、两个按钮和分割线。
     */
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private View dividerView;

    /**
     * 承载主视图的对话框。
     */
    private CommonDialog dialog;

    /**
     * 自定义提示内容，默认标题为“提示”。
     *
     * @param context 上下文环境。
     * @param content 提示内容。
     */
    public CommonHintDialog(Context context, String content) {
        this(context, "提示", content);
    }

    /**
     * 完全自定义标题和内容。
     *
     * @param context 上下文环境。
     * @param content 提示内容。
     * @param title   提示标题。
     */
    public CommonHintDialog(Context context, String title, String content) {
        this.content = content;
        this.title = title;
        // The views must exist before the builder runs, because setContentView receives the
        // rootView that this call assigns.
        initViews(context);
        this.dialog = new CommonDialog.DialogBuilder(context)
                .setContentView(rootView)
                .applyDefaultStyle()
                .applyDefaultSize()
                .build();
    }

    /**
     * 自定义提示内容，默认标题为“提示”，默认提示内容为“请设置提示内容”。
     *
     * @param context 上下文环境。
     */
    public CommonHintDialog(Context context) {
        this(context, "请设置提示内容");
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common_hint, null);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        leftButton = (TextView) rootView.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) rootView.findViewById(R.id.tv_right_btn);
        dividerView = rootView.findViewById(R.id.v_line);
        // By default the left button only closes the dialog; the right button has no listener
        // until setRightButton is called.
        leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );
        // Title and content are applied once here; setTitle and setContent later write straight to
        // the views and leave the fields unchanged.
        titleView.setText(title);
        contentView.setText(content);
    }

    /**
     * 设置标题。
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置提示内容。
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * 设置左侧按钮。
     */
    public void setLeftButton(String buttonText, View.OnClickListener onClickListener) {
        // Replaces the default dismiss listener, so a custom left listener must dismiss the dialog
        // itself if the dialog should close.
        leftButton.setOnClickListener(onClickListener);
        leftButton.setText(buttonText);
    }

    /**
     * Changes only the text and keeps whatever listener the left button already has.
     */
    public void setLeftText(String buttonText) {
        leftButton.setText(buttonText);
    }

    /**
     * 设置右侧按钮。
     */
    public void setRightButton(String buttonText, View.OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
        rightButton.setText(buttonText);
    }

    /**
     * 设置左侧按钮显示状态。
     * 同时设置分割线。
     */
    public void setLeftButtonVisibility(int visibility) {
        // The divider follows the left button, so hiding the button also hides the separator
        // beside the right button.
        leftButton.setVisibility(visibility);
        dividerView.setVisibility(visibility);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * One flag drives both back-key cancelling and cancelling on a touch outside the dialog.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }
}
