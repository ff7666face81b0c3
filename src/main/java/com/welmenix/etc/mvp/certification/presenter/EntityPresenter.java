/*
 * Loads the certification entity through EntityModel and passes the result to the held EntityView.
 * A successful entity goes to showEntity and a reported failure goes to showEntityError. Results
 * are dropped when getRef() returns null.
 */
package com.welmenix.etc.mvp.certification.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.CertificationEntity;
import com.welmenix.etc.mvp.certification.contract.CertificationContract;
import com.welmenix.etc.mvp.certification.model.EntityModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * 加载认证实体信息
 */
public final class EntityPresenter extends WeakReferenceHolder<CertificationContract.EntityView> {

    private final CertificationContract.EntityRepository model;

    public EntityPresenter() {
        model = new EntityModel();
    }

    public void queryEntity(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The anonymous callback captures this presenter and reads the view only when a result
        // arrives.
        model.queryEntity(context, new ResponseCallback<CertificationEntity>() {
            @Override
            public void onSuccess(CertificationEntity certificationEntity) {
                if (getRef() != null) {
                    // A null entity with a view present throws rather than reaching showEntity.
                    if (certificationEntity == null) {
                        Intrinsics.throwNpe();
                    }
                    getRef().showEntity(certificationEntity);
                }
            }

            @Override
            public void onFailure(String responseCode) {
                if (getRef() != null) {
                    // The failure text from the model is not passed to the view.
                    getRef().showEntityError();
                }
            }
        });
    }
}
