/*
 * Runs the e-wallet opening flow on top of RealNameBasePresenter. loadOccupations fills the
 * occupation choices. submitRealName turns a base64 face image into a compressed file and uploads
 * it. openEWallet sends the chosen card and occupation and, on success, opens the set-password
 * page with the body and skey the server returned. The view is held through getRef(), so callbacks
 * return early when it is gone. Requests go through the EWalletModel created in the constructor,
 * except the face upload, which posts directly through EtcApi.postModel.
 */
package com.welmenix.etc.mvp.ewallet.presenter;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseModel;
import com.welmenix.etc.base.util.Base64FileUtils;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.base.util.ImageCompressUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.util.compress.CompressListener;
import com.welmenix.etc.bean.CarrierResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.ewallet.contract.EWalletContract;
import com.welmenix.etc.mvp.ewallet.model.EWalletModel;
import com.welmenix.etc.mvp.ewallet.model.EWalletOpenEntity;
import com.welmenix.etc.mvp.presenter.RealNameBasePresenter;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OpenEWalletPresenter
    extends RealNameBasePresenter<EWalletContract.EWalletView> {
    /**
     * Created once in the constructor and used for the open request and the occupation list.
     */
    private final EWalletModel walletModel;

    /**
     * Rejects null through Intrinsics.checkParameterIsNotNull, which throws, so faceImage stays
     * non-null; it starts as an empty string.
     */
    public final void setFaceImage(String faceImage) {
        Intrinsics.checkParameterIsNotNull(faceImage, "<set-?>");
        this.faceImage = faceImage;
    }

    public final String getFaceImage() {
        return this.faceImage;
    }

    private String faceImage = "";

    /**
     * All three parameters must be non-null; a null one fails at its Intrinsics check before any
     * request is made. The reply type EWalletOpenEntity is also used as the request, carrying only
     * bindCardNo and occupation.
     */
    public void openEWallet(final Context context, String bindCardNo, String occupation) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bindCardNo, "bindCardNo");
        Intrinsics.checkParameterIsNotNull(occupation, "occupation");
        EWalletOpenEntity entity = new EWalletOpenEntity();
        entity.setBindCardNo(bindCardNo);
        entity.setOccupation(occupation);
        this.walletModel.openEWallet(context, entity, new ResponseCallback<EWalletOpenEntity>() {
            @Override
            public void onSuccess(EWalletOpenEntity response) {
                // If the view is gone, the reply is dropped without a toast.
                if (OpenEWalletPresenter.this.getRef() == null) {
                    return;
                }

                // A response without data is reported by toasting the server's msg; only a
                // non-null data reaches openSetPasswordPage.
                if ((response != null ? response.getData() : null) == null) {
                    if (response == null) {
                        Intrinsics.throwNpe();
                    }

                    ToastUtil.showToast(context, response.getMsg());
                } else {
                    EWalletContract.EWalletView view = OpenEWalletPresenter.this.getRef();
                    EWalletOpenEntity.Data data = response.getData();
                    if (data == null) {
                        Intrinsics.throwNpe();
                    }

                    // body and skey come from the same data object and are passed to openSetPasswordPage
                    // in that order.
                    String body = data.getBody();
                    data = response.getData();
                    if (data == null) {
                        Intrinsics.throwNpe();
                    }

                    String skey = data.getSkey();
                    view.openSetPasswordPage(body, skey);
                }

            }

            @Override
            public void onFailure(String message) {
                if (OpenEWalletPresenter.this.getRef() == null) {
                    return;
                }

                ToastUtil.showToast(context, message);
            }
        });
    }

    /**
     * Works in two asynchronous stages: it compresses the decoded image, then uploads it. An error
     * at either stage ends in showError on the view.
     */
    @Override
    public void submitRealName(final String image1, final String fileName) {
        if (this.getRef() == null) {
            return;
        }

        // Checks fileName, not image1; a null or empty name stops before any file is written.
        if (fileName == null || fileName.length() == 0) {
            this.getRef().showError("人脸图片错误");
            return;
        }

        // A millisecond timestamp names the decoded file, so captures made in different
        // milliseconds go to separate files.
        String bestFaceFileName = System.currentTimeMillis() + ".png";
        String bestFacePath = FileUtils.getOrCreateDir("luban");
        Base64FileUtils.base64ToFile(bestFacePath, image1, bestFaceFileName);
        // originFile is built from the same directory and name strings that were passed to
        // base64ToFile.
        File originFile = new File(bestFacePath + bestFaceFileName);

        // 300 is passed to the compressor unchanged. On success, the compressed file, not
        // originFile, is what gets uploaded.
        ImageCompressUtils.compress(this.getRef().getContext(), originFile, 300, new CompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                if (OpenEWalletPresenter.this.getRef() == null) {
                    return;
                }

                // A null result is reported with the same message as a compression error.
                if (file == null) {
                    OpenEWalletPresenter.this.getRef().showError("人脸图片错误");
                    return;
                }

                // The compressed file is read back as base64 and handed to the upload together
                // with the caller's fileName.
                String base64 = Base64FileUtils.readFileAsBase64(file.getAbsolutePath());
                Intrinsics.checkExpressionValueIsNotNull(base64, "Base64Util.file2Base64(file!!.absolutePath)");
                openEWalletSubmitFace(OpenEWalletPresenter.this, base64, fileName);
            }

            @Override
            public void onError(Throwable e) {
                if (OpenEWalletPresenter.this.getRef() == null) {
                    return;
                }

                OpenEWalletPresenter.this.getRef().showError("人脸图片错误");
            }
        });
    }

    /**
     * Builds a flat map of string fields for user/newfaceupload. digest is the MD5 of the exact
     * base64 string sent under faceiamge, so both must be computed from the same value.
     * faceFileName goes under file, while filename carries a fixed literal.
     */
    private final void uploadFaceToServer(String faceBase64, String faceFileName) {
        Map params = new HashMap();
        params.put("version", "1.0");
        params.put("clienttype", "02");
        params.put("file", faceFileName);
        params.put("faceiamge", faceBase64);
        params.put("custno", "");
        params.put("filename", "filename");
        String digest = StringUtils.md5(faceBase64);
        Intrinsics.checkExpressionValueIsNotNull(digest, "StringUtils.md5(bestFaceBase64)");
        params.put("digest", digest);
        // params was created as a HashMap, so this cast always holds; postModel takes a HashMap.
        HashMap body = (HashMap)params;
        // Reads the context from getRef() at send time; on success the view is told through
        // onFaceUploaded.
        EtcApi.postModel(this.getRef().getContext(), "user/newfaceupload", body, new ResponseCallback<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> response) {
                if (OpenEWalletPresenter.this.getRef() == null) {
                    return;
                }

                OpenEWalletPresenter.this.getRef().onFaceUploaded();
            }

            @Override
            public void onFailure(String message) {
                if (OpenEWalletPresenter.this.getRef() == null) {
                    return;
                }

                OpenEWalletPresenter.this.getRef().showError(message);
            }
        });
    }

    /**
     * Requests the code map with codetype OCCUPATION. The view gets showCarriers with a non-empty
     * list, or showNoCarriers on failure, null data, a null list or an empty list.
     */
    public final void loadOccupations(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Map map = new HashMap();
        map.put("codetype", "OCCUPATION");
        this.walletModel.getMsaCodeMap(context, map, new ResponseCallback<CarrierResponse>() {
            @Override
            public void onFailure(String fail) {
                Intrinsics.checkParameterIsNotNull(fail, "fail");
                if (OpenEWalletPresenter.this.getRef() == null) {
                    return;
                }

                EWalletContract.EWalletView view = OpenEWalletPresenter.this.getRef();
                if (view == null) {
                    Intrinsics.throwNpe();
                }

                view.showNoCarriers();
            }

            @Override
            public void onSuccess(CarrierResponse carrierResponse) {
                if (OpenEWalletPresenter.this.getRef() == null) {
                    return;
                }
                // Each level is checked in turn, and failing any of these checks falls through to
                // showNoCarriers below.
                if (carrierResponse != null && carrierResponse.getData() != null) {
                    Intrinsics.checkExpressionValueIsNotNull(carrierResponse.getData(), "response.data");
                    if (carrierResponse.getData().getCodemapList() != null) {
                        Intrinsics.checkExpressionValueIsNotNull(carrierResponse.getData(), "response.data");
                        if (carrierResponse.getData().getCodemapList().size() > 0) {
                            EWalletContract.EWalletView view = OpenEWalletPresenter.this.getRef();
                            if (view == null) {
                                Intrinsics.throwNpe();
                            }

                            CarrierResponse.Data data = carrierResponse.getData();
                            Intrinsics.checkExpressionValueIsNotNull(data, "response.data");
                            List<CarrierResponse.Data.CarrierItem> codemapList = data.getCodemapList();
                            Intrinsics.checkExpressionValueIsNotNull(codemapList, "response.data.codemapList");
                            view.showCarriers(codemapList);
                            return;
                        }
                    }
                }

                // no usable occupation list
                EWalletContract.EWalletView view = OpenEWalletPresenter.this.getRef();
                if (view == null) {
                    Intrinsics.throwNpe();
                }
                view.showNoCarriers();
            }
        });
    }

    /**
     * walletModel is final and is set here, before any request method can use it.
     */
    public OpenEWalletPresenter() {
        this.walletModel = new EWalletModel();
    }

    /**
     * A static bridge to the private upload method, called from the compression callback in
     * submitRealName.
     */
    public static final void openEWalletSubmitFace(OpenEWalletPresenter presenter, String faceBase64, String faceFileName) {
        presenter.uploadFaceToServer(faceBase64, faceFileName);
    }

}
