/*
 * Fetches the current user's certification entity from the user/queryuser endpoint via
 * HttpManager. EntityCallback receives the reply and reports it to the given ResponseCallback.
 */
package com.welmenix.etc.mvp.certification.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.bean.CertificationEntity;
import com.welmenix.etc.mvp.certification.contract.CertificationContract;

import kotlin.jvm.internal.Intrinsics;

/**
 * 加载实体信息数据
 */
public final class EntityModel implements CertificationContract.EntityRepository {

    /**
     * Fetched in the constructor and checked there for null; queryEntity calls
     * HttpManager.getInstance() again instead of using it.
     */
    private final HttpManager httpManager;

    public EntityModel() {
        httpManager = HttpManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(httpManager, "HttpManager.getInstance()");
    }

    @Override
    public void queryEntity(Context context, ResponseCallback<CertificationEntity> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // The query carries no caller data, so a new SerializableMarker is sent as the request
            // object. An exception thrown while sending goes to callBack.onError().
            HttpManager.getInstance()
                    .sendEncryptedSimple(context,
                            "user/queryuser",
                            new SerializableMarker(),
                            true,
                            new EntityCallback(callBack, CertificationEntity.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }
    }
}
