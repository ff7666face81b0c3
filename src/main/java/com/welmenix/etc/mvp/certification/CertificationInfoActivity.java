/*
 * Shows the user's certification details and offers to delete or redo the certification. initLogic
 * asks EntityPresenter to query the entity, then binds the back, delete (extra 1) and retry (extra
 * 2) buttons, which open CertificationActionActivity. The presenter answers with showEntity or
 * with showEntityError. showEntity prefers the fetched name, ID number, sex and photo, and falls
 * back to UserSession values for blank fields. showEntityError uses session data only.
 */
package com.welmenix.etc.mvp.certification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.GlideUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.welmenix.etc.bean.CertificationEntity;
import com.welmenix.etc.mvp.certification.contract.CertificationContract;
import com.welmenix.etc.mvp.certification.presenter.EntityPresenter;
import com.welmenix.etc.util.UserSession;

import kotlin.text.StringsKt;

import java.util.HashMap;

public final class CertificationInfoActivity extends BaseActivity implements CertificationContract.EntityView {
    private HashMap viewCache;

    @Override
    public WeakReferenceHolder createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_certification_info);
    }

    /**
     * The query starts before the listeners are bound; its result comes back through showEntity or
     * showEntityError.
     */
    @Override
    protected void initLogic() {
        ((EntityPresenter) this.presenter).queryEntity(this);
        bindClickListeners();
    }

    protected EntityPresenter newPresenter() {
        return new EntityPresenter();
    }

    private final void bindClickListeners() {
        ((AppCompatImageView) findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificationInfoActivity.this.finish();
            }
        });
        ((AppCompatTextView) findCachedViewById(R.id.delete_certification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificationInfoActivity.this, CertificationActionActivity.class);
                // 1 makes CertificationActionActivity show the delete texts. The 2 below, like any
                // value other than 1, gives the reset texts.
                intent.putExtra("certification", 1);
                CertificationInfoActivity.this.startActivity(intent);
            }
        });
        ((AppCompatTextView) findCachedViewById(R.id.retry_certification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificationInfoActivity.this, CertificationActionActivity.class);
                intent.putExtra("certification", 2);
                CertificationInfoActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void showEntity(CertificationEntity certificationEntity) {
        // With null data no field is updated, so the layout keeps its initial contents.
        if (certificationEntity.data != null) {
            String text;
            AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedViewById(R.id.name);
            CharSequence name = certificationEntity.data.getName();
            if (name == null || name.length() == 0) {
                text = UserSession.INSTANCE.getUserName();
            } else {
                text = certificationEntity.data.getName();
            }
            appCompatTextView.setText(text);
            appCompatTextView = (AppCompatTextView) findCachedViewById(R.id.card_num);
            CharSequence idno = certificationEntity.data.getIdno();
            // A null or empty ID number shows "暂未获取" instead of a masked value.
            if (idno == null || idno.length() == 0) {
                text = "暂未获取";
            } else {
                text = maskIdNumber(certificationEntity.data.getIdno());
            }
            appCompatTextView.setText(text);
            appCompatTextView = (AppCompatTextView) findCachedViewById(R.id.sex);
            CharSequence sex = certificationEntity.data.getSex();
            // Sex "2" is shown as "男", and every other value, including a null session value, as
            // "女". The session copy is consulted only when the fetched sex is blank.
            if (sex == null || sex.length() == 0) {
                if (StringsKt.equals(UserSession.INSTANCE.getSex(), "2", false)) {
                    text = "男";
                } else {
                    text = "女";
                }
            } else {
                if (certificationEntity.data.getSex().equals("2")) {
                    text = "男";
                } else {
                    text = "女";
                }
            }
            appCompatTextView.setText(text);
            GlideUtils glideUtils = GlideUtils.getInstance();
            Context context = this;
            CertificationEntity.Data data = certificationEntity.data;
            CircleImageView circleImageView = (CircleImageView) findCachedViewById(R.id.header);
            // The fetched photo goes through loadImageNoCache, while showEntityError loads the
            // session photo with loadImageCropped; both pass the same default head drawable.
            glideUtils.loadImageNoCache(context, data.getPhoto(), circleImageView, R.drawable.icon_head_defalut);
        }
    }

    @Override
    public void showEntityError() {
        // Fills every field from UserSession. The name comes from the session, the ID number is
        // always "暂未获取", and sex follows the same "2" rule as showEntity.
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedViewById(R.id.name);
        appCompatTextView.setText(UserSession.INSTANCE.getUserName());
        appCompatTextView = (AppCompatTextView) findCachedViewById(R.id.card_num);
        appCompatTextView.setText("暂未获取");
        appCompatTextView = (AppCompatTextView) findCachedViewById(R.id.sex);
        appCompatTextView.setText(StringsKt.equals(UserSession.INSTANCE.getSex(), "2", false) ? "男" : "女");
        GlideUtils glideUtils = GlideUtils.getInstance();
        Context context = this;
        String photo = UserSession.INSTANCE.getPhoto();
        CircleImageView circleImageView = (CircleImageView) findCachedViewById(R.id.header);
        glideUtils.loadImageCropped(context, photo, circleImageView, R.drawable.icon_head_defalut);
    }

    /**
     * Keeps only the first and last characters around sixteen asterisks, whatever the input
     * length. Example: "1234567" becomes "1****************7", and a single "X" becomes
     * "X****************X" because the first and last characters are the same. An empty string
     * gives "暂未获取".
     */
    public final String maskIdNumber(String idNumber) {
        String masked;
        if (idNumber.length() != 0) {
            String first = idNumber.substring(0, 1);
            String last = idNumber.substring(idNumber.length() - 1, idNumber.length());
            masked = first + "****************" + last;
        } else {
            masked = "暂未获取";
        }
        return masked;
    }

    /**
     * Same lazy id-to-view cache as the other screens; an id that resolves to null is looked up
     * again on each call.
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
