/*
 * Hosts a web page inside the app and connects it to native features. A JavaScript object named
 * "android" exposes session values, navigation, downloads, image saving and sharing, while custom
 * web and chrome clients track the loaded page and handle image uploads. Bridge calls that need a
 * permission prompt or a new activity are posted as Messages to the handler; for login, the
 * handler stores the page's callback name. onActivityResult first passes every result to the
 * chrome client's file-chooser handling. After a successful login, it calls the stored callback
 * with uid and token, but only while currentPageUrl has the H5 origin.
 */
package com.welmenix.etc.mvp.base.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welmenix.etc.R
import com.welmenix.etc.application.MyApplication
import com.welmenix.etc.base.JKWebViewActivity
import com.welmenix.etc.base.handler.ActivityHandler
import com.welmenix.etc.base.config.ApiConfig
import com.welmenix.etc.base.config.AppConstants
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder
import com.welmenix.etc.base.util.BitmapUtils
import com.welmenix.etc.base.util.DownloadManager
import com.welmenix.etc.base.util.FileUtils
import com.welmenix.etc.base.util.JsonUtils
import com.welmenix.etc.base.util.log.Logger
import com.welmenix.etc.base.util.PathUtils
import com.welmenix.etc.base.util.PhotoUtils
import com.welmenix.etc.base.util.StringUtils
import com.welmenix.etc.base.util.ThrottleClickListener
import com.welmenix.etc.base.util.ToastUtil
import com.welmenix.etc.base.view.dialog.CommonDialog
import com.welmenix.etc.util.ActivityNavigator
import com.welmenix.etc.util.UserSession
import com.welmenix.etc.util.permission.PermissionHelper
import com.welmenix.etc.view.ShareDialog
import com.welmenix.etc.wxapi.WXShareHelper
import java.io.File

abstract class BaseWebViewActivity<V,T : WeakReferenceHolder<V>> : JKWebViewActivity<V,T>() {

    /**
     * JsBridge methods run on a thread the WebView provides, so camera-permission and login
     * requests are posted here instead of being acted on directly. msg.what picks the case, and
     * the bundle key "data" carries the JavaScript function name the page passed in.
     */
    val handler = object : ActivityHandler<BaseWebViewActivity<V,T>>(this) {
        override fun onHandleMessage(msg: Message) {
            when (msg.what) {
                cameraPermissionCode -> {
                    val jsCallback = msg.data.get("data")
                    PermissionHelper(this@BaseWebViewActivity, object : PermissionHelper.PermissionCallback {
                        override fun onPermissionsGranted(vararg perimssons: String) {
                            // On grant, a callback name such as onCam becomes javascript:onCam(1).
                            // Nothing is sent to the page on denial.
                            webView.loadUrl("$javascriptPrefix$jsCallback(1)")
                        }

                        override fun onPermissionsDenied(vararg perimssons: String) {
                        }
                    }).requestCameraAndStoragePermission(cameraPermissionCode)
                }
                loginRequestCode -> {
                    // startLoginActivity always puts "data" into the bundle, which this non-null
                    // String cast depends on.
                    val jsCallback = msg.data.get("data") as String
                    // Kept until onActivityResult sees a successful result for loginRequestCode,
                    // since the page can only be answered after login returns.
                    pendingJsCallback = jsCallback
                    ActivityNavigator.INSTANCE.openLogin(this@BaseWebViewActivity,"setting",loginRequestCode)
                }
            }
        }
    }

    /** The page the web view last started loading; the bridge hands the session only to the app's own H5 pages. */
    @Volatile
    @JvmField
    protected var currentPageUrl: String? = null

    private var shareTitle = ""
    private var shareDescription = ""

    override fun readIntentUrl() {
        super.readIntentUrl()
        // shareDescription is read only when the title extra is present; otherwise both keep their
        // empty defaults.
        if (intent.hasExtra("shareTitle")) {
            shareTitle = intent.getStringExtra("shareTitle")
            shareDescription = intent.getStringExtra("shareDescription")
        }
        addShareButton()
    }

