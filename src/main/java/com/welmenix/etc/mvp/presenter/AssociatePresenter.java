/*
 * Loads pages of users bound to one plate and unbinds that plate, reporting results to the
 * attached view. plateColor and plateNum must be set before either call, since both requests copy
 * them. loadAssociates also sends the current pageNo with a fixed page size of 20 and sets hasMore
 * from the reply. pageNo, loading, ended, selectedPosition and items are only stored here for the
 * caller to read and change.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.bean.AssociateRequest;
import com.welmenix.etc.bean.AssociateResponse;
import com.welmenix.etc.bean.UnbindMsauserrelRequest;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.view.AssociateView;

import java.util.ArrayList;
import java.util.List;

public class AssociatePresenter<T> extends WeakReferenceHolder<AssociateView> {
    private int selectedPosition = -1;

    private AssociateRequest request;

    private int pageNo;

    private String plateColor;

    private String plateNum;

    private boolean ended;

    private boolean loading;

    private List<AssociateResponse.Data.AssociateItem> items;

    /**
     * 返回的数据不足一页(20条)或为空时为true
     */
    private boolean hasMore;

    private UnbindMsauserrelRequest unbindRequest;

    public AssociatePresenter() {
        this.request = new AssociateRequest();
        this.unbindRequest = new UnbindMsauserrelRequest();
        this.items = new ArrayList<>();
    }

    /**
     * 获取关联用户列表
     */
    public void loadAssociates(Context context) {
        // pageNo starts at 0 and is not advanced here; the caller moves it with setPageNo before
        // asking for a further page.
        request.setPageno(pageNo + "");
        // The page size must stay equal to the 20 in the hasMore test below, or a full page would
        // be judged wrongly.
        request.setPagesize("20");

        request.setPlatecolor(plateColor);
        request.setPlatenum(plateNum);

        EtcApi.queryBindUsers(context, request, new ResponseCallback<AssociateResponse>() {
            @Override
            public void onSuccess(AssociateResponse data) {
                // For example, a reply with 20 users sets hasMore to false, and one with 7 users,
                // no list or no data sets it to true; the view is called only when a user list is
                // present.
                hasMore = data.getData() == null || data.getData().getUserList() == null
                        || data.getData().getUserList().size() != 20;

                //向view层传递内容信息并更新
                if (data.getData() != null && data.getData().getUserList() != null) {
                    if (getRef() != null) {
                        getRef().showAssociateList(data.getData().getTotalcount(), data.getData().getUserList());
                    }
                }

            }

            @Override
            public void onFailure(String data) {
                if (getRef() != null) {
                    getRef().onLoadFailed();
                }
            }

            // onFinish calls showNetworkError whenever the base callback invokes it, separately
            // from the success and failure branches.
            @Override
            public void onFinish() {
                super.onFinish();
                if (getRef() != null) {
                    getRef().showNetworkError();
                }
            }
        });
    }

    /**
     * 取消绑定
     *
     */
    public void unbindPlate(Context context) {
        // Uses the same plate fields as loadAssociates, so the unbind acts on the plate whose
        // users were last listed unless the fields changed in between.
        unbindRequest.setPlatecolor(plateColor);
        unbindRequest.setPlatenum(plateNum);
        EtcApi.unbindUser(context, unbindRequest, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (getRef() == null) {
                    return;
                }

                getRef().onUnbindSuccess();
                getRef().markUsersChanged();
            }

            @Override
            public void onFailure(String data) {

                if (getRef() == null) {
                    return;
                }

                getRef().showError(data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (getRef() == null) {
                    return;
                }

                // onFinish passes an empty message to showError once the base implementation has
                // run, if the view is still present.
                getRef().showError("");
            }
        });
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<AssociateResponse.Data.AssociateItem> getItems() {
        return items;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public UnbindMsauserrelRequest getUnbindRequest() {
        return unbindRequest;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
