/*
 * Screen that shows a credit limit loaded through LoanDetailPresenter, with an apply button that
 * opens WebActivity and a back arrow that closes the screen. initLogic starts the load and wires
 * up the buttons. The presenter answers through showLoanDetail or showLoadFailed, and both write
 * into tv_lines. Views are looked up with findCachedViewById, which keeps each id's view in a map
 * that is created on first use. A global layout listener sets the bottom image's height from its
 * measured width.
 */
package com.welmenix.etc.mvp.etc.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.etc.contract.LoanDetailContract;
import com.welmenix.etc.mvp.etc.model.LoanDetailResponse;
import com.welmenix.etc.mvp.etc.order.LoanDetailPresenter;
import com.welmenix.etc.mvp.view.WebActivity;
import com.gyf.barlibrary.ImmersionBar;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * 贷款申请
 */
public final class LoanDetailActivity extends BaseActivity implements LoanDetailContract.View {
    /**
     * Created on first use by findCachedViewById. It maps view ids to views.
     */
    private HashMap viewCache;

    /**
     * initLogic casts the presenter to LoanDetailPresenter, so newPresenter must keep returning
     * that type.
     */
    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        this.setContentView(R.layout.activity_loan_detail);
        // Resets the ImmersionBar system-bar styling for this activity and applies it.
        ImmersionBar.with(this).reset().init();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initLogic() {
        ((LoanDetailPresenter) this.presenter).loadLoanDetail(this);
        ((Button) this.findCachedViewById(R.id.bt_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(LoanDetailActivity.this, WebActivity.class);
                intent.putExtra("url", "");
                startActivity(intent);
            }
        });
        ((ImageView) this.findCachedViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // The width is known only after layout, so the height is set from a layout listener and
        // not directly here.
        ImageView bottomImage = (ImageView) this.findCachedViewById(R.id.iv_loan_bottom);
        Intrinsics.checkExpressionValueIsNotNull(bottomImage, "iv_loan_bottom");
        // The listener is removed once it has set the height: setLayoutParams asks for another
        // layout pass, which would call it again.
        bottomImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                ImageView image = (ImageView) findCachedViewById(R.id.iv_loan_bottom);
                Intrinsics.checkExpressionValueIsNotNull(image, "iv_loan_bottom");
                int measuredWidth = image.getMeasuredWidth();
                image = (ImageView) findCachedViewById(R.id.iv_loan_bottom);
                Intrinsics.checkExpressionValueIsNotNull(image, "iv_loan_bottom");
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                double width = (double) measuredWidth;

                // This keeps a width-to-height ratio of 1.18; for example, a measured width of
                // 1080 gives a height of (int)(1080 / 1.18) = 915.
                layoutParams.height = (int) (width / 1.18D);
                image = (ImageView) findCachedViewById(R.id.iv_loan_bottom);
                Intrinsics.checkExpressionValueIsNotNull(image, "iv_loan_bottom");
                image.setLayoutParams(layoutParams);
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    protected LoanDetailPresenter newPresenter() {
        return new LoanDetailPresenter();
    }

    @Override
    public void showLoanDetail(LoanDetailResponse response) {
        // A null response and a response without data both show a limit of 0.
        if (response != null && response.getData() != null) {
            TextView linesText = (TextView) this.findCachedViewById(R.id.tv_lines);
            Intrinsics.checkExpressionValueIsNotNull(linesText, "tv_lines");
            StringBuilder builder = (new StringBuilder()).append("额度:  ");
            LoanDetailResponse.Data data = response.getData();
            if (data == null) {
                Intrinsics.throwNpe();
            }

            // For example, a hydmoney of 5000 shows "额度:  5000 元".
            linesText.setText(builder.append(data.getHydmoney()).append(" 元").toString());
        } else {
            TextView linesText = (TextView) this.findCachedViewById(R.id.tv_lines);
            Intrinsics.checkExpressionValueIsNotNull(linesText, "tv_lines");
            linesText.setText("额度:  0 元");
        }
    }

    @Override
    public void showLoadFailed() {
        TextView linesText = (TextView) this.findCachedViewById(R.id.tv_lines);
        Intrinsics.checkExpressionValueIsNotNull(linesText, "tv_lines");
        linesText.setText("额度:  0 元");
    }

    /**
     * The first lookup for an id calls findViewById and stores the result, and later lookups
     * return the stored view. A null result is stored as well, but get then returns null again, so
     * the next call repeats findViewById.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }
}
