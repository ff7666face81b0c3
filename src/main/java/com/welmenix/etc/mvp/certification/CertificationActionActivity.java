/*
 * Shows the warning screen for deleting or resetting a certification, chosen by the int extra
 * "certification": 1 means delete, anything else means reset. initViews reads that extra into
 * certificationType, which then picks the title, the warning text and the confirmation message.
 * The next button opens a confirmation dialog whose confirm action starts
 * CertificationChangeActivity with the same type, while back and cancel only finish this screen.
 */
package com.welmenix.etc.mvp.certification;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.mvp.certification.presenter.CertificationPresenter;

import java.util.HashMap;

public final class CertificationActionActivity extends BaseActivity {
    private HashMap viewCache;
    /**
     * Set in initViews from the intent. A missing extra gives 0, which selects the reset texts
     * like any value other than 1.
     */
    private int certificationType;

    public final int getCertificationType() {
        return this.certificationType;
    }

    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        this.certificationType = getIntent().getIntExtra("certification", 0);
        ((AppCompatTextView) findCachedViewById(R.id.title_tv)).setText(this.certificationType == 1 ? R.string.title_certification_delete : R.string.title_certification_reset);
        ((AppCompatTextView) findCachedViewById(R.id.war_info)).setText(this.certificationType == 1 ? R.string.info_certification_delete : R.string.info_certification_reset);
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_certification_action);
    }

    @Override
    protected void initLogic() {
        bindClickListeners();
    }

    protected CertificationPresenter newPresenter() {
        return new CertificationPresenter();
    }

    private final void bindClickListeners() {
        ((AppCompatImageView) findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificationActionActivity.this.finish();
            }
        });
        ((AppCompatTextView) findCachedViewById(R.id.next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificationActionActivity.this.showConfirmDialog();
            }
        });
        ((AppCompatTextView) findCachedViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificationActionActivity.this.finish();
            }
        });
    }

    /**
     * The left "确定" button passes certificationType on to the next screen and then dismisses the
     * dialog. The right "取消" button only dismisses, through DismissClickListener. Both buttons are
     * ThrottleClickListener subclasses, so only their onValidClick bodies are defined here.
     */
    public final void showConfirmDialog() {
        final CommonHintDialog dialog = new CommonHintDialog(this);
        dialog.setContent(this.certificationType == 1 ? getResources().getString(R.string.sure_to_delete_certification) : getResources().getString(R.string.sure_to_reset_certification));
        dialog.setRightButton("取消", new DismissClickListener(dialog));
        dialog.setLeftButton("确定", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View view) {
                Intent intent = new Intent(CertificationActionActivity.this, CertificationChangeActivity.class);
                intent.putExtra("certification", CertificationActionActivity.this.getCertificationType());
                CertificationActionActivity.this.startActivity(intent);
                // Dismissing after startActivity closes the dialog, so it is not still open over
                // this screen when the user comes back.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up each id with findViewById once and keeps the result in a map keyed by the boxed id,
     * creating the map on first use. A lookup that returns null is stored as null, so that id is
     * searched again on the next call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
