/*
 * Loads the detail of one selected feedback entry and submits a supplementary description for it,
 * sending both through FeedbackModel as the repository and reporting to the view kept by
 * WeakReferenceHolder. setSelectedFeedback must be called before either request, because both read
 * the entry's id and parse it as an integer. Each callback checks getRef() before touching the
 * view, so a result that arrives when no view is held is dropped. detailLoaded, lastUpdate and
 * delayMillis are only stored and returned here; no method in this class reads them.
 */
package com.welmenix.etc.mvp.setting.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.setting.contract.FeedbackDetailContract;
import com.welmenix.etc.mvp.setting.model.FdBackDetailInfoResponse;
import com.welmenix.etc.mvp.setting.model.FeedbackModel;
import com.welmenix.etc.mvp.setting.model.HistroyQuestionResponse;

import java.util.HashMap;

public final class FeedbackDetailPresenter extends WeakReferenceHolder<FeedbackDetailContract.FeedbackDetailView> {
    /**
     * Created once per presenter and shared by loadDetail and submitDescription.
     */
    private final FeedbackDetailContract.FeedbackDetailRepository detailModel = new FeedbackModel();
    /**
     * Entry whose id keys both requests; while it is null, both request methods throw
     * NullPointerException on getId() before anything is sent.
     */
    private HistroyQuestionResponse.FdBean selectedFeedback;
    private boolean detailLoaded;
    private long lastUpdate;
    /**
     * Fixed at 1000 and only exposed through getDelayMillis.
     */
    private final long delayMillis = 1000L;

    public final void setSelectedFeedback(HistroyQuestionResponse.FdBean value) {
        this.selectedFeedback = value;
    }

    public final HistroyQuestionResponse.FdBean getSelectedFeedback() {
        return this.selectedFeedback;
    }

    public final void setDetailLoaded(boolean value) {
        this.detailLoaded = value;
    }

    public final boolean isDetailLoaded() {
        return this.detailLoaded;
    }

    public final void setLastUpdate(long value) {
        this.lastUpdate = value;
    }

    public final long getLastUpdate() {
        return this.lastUpdate;
    }

    public final long getDelayMillis() {
        return this.delayMillis;
    }

    /**
     * 获取反馈详情
     * @param context
     */
    public void loadDetail(Context context) {
        HashMap<String, Integer> params = new HashMap<>();
        HistroyQuestionResponse.FdBean feedback = this.selectedFeedback;

        // The id string is parsed as an int, so a non-numeric id such as "abc" throws
        // NumberFormatException and no query is made.
        params.put("id", Integer.parseInt(feedback.getId()));

        this.detailModel.queryDetail(context, params, new ResponseCallback<FdBackDetailInfoResponse>() {
            @Override
            public void onSuccess(FdBackDetailInfoResponse response) {
                // A null response is ignored without telling the view either way.
                if (response != null && FeedbackDetailPresenter.this.getRef() != null) {
                    // The detail counts as empty when data is null, its fdlist is null, or fdlist
                    // has zero elements; any of these goes to showDetailError instead of
                    // showDetail.
                    boolean isEmpty = false;
                    if (response.data != null) {
                        FdBackDetailInfoResponse.Data detail = response.data;
                        if (detail.getFdlist() == null) {
                            isEmpty = true;
                        } else {
                            detail = response.data;
                            if (detail.getFdlist().size() == 0) {
                                isEmpty = true;
                            }
                        }
                    } else {
                        isEmpty = true;
                    }
                    if (!isEmpty) {
                        FeedbackDetailContract.FeedbackDetailView view = FeedbackDetailPresenter.this.getRef();
                        FdBackDetailInfoResponse.Data detail = response.data;
                        view.showDetail(detail);
                    } else {
                        // An empty message marks the no-data case, as opposed to a request
                        // failure, which carries the failure text.
                        FeedbackDetailPresenter.this.getRef().showDetailError("");
                    }
                }
            }

            @Override
            public void onFailure(String fail) {
                if (FeedbackDetailPresenter.this.getRef() != null) {
                    FeedbackDetailContract.FeedbackDetailView view = FeedbackDetailPresenter.this.getRef();
                    // String.valueOf turns a null failure message into the text "null", so the
                    // view always gets a non-null string.
                    view.showDetailError(String.valueOf(fail));
                }
            }
        });
    }

    /**
     * 提交补充信息
     * @param context
     * @param description
     */
    public void submitDescription(Context context, String description) {
        HashMap<String, Object> params = new HashMap<>();
        HistroyQuestionResponse.FdBean feedback = this.selectedFeedback;

        // The supplement is keyed by fid, the parsed entry id, and the description text is passed
        // on unchecked, including when it is null or empty.
        params.put("fid", Integer.parseInt(feedback.getId()));
        params.put("description", description);

        this.detailModel.submitDescription(context, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Any success response is reported, whatever its content, and a null response is
                // not filtered out as it is in loadDetail.
                if (FeedbackDetailPresenter.this.getRef() != null) {
                    FeedbackDetailPresenter.this.getRef().onDescriptionSubmitted();
                }
            }

            @Override
            public void onFailure(String fail) {
                if (FeedbackDetailPresenter.this.getRef() != null) {
                    FeedbackDetailContract.FeedbackDetailView view = FeedbackDetailPresenter.this.getRef();

                    // Unlike loadDetail, the failure message goes through unchanged, so the view
                    // may receive null.
                    view.showSubmitError(fail);
                }
            }
        });
    }
}
