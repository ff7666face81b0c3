/*
 * Collects the data for real-name verification and sends it to the server. ID card sides are read
 * either by server OCR through IdCardCallback or from a local scan result through
 * recognizeFrontSide and recognizeBackSide. Both paths fill the shared realNameModel,
 * frontImagePath and backImagePath, which uploadFaceImage and submitRealNameInfo later read, so
 * both sides should be recognized before either submission. Every image is first passed through
 * ImageCompressUtils.compress with maxImageSize, and only the compressed file is read as base64.
 * Callbacks re-read the view and return early when it is gone.
 */
package com.welmenix.etc.mvp.setting.presenter

import android.content.Context
import android.text.TextUtils
import com.welmenix.etc.base.ResponseCallback
import com.welmenix.etc.base.mvp.model.BaseModel
import com.welmenix.etc.base.util.Base64FileUtils
import com.welmenix.etc.base.util.FileUtils
import com.welmenix.etc.base.util.ImageCompressUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.compress.CompressListener
import com.welmenix.etc.bean.IdCardResponse
import com.welmenix.etc.bean.RealNameCerRequest
import com.welmenix.etc.bean.RealNameResponse
import com.welmenix.etc.mvp.api.EtcApi
import com.welmenix.etc.mvp.presenter.RealNameBasePresenter
import com.welmenix.etc.mvp.setting.model.NewRealNameModel
import com.welmenix.etc.mvp.setting.view.RealNameSettingView
import com.intsig.idcardscan.sdk.ResultData
import java.io.File

class RealNamePresenter : RealNameBasePresenter<RealNameSettingView>() {
    /**
     * Calls getRef() on every access, so the view can turn null between two uses; that is why
     * callbacks test it again before each use.
     */
    private val view: RealNameSettingView? get() = getRef()

    // 实名认证结果回调
    inner class RealNameCallback : ResponseCallback<RealNameResponse>() {
        // Receives the face-upload response sent by uploadFaceImage and passes it to the view; a
        // failure message goes to onFaceVerifyFailed instead.
        override fun onSuccess(response: RealNameResponse) {
            if (view != null) {
                view!!.showRealNameInfo(response)
            }
        }

        override fun onFailure(fail: String) {
            if (view != null) {
                view!!.onFaceVerifyFailed(fail)
            }
        }
    }

    // 身份证识别回调，正面和反面共用
    inner class IdCardCallback(
        private val filePath: String,
        private val isFront: Boolean
    ) : ResponseCallback<IdCardResponse>() {

        /**
         * Dispatches on isFront, which recognizeIdCard fixes when it builds this callback, so one
         * class serves both card sides.
         */
        override fun onSuccess(idCardResponse: IdCardResponse) {
            if (view == null) {
                return
            }

            if (isFront) {
                fillFrontFields(idCardResponse)
            } else {
                fillBackFields(idCardResponse)
            }
        }

        override fun onFailure(fail: String) {
            if (view == null) {
                return
            }
            // Shows the failure text as given; no model field or image path is changed, so values
            // from an earlier recognition stay in place.
            view!!.showToastMessage(fail)
        }

        /**
         * 填充正面识别字段
         */
        private fun fillFrontFields(response: IdCardResponse) {
            // Missing data returns before any field is written, so frontImagePath and the model
            // keep their previous values.
            if (response?.data == null) {
                return
            }

            // filePath is the compressed file's path passed in by recognizeIdCard; both submission
            // methods read this file later as base64.
            frontImagePath = filePath
            realNameModel.setSexValue(response.data!!.sex)
            realNameModel.addr = response.data!!.address
            realNameModel.custname = response.data!!.name
            realNameModel.certno = response.data!!.id_number
            realNameModel.nation = response.data!!.nation

            val certno = realNameModel.certno
            // Only a number longer than 10 characters sets admdiv, to its first five characters;
            // for example, an 18-character number gives characters 0 to 4, and a 10-character one
            // leaves admdiv unchanged.
            if (certno != null && certno.length > 10) {
                realNameModel.admdiv = certno.substring(0, 5)
            }

            // 生日处理
            val idCardData = response.data!!
            // The OCR birth is used only when it is exactly 8 characters; otherwise the birth is
            // cut from the data's certno field by extractBirthDate, which returns an empty string
            // when that field is empty.
            val birth: String = if (!TextUtils.isEmpty(idCardData.birth) && idCardData.birth.length == 8) {
                idCardData.birth
            } else {
                extractBirthDate(idCardData.certno)
            }
            realNameModel.birth = birth

            // 更新UI
            view!!.showFrontImage(filePath)
            view!!.showName(response.data!!.name)
            view!!.showCertNumber(response.data!!.id_number)
        }

        /**
         * 填充反面识别字段
         */
        private fun fillBackFields(response: IdCardResponse) {
            // Missing data leaves backImagePath and the validity fields as they were.
            if (response.data == null) {
                return
            }

            // The back image path is later sent as idphotoa, while the front path goes to
            // idphotob.
            backImagePath = filePath
            realNameModel.validityb = response.data!!.validityb
            realNameModel.validitya = response.data!!.validitya

            // 更新UI
            view!!.showBackImage(filePath)
        }
    }

