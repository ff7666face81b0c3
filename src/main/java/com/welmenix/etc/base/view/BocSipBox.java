/*
 * A SipBox that, once given a container, raises that container's bottom padding by the keyboard
 * height while the keyboard shows and restores it when the keyboard hides. setContainerView
 * records the container's bottom padding and installs the delegator whose callbacks reuse that
 * recorded value.
 */
package com.welmenix.etc.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;

/**
 * 安全键盘密码输入框。键盘弹出时给容器留出键盘高度的底部空间，使输入框不被键盘挡住。
 */
public class BocSipBox extends SipBox {
    private ViewGroup containerView;
    private int containerPaddingBottom;

    public BocSipBox(Context context) {
        super(context);
    }

    public BocSipBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainerView(ViewGroup container) {
        containerView = container;
        // Captured once here; if the keyboard is up when this runs, its height is already in the
        // base.
        containerPaddingBottom = container.getPaddingBottom();
        setSipDelegator(new CFCASipDelegator() {
            @Override
            public void beforeKeyboardShow(SipBox sipBox, int keyboardH) {
                // Example: base 16 px and keyboard 800 px give bottom padding 816; the other three
                // sides stay as they are.
                containerView.setPadding(containerView.getPaddingLeft(), containerView.getPaddingTop(),
                        containerView.getPaddingRight(), containerPaddingBottom + keyboardH);
            }

            @Override
            public void afterKeyboardHidden(SipBox sipBox, int keyboardH) {
                containerView.setPadding(containerView.getPaddingLeft(), containerView.getPaddingTop(),
                        containerView.getPaddingRight(), containerPaddingBottom);
            }

            @Override
            public void afterClickDown(SipBox sipBox) {
            }
        });
    }
}
