/*
 * Loads the medal list through EtcApi and passes it to the view held by the presenter. The
 * one-argument loadFeats passes false for isObtained. Each callback first checks getRef and drops
 * the result if the view is gone. On success a missing or empty list becomes a new empty
 * ArrayList, so showMedals never gets null; on failure the error message goes to showError.
 */
package com.welmenix.etc.mvp.lab.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.lab.model.FeatsListModel;
import com.welmenix.etc.mvp.lab.view.FeatsListView;

import java.util.ArrayList;

public final class FeatsPresenter extends WeakReferenceHolder<FeatsListView> {

    public final void loadFeats(Context context) {
        this.loadFeats(context,false);
    }

    public final void loadFeats(Context context,boolean isObtained) {
        EtcApi.queryMedalList(context,isObtained, new ResponseCallback<FeatsListModel>() {
            @Override
            public void onSuccess(FeatsListModel model) {
                if(getRef()==null){
                    return;
                }
                // Null model, null data, null list and size 0 all take the else branch.
                if(model!=null&&model.getData()!=null&&model.getData().getMedallist()!=null&&model.getData().getMedallist().size()!=0){
                    getRef().showMedals(model.getData().getMedallist());
                }else{
                    getRef().showMedals(new ArrayList<FeatsListModel.DataBean.MedallistBean>());
                }
            }

            @Override
            public void onFailure(String errmsg) {
                if(getRef()==null){
                    return;
                }
                getRef().showError(errmsg);
            }
        });
    }
}