    // 数据成员

    var realNameModel: NewRealNameModel = NewRealNameModel()
        /**
         * Public to read but set only here, so callers change its fields rather than swapping the
         * whole model.
         */
        private set

    /**
     * Path of the compressed front image, written by fillFrontFields or recognizeFrontSide.
     */
    var frontImagePath: String? = null

    /**
     * Path of the compressed back image, written by fillBackFields or recognizeBackSide.
     */
    var backImagePath: String? = null

    var faceImagePath: String? = null

    var cardType: Int = 0
        private set

    val imageCount = 1

    var cardSide: Int = -1
    /**
     * Passed as the size limit to every compress call in this presenter.
     */
    private val maxImageSize = 300


    /**
     * Writes the face image into the "luban" directory under a new file name, compresses that
     * file, then uploads it; an empty imgBase64 stops the flow with a toast before any file is
     * written.
     */
    public override fun submitRealName(imagePath: String?, imgBase64: String?) {
        if (StringUtils.isEmpty(imgBase64)) {
            view!!.showToastMessage("人脸识别，获取图片失败")
            return
        }

        // The name comes from the current time in milliseconds, so each call writes a new file
        // rather than overwriting an earlier one.
        val faceFileName = "${System.currentTimeMillis()}.png"
        val luDirectory = FileUtils.getOrCreateDir("luban")
        Base64FileUtils.base64ToFile(luDirectory, imagePath, faceFileName)

        ImageCompressUtils.compress(view!!.context, File(luDirectory + faceFileName), maxImageSize, object : CompressListener {
            override fun onStart() {}

            override fun onSuccess(file: File?) {
                if (file == null) {
                    view!!.showToastMessage("人脸图片错误")
                    return
                }
                val faceImageBase64 = Base64FileUtils.readFileAsBase64(file.absolutePath)
                // The compressed file's base64 becomes faceiamge, while the caller's imgBase64 is
                // sent unchanged as the request's file field.
                uploadFaceImage(faceImageBase64, imgBase64!!)
            }

            override fun onError(e: Throwable?) {
                view!!.showToastMessage("人脸图片错误")
            }
        })
    }

    /**
     * 上传人脸图片
     */
    private fun uploadFaceImage(faceBase64: String, rawImageBase64: String) {
        // Every identity field comes from realNameModel, so the card recognition must have filled
        // it before this runs.
        val request = RealNameCerRequest()
        request.certno = realNameModel.certno
        request.custname = realNameModel.custname
        request.certype = realNameModel.certype
        request.clienttype = "02"
        request.custno = ""
        request.file = rawImageBase64
        request.filename = "filename"
        request.faceiamge = faceBase64
        request.version = "1.0"
        request.sex = realNameModel.sex
        request.addr = realNameModel.addr
        request.admdiv = realNameModel.admdiv
        request.birth = realNameModel.birth
        request.nation = realNameModel.nation
        // Back image maps to idphotoa and front to idphotob, the same pairing used in
        // submitRealNameInfo.
        request.idphotoa = Base64FileUtils.readFileAsBase64(backImagePath)
        request.idphotob = Base64FileUtils.readFileAsBase64(frontImagePath)
        request.validitya = realNameModel.validitya
        request.validityb = realNameModel.validityb

        // 生成摘要
        val digestSource = request.certno +
                request.custname +
                request.certype +
                request.sex +
                request.addr +
                request.birth +
                request.admdiv +
                request.nation +
                request.faceiamge +
                request.idphotoa +
                request.validityb
        // The MD5 covers eleven fields joined in this exact order, with no separators; idphotob
        // and validitya are left out. Kotlin's nullable String plus writes a null field as the
        // text "null". Reordering the fields or adding one changes the digest.
        request.digest = StringUtils.md5(digestSource)

        // The result reaches the view through RealNameCallback.
        EtcApi.postModel(view!!.context, "ewallet/faceupload", request, RealNameCallback())
    }

