/*
 * Fetches the user guide list through EtcApi.queryUserGuide and collects its non-null items into a
 * list kept on the presenter. It then tells a LifecycleView either to show the guides or to
 * refresh. This class never clears the list, so each loadGuides call appends to whatever earlier
 * calls collected. guidesLoaded is only stored and returned.
 */
package com.welmenix.etc.mvp.setting.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.setting.model.UserGuideResponse;
import com.welmenix.etc.mvp.setting.view.LifecycleView;

import java.util.ArrayList;
import java.util.List;

public final class UserGuidePresenter extends WeakReferenceHolder<LifecycleView> {
    /**
     * Returned as the live list by getGuides, so callers see items added by later loads.
     */
    private List<UserGuideResponse.Data.UserGuideItem> guides = new ArrayList<>();
    private boolean guidesLoaded;

    public final void setGuidesLoaded(boolean value) {
        this.guidesLoaded = value;
    }

    public final boolean isGuidesLoaded() {
        return this.guidesLoaded;
    }

    public final List<UserGuideResponse.Data.UserGuideItem> getGuides() {
        return this.guides;
    }

    /**
     * 获取用户操作导航
     * @param context
     */
    public final void loadGuides(Context context) {
        EtcApi.queryUserGuide(context, new ResponseCallback<UserGuideResponse>() {
            @Override
            public void onSuccess(UserGuideResponse response) {
                int index = 0;
                if (response.getData() != null) {
                    UserGuideResponse.Data data = response.getData();
                    if (!data.getList().isEmpty()) {
                        int size = response.getData().getList().size();

                        // Null entries are skipped; for example, a response list of a, null, b
                        // adds a and b.
                        for (; index < size; ++index) {
                            if (response.getData().getList().get(index) != null) {
                                UserGuidePresenter.this.getGuides().add(response.getData().getList().get(index));
                            }
                        }
                    }
                }

                // The size check is on the accumulated list, so an empty response after an earlier
                // successful load still calls showGuides.
                if (UserGuidePresenter.this.getGuides().size() > 0) {
                    if (UserGuidePresenter.this.getRef() != null) {
                        LifecycleView view = UserGuidePresenter.this.getRef();

                        view.showGuides();
                    }
                } else {
                    // An empty result and a failed request both end in refreshGuideList on the view.
                    LifecycleView view = UserGuidePresenter.this.getRef();
                    if (view != null) {
                        view.refreshGuideList();
                    }
                }

            }

            @Override
            public void onFailure(String fail) {
                LifecycleView view = UserGuidePresenter.this.getRef();
                if (view != null) {
                    view.refreshGuideList();
                }
            }
        });
    }
}
