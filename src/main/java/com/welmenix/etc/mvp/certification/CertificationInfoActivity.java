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
import kotlin.Metadata;

import java.util.HashMap;

/**
 * Shows the current certification details. Delete sends certification=1 and retry sends 2 to
 * CertificationActionActivity.
 */
@Metadata
public final class CertificationInfoActivity extends BaseActivity implements CertificationContract.EntityView {
    private HashMap _$_findViewCache;

    @Override
    public WeakReferenceHolder createPresenter() {
        return (WeakReferenceHolder) newPresenter();
    }

    @Override
    protected void bindLayout() {
        setContentView(R.layout.activity_certification_info);
    }

    /**
     * The query starts before the click listeners are bound.
     */
    @Override
    protected void initLogic() {
        ((EntityPresenter) this.presenter).queryEntity((Context) this);
        bindClickListeners();
    }

    protected EntityPresenter newPresenter() {
        return new EntityPresenter();
    }

    private final void bindClickListeners() {
        ((AppCompatImageView) _$_findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificationInfoActivity.this.finish();
            }
        });
        ((AppCompatTextView) _$_findCachedViewById(R.id.delete_certification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent((Context) CertificationInfoActivity.this, CertificationActionActivity.class);
                intent.putExtra("certification", 1);
                CertificationInfoActivity.this.startActivity(intent);
            }
        });
        ((AppCompatTextView) _$_findCachedViewById(R.id.retry_certification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent((Context) CertificationInfoActivity.this, CertificationActionActivity.class);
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
        // When data is null, nothing is updated and showEntityError is not called. The views keep
        // their layout defaults.
        if (certificationEntity.data != null) {
            String str;
            AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.name);
            CertificationEntity.Data data2 = certificationEntity.data;
            CharSequence name = data2.getName();
            // A null or empty name falls back to the session user name.
            if (name == null || name.length() == 0) {
                str = UserSession.INSTANCE.getUserName();
            } else {
                str = certificationEntity.data.getName();
            }
            appCompatTextView.setText((CharSequence) str);
            appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.card_num);
            CertificationEntity.Data data3 = certificationEntity.data;
            CharSequence idno = data3.getIdno();
            // A null or empty id shows "暂未获取". Any other id is masked.
            if (idno == null || idno.length() == 0) {
                str = "暂未获取";
            } else {
                data3 = certificationEntity.data;
                String idno2 = data3.getIdno();
                str = maskIdNumber(idno2);
            }
            appCompatTextView.setText((CharSequence) str);
            appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.sex);
            CertificationEntity.Data data4 = certificationEntity.data;
            CharSequence sex = data4.getSex();
            // When the entity has no sex, the session value decides instead.
            if (sex == null || sex.length() == 0) {
                if (StringsKt.equals(UserSession.INSTANCE.getSex(), "2", false)) {
                    str = "男";
                } else {
                    str = "女";
                }
            } else {
                data4 = certificationEntity.data;
                // Only "2" shows 男. Every other non-empty value shows 女.
                if (data4.getSex().equals("2")) {
                    str = "男";
                } else {
                    str = "女";
                }
            }
            appCompatTextView.setText((CharSequence) str);
            GlideUtils instance = GlideUtils.getInstance();
            Context context = (Context) this;
            CertificationEntity.Data data5 = certificationEntity.data;
            CircleImageView circleImageView = (CircleImageView) _$_findCachedViewById(R.id.header);
            // The entity photo loads without cache. The error path uses the session photo with
            // loadImageCropped instead.
            instance.loadImageNoCache(context, data5.getPhoto(), circleImageView, R.drawable.icon_head_defalut);
        }
    }

    /**
     * Everything here comes from the session, and the id always shows "暂未获取".
     */
    @Override
    public void showEntityError() {
        AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.name);
        appCompatTextView.setText((CharSequence) UserSession.INSTANCE.getUserName());
        appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.card_num);
        appCompatTextView.setText((CharSequence) "暂未获取");
        appCompatTextView = (AppCompatTextView) _$_findCachedViewById(R.id.sex);
        appCompatTextView.setText((CharSequence) (StringsKt.equals(UserSession.INSTANCE.getSex(), "2", false) ? "男" : "女"));
        GlideUtils instance = GlideUtils.getInstance();
        Context context = (Context) this;
        String photo = UserSession.INSTANCE.getPhoto();
        CircleImageView circleImageView = (CircleImageView) _$_findCachedViewById(R.id.header);
        instance.loadImageCropped(context, photo, circleImageView, R.drawable.icon_head_defalut);
    }

    /**
     * Keeps the first and last character with exactly 16 asterisks between them, whatever the
     * length. "ABCDEFGH" becomes "A****************H", and a single "X" becomes
     * "X****************X". An empty string gives "暂未获取"; null throws.
     */
    public final String maskIdNumber(String str) {
        String masked;
        if (str.length() != 0) {
            String substring = str.substring(0, 1);
            String substring2 = str.substring(str.length() - 1, str.length());
            masked = substring + "****************" + substring2;
        } else {
            masked = "暂未获取";
        }
        return masked;
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