    /**
     * 识别银行卡
     */
    fun recognizeBankCard(filePath: String?, fileNameAfter: String, hasImage: Boolean) {
        // Compresses the photo, sends its base64 under "picdata", and shows the "card_number" and
        // "issuer" values from the response map.
        ImageCompressUtils.compress(view!!.context, File(filePath), maxImageSize,
            object : CompressListener {
                override fun onStart() {}

                override fun onSuccess(file: File) {
                    if (view == null) return

                    val params = HashMap<String, String>()
                    val imageBase64 = Base64FileUtils.readFileAsBase64(file.absolutePath)
                    params["picdata"] = imageBase64

                    EtcApi.postModelWithFlag(view!!.context, "etch5/bankCardOcr", params, true,
                        object : ResponseCallback<BaseModel<Map<String, String>>>() {
                            override fun onSuccess(model: BaseModel<Map<String, String>>?) {
                                if (view == null) return

                                // A null model or null data both end in the same generic failure
                                // toast.
                                if (model != null && model.data != null) {
                                    view!!.showBankCard(
                                        model.data!!["card_number"],
                                        model.data!!["issuer"]
                                    )
                                } else {
                                    view!!.showToastMessage("识别失败")
                                }
                            }

                            override fun onFailure(fail: String?) {
                                if (view == null) return
                                view!!.showToastMessage(fail)
                            }
                        })
                }

                override fun onError(e: Throwable?) {
                    if (view == null) return
                    view!!.showToastMessage(e!!.message)
                }
            })
    }

    /**
     * 识别身份证（正面或反面）
     */
    fun recognizeIdCard(filePath: String, fileNameAfter: String, isFront: Boolean) {
        // An empty path returns silently, without a toast or a compress call.
        if (TextUtils.isEmpty(filePath)) return

        ImageCompressUtils.compress(view!!.context, File(filePath), maxImageSize,
            object : CompressListener {
                override fun onStart() {}

                override fun onSuccess(file: File) {
                    if (view == null) return

                    val params = HashMap<String, String>()
                    // The side decides the key: front goes under personpicdataa and back under
                    // personpicdatab.
                    if (isFront) {
                        val imageBase64 = Base64FileUtils.readFileAsBase64(file.path)
                        params["personpicdataa"] = imageBase64
                    } else {
                        val imageBase64 = Base64FileUtils.readFileAsBase64(file.path)
                        params["personpicdatab"] = imageBase64
                    }

                    // The callback gets the compressed file's path, so the stored image paths
                    // point to compressed copies rather than the originals.
                    EtcApi.ocrIdCard(view!!.context, params, IdCardCallback(file.path, isFront))
                }

                override fun onError(e: Throwable?) {
                    if (view == null) return
                    view!!.showToastMessage(e!!.message)
                }
            })
    }

    /**
     * Swaps idphotob and idphotoa from paths to base64 content for the request. The callback puts
     * the paths back on success with data and on failure, and a successful reply also stores
     * accttype.
     */
    fun submitRealNameInfo(context: Context) {
        realNameModel.idphotob = Base64FileUtils.readFileAsBase64(frontImagePath)
        realNameModel.idphotoa = Base64FileUtils.readFileAsBase64(backImagePath)
        EtcApi.postModel(context, "user/realName", realNameModel,
            object : ResponseCallback<BaseModel<Map<String, String>>>() {
                override fun onSuccess(model: BaseModel<Map<String, String>>?) {
                    if (view == null) return

                    if (model != null && model.data != null) {
                        realNameModel.accttype = model.data!!["accttype"]
                        realNameModel.idphotob = frontImagePath
                        realNameModel.idphotoa = backImagePath
                        view!!.onSubmitSuccess()
                    } else {
                        // Reached when the response or its data is null.
                        view!!.showToastMessage(model?.msg)
                    }
                }

                override fun onFailure(fail: String?) {
                    if (view == null) return
                    view!!.showToastMessage(fail)
                    realNameModel.idphotob = frontImagePath
                    realNameModel.idphotoa = backImagePath
                }
            })
    }

