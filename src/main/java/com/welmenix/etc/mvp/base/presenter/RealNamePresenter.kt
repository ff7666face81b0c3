/*
 * Drives real-name verification inside the shared send-code screen. prepareRequest must run first:
 * it keeps the NewRealNameModel and replaces both ID photo fields with the Base64 contents of the
 * files they name. sendCode posts that model to "user/realName". On success it updates the user
 * session from the returned realtype and the submitted name, sex and admdiv, flags the settings
 * page for refresh, and closes the screen with RESULT_OK.
 */
package com.welmenix.etc.mvp.base.presenter

import android.app.Activity
import android.content.Context
import com.welmenix.etc.base.ResponseCallback
import com.welmenix.etc.base.mvp.model.BaseModel
import com.welmenix.etc.base.util.Base64FileUtils
import com.welmenix.etc.base.util.SpUtils
import com.welmenix.etc.mvp.api.EtcApi
import com.welmenix.etc.mvp.base.model.BaseSendCodeModel
import com.welmenix.etc.mvp.base.view.PhotoView
import com.welmenix.etc.mvp.setting.model.NewRealNameModel
import com.welmenix.etc.util.UserSession

class RealNamePresenter:BaseSendCodePresenter() {
    /**
     * Holds the same object that is sent as the request, and it stays null until prepareRequest
     * runs.
     */
    private var realNameModel: NewRealNameModel? = null

    override fun prepareRequest(model: BaseSendCodeModel?) {
        realNameModel = model as NewRealNameModel
        // After these two lines the photo fields hold encoded file contents, not paths.
        model.idphotob = Base64FileUtils.readFileAsBase64(model.idphotob)
        model.idphotoa = Base64FileUtils.readFileAsBase64(model.idphotoa)
    }

    /**
     * typeSecond makes BaseSendCodeActivity use presenter.phone instead of the number typed on
     * screen.
     */
    override fun getCodeType(): Int {
        return typeSecond
    }

    override fun getTitle(): String {
        return "实名认证"
    }

    override fun getButtonText(): String {
        return "完成"
    }

    override fun sendCode(view: PhotoView, context: Context, requestData: BaseSendCodeModel) {
        EtcApi.postModel(context, "user/realName", (requestData as NewRealNameModel), object : ResponseCallback<BaseModel<Map<String, String>>?>() {
            override fun onSuccess(response: BaseModel<Map<String, String>>?) {
                handleResponse(response)
            }

            override fun onFailure(message: String?) {
                if (view == null) {
                    return
                }

                view?.showToastMessage(message)

            }
            fun handleResponse(model: BaseModel<Map<String, String>>?) {

                if (view == null) {
                    return
                }

                // With no prepared model, the session cannot be updated, so the success path is
                // abandoned.
                if (realNameModel == null) {
                    view?.showToastMessage("实名认证失败")
                    return
                }

                view?.showToastMessage("实名认证成功")
                // realtype comes back as a string in the response data map and is parsed to Int. A
                // null response, a missing key or a non-numeric value throws here.
                val realType = model!!.data["realtype"]
                UserSession.INSTANCE.setRealtype(realType!!.toInt())   //实名认证成功后  刷新个人信息页面
                    .setUserName(realNameModel!!.custname!!)
                    .setSex(realNameModel!!.sex!!)
                    .setAdmdiv(realNameModel!!.admdiv!!)
                    .syncUserData()


                // The flag is stored under "is_need_refresh_setting" with an empty string as the
                // first argument.
                SpUtils.putBoolean("", "is_need_refresh_setting", true)

                // Only the ETC apply flow ends in openEWalletOpen, which in BaseSendCodeActivity opens
                // the e-wallet screen.
                if ("etc_apply_realname" == realNameModel!!.from) {
                    view?.openEWalletOpen()
                }

                // RESULT_OK lets the calling screen tell a completed verification apart from a
                // back press.
                view?.finishWithResult(Activity.RESULT_OK)
            }
        })
    }



    /**
     * Returns the prepared model, which is null before prepareRequest.
     */
    fun getRealNameModel(): NewRealNameModel? {
        return realNameModel
    }
}