    private fun addShareButton() {
        // An empty title, which is the default when the extra is absent, means no share action is
        // added to the title bar.
        if (StringUtils.isEmpty(shareTitle)) {
            return
        }
        val shareBtn = ImageView(this)
        shareBtn.setImageResource(R.drawable.icon_share)
        shareBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showShareDialog(shareTitle,shareDescription)
            }
        })
        titleBarView.addAction(shareBtn)
    }

    override fun createChromeClient(): WebChromeClient {
        return BaseWebChromeClient()
    }

    override fun createWebViewClient(): WebViewClient {
        return BaseWebViewClient()
    }

    override fun applyWebSettings(webSettings: WebSettings?) {
        // mixedContentMode exists only from Lollipop, and it is set before the base implementation
        // applies its own settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //https页面按兼容模式加载http内容
            webSettings!!.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        super.applyWebSettings(webSettings)
    }
    override fun initViews() {
        super.initViews()
        setupWebView()

    }

    /**
     * Subclasses that override this should call super, or the page loses the "android" bridge.
     */
    open fun setupWebView() {
        // Pages reach the JsBridge methods marked @JavascriptInterface as window.android, for
        // example android.getToken().
        webView.addJavascriptInterface(JsBridge(),"android")
    }


    private fun showShareDialog(title: String, summary: String) {
        // Shares the activity's url property, which is not necessarily currentPageUrl if the page
        // has navigated since.
        val builder = ShareDialog.ShareDialogBuilder(this)
                .setUrl(url)
                .setTitle(title)
                .setSummary(summary)
                .build()

        builder.show()
    }



    /**
     * Matches currentPageUrl against ApiConfig.getH5Url() on scheme, host and port. Host and
     * scheme ignore case, but the ports must be equal, and Uri.getPort gives -1 when no port is
     * written. So the same host in other letter case matches, while the same host over another
     * scheme or with an explicit port the base lacks does not. A null current URL, or a base
     * without host or scheme, gives false.
     */
    private fun isOwnPage(): Boolean {
        val page = Uri.parse(currentPageUrl ?: return false)
        val base = Uri.parse(ApiConfig.getH5Url())
        return base.host != null && base.host.equals(page.host, true) && base.scheme != null
                && base.scheme.equals(page.scheme, true) && base.port == page.port
    }

    inner open class BaseWebViewClient : PageWebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Set on every page start, so the session checks follow redirects and in-page
            // navigation to other origins.
            currentPageUrl = url
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // URLs beginning with "etcssp" go to ActivityNavigator. Returning true keeps the web
            // view from trying to load them.
            if (StringUtils.isNotEmpty(url) && url?.startsWith("etcssp")!!) {
                ActivityNavigator.INSTANCE.handleUri(this@BaseWebViewActivity, url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            val uri = request!!.url
            val url = uri.path
            return super.shouldInterceptRequest(view, request)
        }
    }


    /**
     * Handles file inputs that accept images. It keeps the page's ValueCallback, asks for camera
     * and storage permission, and offers camera or gallery in a dialog. It completes the callback
     * in handleActivityResult, which the activity's onActivityResult calls.
     */
    protected open inner class BaseWebChromeClient : ProgressWebChromeClient() {

        /**
         * Absolute path of the file the camera app is told to write; it is used again to build the
         * Uri handed to the page.
         */
        private var mFilePath: String? = null
        private var filePathCallback: ValueCallback<Array<Uri>>? = null
        private var chooseDialog: CommonDialog? = null

        private val pickRequestCode = 161
        private val cameraRequestCode = 160

        private val mimeType = "image"

        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            return handleFileChooser(webView, filePathCallback, fileChooserParams)
        }

        protected fun handleFileChooser(webView: WebView, filePathsCallback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams?): Boolean {
            // Once true is returned, the stored callback should later get one onReceiveValue call,
            // with Uris or with null, so the page's chooser is released.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && params != null && acceptsMimeType(params!!.acceptTypes, mimeType)) {
                filePathCallback = filePathsCallback
                checkPermissionAndChoose()
                return true
            }
            // Other choosers go to a plain WebChromeClient, whose default onShowFileChooser
            // returns false, so no chooser is shown.
            return WebChromeClient().onShowFileChooser(webView, filePathsCallback, params)
        }

        private fun checkPermissionAndChoose() {
            val permissionListener = object : PermissionHelper.PermissionCallback {
                override fun onPermissionsGranted(vararg perimssons: String) {
                    showChooseDialog()
                }

                override fun onPermissionsDenied(vararg perimssons: String) {
                    filePathCallback!!.onReceiveValue(null)
                }
            }
            val application = MyApplication.getInstance()
            val baseActivity = application.currentActivity
            // The request goes through the application's current activity and reuses the
            // activity-level cameraPermissionCode.
            PermissionHelper(baseActivity, permissionListener).requestCameraAndStoragePermission(cameraPermissionCode)
        }


        /**
         * Lowercases each entry before the substring check. For example, ["IMAGE/JPEG", ".pdf"]
         * gives true through "image/jpeg", while a null or empty array or a blank type gives
         * false.
         */
        private fun acceptsMimeType(acceptTypes: Array<String>?, type: String): Boolean {
            if (acceptTypes == null || acceptTypes.size <= 0 || StringUtils.isBlank(type)) {
                return false
            }
            for (acceptType in acceptTypes) {
                val lowerCase = acceptType.toLowerCase()
                if (lowerCase.contains(type)) {
                    return true
                }
            }
            return false
        }


        private fun showChooseDialog() {
            //拍照 选照片
            if (chooseDialog == null) {
                // Built once and reused; the listeners below read filePathCallback when clicked,
                // so they always report to the latest chooser.
                chooseDialog = CommonDialog.DialogBuilder(this@BaseWebViewActivity)
                        .setLayout(R.layout.dialog_choose_sex)
                        .applyDefaultStyle()
                        .setCancelable(true)
                        .setFullWidth()
                        .build()
            }
            val dialog = chooseDialog
            // The layout's tv_male and tv_female views are reused as the "take photo" and "choose
            // from album" options.
            dialog!!.setText(R.id.tv_male, "拍 照")
            dialog!!.getView<TextView>(R.id.tv_male).setTextColor(Color.parseColor("#FFD33546"))
            dialog!!.getView<TextView>(R.id.tv_male).setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    chooseDialog!!.dismiss()
                    openCamera()
                }
            })

            // Tapping the rl_top area counts as cancelling: the dialog closes and the page gets
            // null.
            dialog!!.getView<RelativeLayout>(R.id.rl_top).setOnClickListener {
                chooseDialog!!.dismiss()
                filePathCallback?.onReceiveValue(null)
            }

            dialog!!.setText(R.id.tv_female, "从相册选择")
            dialog!!.getView<TextView>(R.id.tv_female).setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    chooseDialog!!.dismiss()
                    openGallery()
                }
            })

            dialog!!.getView<TextView>(R.id.tv_cancel).setOnClickListener(object : ThrottleClickListener() {
                override fun onValidClick(v: View) {
                    chooseDialog!!.dismiss()
                    filePathCallback?.onReceiveValue(null)
                }
            })
            // Outside touches are ignored, but the back key still cancels because the dialog is
            // cancelable, and the cancel listener then reports null.
            dialog!!.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener { filePathCallback?.onReceiveValue(null) }
            dialog.show()
        }

        private fun openGallery() {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            this@BaseWebViewActivity.startActivityForResult(intent, pickRequestCode)
        }

        private fun openCamera() {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Files are named img_<millis>.jpg inside AppConstants.picDir, which is created first
            // if missing.
            val photoDir = File(AppConstants.picDir)
            if (!photoDir.exists()) {
                photoDir.mkdirs()
            }
            val photoFile = File(photoDir, "img_" + System.currentTimeMillis() + ".jpg")
            mFilePath = photoFile.absolutePath
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The read/write grant flags let the camera app write to this Uri.
            // handleActivityResult rebuilds the same Uri from mFilePath, since the capture result
            // carries no data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getPhotoUri(this@BaseWebViewActivity, mFilePath))
            this@BaseWebViewActivity.startActivityForResult(intent, cameraRequestCode)
        }


        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    cameraRequestCode -> {
                        if (filePathCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            filePathCallback!!.onReceiveValue(arrayOf(PhotoUtils.getPhotoUri(this@BaseWebViewActivity, mFilePath)))
                        }
                    }
                    // A result that arrives with null data does not touch the callback.
                    pickRequestCode -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (data != null) {
                            var results: ArrayList<Uri>? = null
                            val dataString = data.dataString
                            val clipData = data.clipData
                            // ClipData items are collected first for multi-selection.
                            if (clipData != null) {
                                results = ArrayList<Uri>()
                                val n = clipData.itemCount
                                for (i in 0 until n) {
                                    val item = clipData.getItemAt(i)
                                    results.add(item.uri)
                                }
                            }
                            // A non-empty dataString replaces that list with a single Uri. A
                            // single pick gives one Uri, and ClipData alone gives all its items.
                            if (StringUtils.isNotEmpty(dataString)) {
                                results = ArrayList<Uri>()
                                results.add(Uri.parse(dataString))
                            }
                            filePathCallback!!.onReceiveValue(results!!.toTypedArray())
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED && (requestCode == cameraRequestCode || requestCode == pickRequestCode)) {
                if (filePathCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback!!.onReceiveValue(null)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val client = chromeClient
        // Star projection is needed because the inner class type depends on the outer class's type
        // parameters.
        if (client is BaseWebViewActivity<*, *>.BaseWebChromeClient) {
            client.handleActivityResult(requestCode, resultCode, data)
        }
        // Non-OK results return only after the chrome client has seen them; pendingJsCallback then
        // stays set.
        if (resultCode != Activity.RESULT_OK) return
        // The session goes only to a pending callback on a page whose origin matches the H5 base.
        if(requestCode == loginRequestCode && !TextUtils.isEmpty(pendingJsCallback) && isOwnPage()){
            val map = HashMap<String,String>()
            UserSession.INSTANCE.getUid()?.let { map.put("uid", it) }
            UserSession.INSTANCE.getToken()?.let { map.put("token", it) }
            // For a callback named onLogin, the web view loads javascript:onLogin(...) with the
            // map's JSON as the argument. A null uid or token is left out of the map.
            webView.loadUrl("$javascriptPrefix$pendingJsCallback(${JsonUtils.toJson(map)})")
            // Cleared so a later login result cannot fire the same callback again.
            pendingJsCallback = ""
        }
    }


    open inner class JsBridge {

        @JavascriptInterface
        fun getUid():String?{
            // Returns null on pages outside the H5 origin. setUid below returns the same value and
            // is open so subclasses can override it.
            return if (isOwnPage()) UserSession.INSTANCE.getUid() else null
        }

        @JavascriptInterface
        open fun setUid():String?{
            return if (isOwnPage()) UserSession.INSTANCE.getUid() else null
        }

        @JavascriptInterface
        fun getToken() : String? {
            return if (isOwnPage()) UserSession.INSTANCE.getToken() else null
        }

        @JavascriptInterface
        fun goBack(){
            // Closes the whole activity rather than going back in the web history.
            finish()
        }

        @JavascriptInterface
        fun hintTitleBar(){
            hideTitleBar()
        }

        @JavascriptInterface
        fun pushAndRefresh() {
            // Tells the caller something changed, shows a success toast, then closes.
            setResult(Activity.RESULT_OK)
            ToastUtil.showToast(this@BaseWebViewActivity, "修改成功")
            this@BaseWebViewActivity.finish()
        }

        @JavascriptInterface
        fun downTemplate(url: String) {
            Logger.debug("downTemplate--->", url)
            if (url.isEmpty()) {
                showToastMessage("资源链接错误")
                return
            }
            // "http" also covers https. data:image strings are base64 images, and any other scheme
            // is ignored without a message.
            if (url.startsWith("http")) {
                downloadFile(url)
            } else if (url.startsWith("data:image")) {
                 //base64 格式内容
                saveStrImage(url)
            }
        }

        @JavascriptInterface
        fun requestCameraPermission(onBack:String){
            // Hands the callback name to the handler, which requests permission and later calls
            // the callback with 1.
            val msg = Message()
            msg.what = cameraPermissionCode
            val bundle = Bundle()
            bundle.putString("data",onBack)
            msg.data = bundle
            handler.sendMessage(msg)
        }

        @JavascriptInterface
        fun startLoginActivity(onBack:String){
            val msg = Message()
            msg.what = loginRequestCode
            val bundle = Bundle()
            bundle.putString("data",onBack)
            msg.data = bundle
            handler.sendMessage(msg)
        }

        @JavascriptInterface
        fun saveStrImage(bitmapData: String) {
            val dir = FileUtils.getOrCreateDir("httpImage")
            // Each image gets a new name from the current millis, so repeated saves do not
            // overwrite each other.
            val imgPath = dir + System.currentTimeMillis() + ".png"
            if (!BitmapUtils.saveBitmapAsPng(BitmapUtils.decodeBase64Image(bitmapData), imgPath)) {
                showToastMessage("图片保存失败")
                return
            }

            // Asks the media scanner to index the new file so gallery apps can list it.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(File(imgPath))
            intent.data = uri
            this@BaseWebViewActivity.sendBroadcast(intent)
            showToastMessage("图片保存成功")
        }

        @JavascriptInterface
        fun shareMiniProgram(title: String, img: String, page: String) {
            // The helper takes page before img, the reverse of this method's parameter order.
            WXShareHelper.shareMiniProgramUrl(this@BaseWebViewActivity, title, page, img)
        }

        @JavascriptInterface
        fun isApp() : Int {
            // Always 1, so page script can tell it runs inside the app.
            return 1
        }

    }

    /**
     * Used both as the handler's msg.what and as the permission request code; loginRequestCode is
     * likewise both msg.what and the login activity's request code.
     */
    private var cameraPermissionCode = 10001
    private var loginRequestCode = 10002
    private val javascriptPrefix = "javascript:"
    /**
     * Holds the page's login callback name; empty means no callback is waiting.
     */
    private var pendingJsCallback:String = ""

    fun downloadFile(path: String) {
        // Downloads into external storage plus PathUtils.getDownloadDir().
        DownloadManager.getInstance().download(path, Environment.getExternalStorageDirectory().toString() + PathUtils.getDownloadDir(), object : DownloadManager.DownloadListener {
            override fun onProgress(progress: Int) {

            }


            override fun onSuccess() {
                // Rebuilds the saved path from the same directory plus the name
                // DownloadManager.fileNameFromUrl derives from the URL.
                val filePath =  (Environment.getExternalStorageDirectory().toString()+PathUtils.getDownloadDir()+ DownloadManager.fileNameFromUrl(path))
                openFile(filePath)
            }

            override fun onError() {

            }


            override fun onFailure() {
                ToastUtil.showToast(this@BaseWebViewActivity, "下载失败")
            }
        })
    }

    /**
     * Returns quietly when the file does not exist.
     */
    fun openFile(path: String) {
        if (!FileUtils.isFileExists(path)) {
            return
        }

        try {
            val file = File(path)

            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, packageName + ".provider", file) //android 7.0以上
            } else {
                Uri.fromFile(file) //android 7.0 之前
            }
            // The type is picked by substring: ".docx" gives msword, ".xlsx" gives ms-excel, and
            // anything else is opened as plain text.
            if (path.contains(".docx")) {
                intent.setDataAndType(uri, "application/msword")
            } else if (path.contains(".xlsx")) {
                intent.setDataAndType(uri, "application/vnd.ms-excel")
            } else {
                intent.setDataAndType(uri, "text/plain")
            }
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtil.showToast(this, "没有打开该文件的应用")
        }

    }


}