    /**
     * 解析中文日期格式，如 1990年1月1日 转为 19900101
     */
    private fun parseChineseDate(dateStr: String): String {
        // Takes the first four characters as the year, the text from index 5 up to 月 as the month,
        // and the text between 月 and 日 as the day, then pads a one-digit month or day with 0. For
        // "YYYY年M月D日", 月 is at index 6, so the month is one character long and becomes "0M". The
        // input must contain 月 and 日 after a four-character year, or substring throws.
        val monthIndex = dateStr.indexOf("月")
        val dayIndex = dateStr.indexOf("日")

        val year = dateStr.substring(0, 4)
        val month = dateStr.substring(5, monthIndex)
        val day = dateStr.substring(monthIndex + 1, dayIndex)

        return year + (if (month.length == 1) "0$month" else month) + (if (day.length == 1) "0$day" else day)
    }

    /**
     * 从身份证号中提取出生日期
     */
    private fun extractBirthDate(idCard: String): String {
        // Returns characters 6 through 13, which is 8 characters; a non-empty number shorter than
        // 14 characters throws.
        return if (TextUtils.isEmpty(idCard)) "" else idCard.substring(6, 14)
    }

    /**
     * 解析有效期开始日期
     */
    private fun parseValidityStart(validity: String): String {
        // Splits on "-" and drops trailing empty parts, then removes the dots from the first part
        // and trims it. For example, "YYYY.MM.DD-…" gives "YYYYMMDD".
        val parts =
            validity.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return parts[0].replace(".", "").trim { it <= ' ' }
    }

    /**
     * 解析有效期结束日期，长期有效返回 99999999
     */
    private fun parseValidityEnd(validity: String): String {
        val parts =
            validity.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Needs a part after the hyphen, or parts[1] throws; any text other than 长期 loses its dots
        // and is trimmed.
        if (parts[1] != "长期") {
            return parts[1].replace(".", "").trim { it <= ' ' }
        }
        return "99999999"
    }

    /**
     * Fills the front-side fields from a local scan result after compressing its original image.
     * An empty ID number skips certno, admdiv and the number display, but the other fields are
     * still written.
     */
    fun recognizeFrontSide(result: ResultData) {
        val imagePath = result.getOriImagePath()

        ImageCompressUtils.compress(view!!.context, File(imagePath), maxImageSize,
            object : CompressListener {
                override fun onStart() {}

                override fun onSuccess(file: File) {
                    if (view == null) return

                    val idNumber = result.getId()
                    if (StringUtils.isNotEmpty(idNumber)) {
                        realNameModel.certno = idNumber
                        // Unlike fillFrontFields, there is no length check here, so an ID shorter
                        // than five characters throws.
                        realNameModel.admdiv = idNumber.substring(0, 5)
                        // 更新UI
                        view!!.showCertNumber(idNumber)
                    }

                    realNameModel.addr = result.getAddress()
                    realNameModel.setSexValue(result.getSex())

                    // The compressed path is stored for upload, while the view is shown the
                    // uncompressed original path.
                    frontImagePath = file.path

                    // 更新UI
                    view!!.showName(result.getName())
                    view!!.showFrontImage(imagePath)

                    // Expects the scan's birthday in the Chinese date form handled by
                    // parseChineseDate.
                    realNameModel.birth = parseChineseDate(result.getBirthday())
                    realNameModel.nation = result.getNational()
                }

                override fun onError(e: Throwable?) {
                    if (view == null) return
                    view!!.showToastMessage(e!!.message)
                }
            })
    }

    /**
     * Stores the compressed back image path and splits the scanned validity text into its start
     * and end dates; the view shows the original image.
     */
    fun recognizeBackSide(result: ResultData) {
        val imagePath = result.getOriImagePath()

        ImageCompressUtils.compress(view!!.context, File(imagePath), maxImageSize,
            object : CompressListener {
                override fun onStart() {}

                override fun onSuccess(file: File) {
                    if (view == null) return

                    backImagePath = file.path
                    realNameModel.validitya = parseValidityStart(result.getValidity())
                    // An end of 长期 is stored as 99999999.
                    realNameModel.validityb = parseValidityEnd(result.getValidity())

                    // 更新UI
                    view!!.showBackImage(imagePath)
                }

                override fun onError(e: Throwable?) {
                    if (view == null) return
                    view!!.showToastMessage(e!!.message)
                }
            })
    }
}
