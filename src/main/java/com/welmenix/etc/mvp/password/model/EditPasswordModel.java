/*
 * Sends the requests of the logged-in password change through the HttpManager instance obtained at
 * construction. fetchRandom posts an empty SerializableMarker to "unlogin/getrdnum", and
 * submitEdit posts an EditRequest to "user/uppasswd". Each call pairs its request with a callback
 * that reads msgcde and reports to the caller's ResponseCallback.
 */
package com.welmenix.etc.mvp.password.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.mvp.password.contract.PasswordContract;

import kotlin.jvm.internal.Intrinsics;

public final class EditPasswordModel implements PasswordContract.EditPasswordModel {
    private final HttpManager httpManager;

    @Override
    public void submitEdit(Context context, final EditRequest request,  ResponseCallback<EditResponse> callBack) {
        // These checks run before the try block, so a null argument throws to the caller instead
        // of reaching callBack.onError().
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        // Only exceptions raised by sendEncryptedSimple itself are caught here; outcomes of the
        // reply are reported through EditPasswordCallback.
        try {
            this.httpManager
                    .sendEncryptedSimple(context, "user/uppasswd", request, true, new EditPasswordCallback(callBack, EditResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }

    }


    @Override
    public void fetchRandom( Context context,  ResponseCallback<RandomResponse> callBack) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            this.httpManager.sendEncryptedSimple(context, "unlogin/getrdnum", new SerializableMarker(), true
                    , new EditRandomCallback(callBack, RandomResponse.class));
        } catch (Exception e) {
            callBack.onError();
        }
    }


    /**
     * The instance is fetched once per model and reused by both methods; unlike
     * PasswordRemoteModel, this constructor does not null-check it.
     */
    public EditPasswordModel() { this.httpManager = HttpManager.getInstance();
    }
}
