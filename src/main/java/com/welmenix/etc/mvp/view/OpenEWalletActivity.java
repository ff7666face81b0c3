package com.welmenix.etc.mvp.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.permission.DynamicPermissionEntity;
import com.welmenix.etc.base.permission.PermissionRequester;
import com.welmenix.etc.base.util.BitmapUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.util.PathUtils;
import com.welmenix.etc.base.util.PhotoUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.ToastUtil;
import com.welmenix.etc.base.view.ActionSheet;
import com.welmenix.etc.base.view.LoadingView;
import com.welmenix.etc.mvp.presenter.PlainPresenter;
import com.welmenix.etc.util.permission.PermissionHelper;

import java.io.File;
import java.util.Map;

public class OpenEWalletActivity extends BaseActivity {
    private WebView webView;
    /**
     * Read from the "ewalletstatus" intent extra, -1 when the extra is absent; only the value 3
     * makes the first clean page finish call onLoadComplete.
     */
    private int ewalletStatus;
    /**
     * Non-null only until the first page finish without a main-page error and null afterwards,
     * which the retry listener, onPageFinished and onReceivedError all test.
     */
    private LoadingView loadingView;
    private final String imageAcceptType = "image";
    private final String videoAcceptType = "video";

    /**
     * Single-Uri form of the pending answer; onActivityResult checks it before filePathCallback
     * and hands it the result intent's data Uri.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Holds the page's pending file request from onShowFileChooser until a permission denial, a
     * sheet cancel or an activity result answers it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected WeakReferenceHolder createPresenter() {
        // Delegates to newPresenter, so overriding that one method changes the presenter this
        // screen gets.
        return newPresenter();
    }

    @Override
    protected void bindLayout() {
        setTitleLayout(R.layout.activity_e_wallet);
    }

    @Override
    protected void initViews() {
        getTitleBarView().setTitleRes(R.string.str_open_e_wallet);
        webView = (WebView) findView(R.id.e_web);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadingView.showLoading();
                // Reloads the URL built in initLogic. Retry can be reached until a page finishes
                // without a main-page error, when onPageFinished hides and drops loadingView.
                loadFailed = false;
                webView.loadUrl(url);
            }
        });
        // The loading view shows from the start; onPageFinished hides it, or onReceivedError
        // switches it to the network error.
        loadingView.showLoading();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initLogic() {
        ewalletStatus = getIntent().getIntExtra("ewalletstatus", -1);

        // Both permission requests start before the first load; the storage result is ignored and
        // a location denial only shows a toast, so the page loads either way.
        requestLocationPermission();
        requestStoragePermission();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        // Geolocation data is kept in the app-private "database" directory that getDir returns.
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // Pages loaded from file URLs get no access to other files or origins, while
        // setAllowFileAccess below keeps plain file access on.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccess(true);
        settings.setSaveFormData(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        // The app cache is capped at 8*1024*1024 = 8,388,608 bytes and stored in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8*1024*1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, compatibility mode lets an HTTPS page load some HTTP
            // subresources, as WebView defines that mode.
            settings.setMixedContentMode(settings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Exposes JsBridge to page scripts as window.BocBridge; only its @JavascriptInterface
        // methods can be called from the page.
        webView.addJavascriptInterface(new JsBridge(), "BocBridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.debug("aaaa------>" + title);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returns handleFileChooser's answer; true means this activity has taken
                // filePathCallback and will answer it later.
                return handleFileChooser(webView, filePathCallback, fileChooserParams);
            }


            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants the requesting origin location access for this request only (retain is
                // false) without prompting, then calls super.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });

        getTitleBarView().setViewClickListener(R.id.back, new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // The title bar back button walks the WebView history first and finishes only when
                // there is none; onBackPressed does the same for the system back key.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("shell://")||url.startsWith("etcssp://")) {
                    openInBrowser(url);
                    finish();

                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            /**
             * 页面开始加载
             * @param view
             * @param url
             * @param favicon
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden during each load so a half-drawn page stays out of view; onPageFinished
                // shows it again unless the first load failed.
                webView.setVisibility(View.GONE);
            }

            /**
             * 页面加载完成
             * @param view
             * @param url
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Keeps the network-error view and its retry while the first load has failed.
                if (loadFailed && null != loadingView) {
                    return;
                }
                webView.setVisibility(View.VISIBLE);
                // loadingView is nulled after the first finish without an error. So this block, and onLoadComplete,
                // run at most once, and later errors no longer show the network-error view.
                if(null != loadingView) {
                    loadingView.hideAll();
                    loadingView = null;

                    if(ewalletStatus == 3){
                        onLoadComplete();
                    }
                }
            }

            /**
             * 在加载这个资源时出现错误了
             * @param view
             * @param request
             * @param error
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback fires for failed subresources as well as the main page. A single
                // failed asset before the first finish shows the network-error view; only a
                // failed main page keeps it up past onPageFinished.
                super.onReceivedError(view, request, error);
                if(null != loadingView) {
                    if (request.isForMainFrame()) {
                        loadFailed = true;
                    }
                    loadingView.showNetworkError();
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

        });

        url = ApiConfig.getEwalletUrl() + buildUrlParams();
        Logger.debug(url);

        webView.loadUrl(url);
    }

    /*
     * 用于构建 URL 参数
     */
    private String buildUrlParams() {
        StringBuffer url = new StringBuffer();

        // The parameters sit after "#/?", in the URL's hash fragment; values are appended
        // unencoded in a fixed order, each pair after the first preceded by "&".
        url.append("appserver/zxkh_single/index.html");
        url.append("#/?");

        // Both branches write clientId and then accessMode; they differ only in using
        // CLIENT_ID_ALT with accessModeAlt or CLIENT_ID with accessMode.
        if ("release".hashCode() != 1090594823 || !"release".equals("release")) {   //false
            url.append("clientId=" + CLIENT_ID_ALT);
            url.append("&");
            url.append("accessMode=" + accessModeAlt);

        } else { // 非开发模式
            url.append("clientId=" + CLIENT_ID);
            url.append("&");
            url.append("accessMode=" + accessMode);
        }

        url.append("&");
        url.append("titleBar=" + titleBar);

        url.append("&");
        url.append("appLoading=" + appLoading);

        url.append("&");
        url.append("interactiveMode=" + interactiveMode);

        url.append("&");
        url.append("redirectUrl=" + redirectUrl);

        return url.toString();
    }

    /**
     * WebView Url 参数 clientId 的定义
     */
    private final int CLIENT_ID_ALT = 2785;
    private final int CLIENT_ID = 600;

    /**
     * WebView Url 参数 accessMode 的定义
     */
    private int accessModeAlt = 2;
    private int accessMode = 2;

    /**
     * WebView Url 参数 titleBar 的定义
     */
    private int titleBar = 0;

    /**
     * WebView Url 参数 appLoading 的定义
     */
    private int appLoading = 0;

    /**
     * WebView Url 参数 interactiveMode 的定义
     */
    private int interactiveMode = 0;

    /**
     * WebView Url 参数 redirectUrl 的定义
     */
    private String redirectUrl = "etcssp://e_wallet_setting_pwd_page";

    /***
     * add file chooser
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                        WebChromeClient.FileChooserParams fileChooserParams) {
        // Only Lollipop and later with non-null params are inspected; image is tested before
        // video, so a list holding both opens the photo path. A match stores the callback and
        // returns true before any permission result, so the page waits for onActivityResult, a
        // sheet cancel or a denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && fileChooserParams != null) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();

            if (containsAcceptType(acceptTypes,imageAcceptType)) {
                this.filePathCallback = filePathCallback;
                requestCameraPermission();
                return true;
            } else if (containsAcceptType(acceptTypes,videoAcceptType)){
                this.filePathCallback = filePathCallback;
                requestVideoPermission();
                return true;
            }
        }

        // Unmatched types go to a plain WebChromeClient, whose default implementation returns
        // false and does not take the callback.
        return new WebChromeClient().onShowFileChooser(webView,filePathCallback,
                fileChooserParams);
    }

    /**
     * True when any accept type, lower-cased, contains the given word, e.g. "image/jpeg" for
     * "image"; a null or empty array or an empty word gives false. Used for both the image and the
     * video word.
     */
    private boolean containsAcceptType(String[] acceptTypes, String imageAcceptType) {
        if (acceptTypes == null || acceptTypes.length <= 0 || StringUtils.isEmpty(imageAcceptType)) {
            return false;
        }

        for (String s : acceptTypes) {
            if (s.toLowerCase().contains(imageAcceptType)) {
                return true;
            }
        }

        return false;
    }

    private void requestLocationPermission(){
        // Request code 1001 identifies the location request; a grant needs no action and a denial
        // only shows a toast.
        new PermissionHelper(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(String... permissions) {

            }

            @Override
            public void onPermissionsDenied(String... permissions) {
                ToastUtil.showToast(OpenEWalletActivity.this, "无法获取定位权限");
            }
        }).requestLocationPermission(1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK and RESULT_CANCELED are handled; other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // 如果文件路径存在，先压缩图片
                    if (StringUtils.isNotEmpty(picPath)) {
                        // The compressed file name is the text after the last dot plus
                        // "_after.jpg", so "/pics/img_5.jpg" gives "jpg_after.jpg".
                        int lastDotIndex = picPath.lastIndexOf(".");
                        String picName = picPath.substring(lastDotIndex + 1, picPath.length()) + "_after.jpg";

                        Logger.debug("picName-->", picName);
                        File vphoto = new File(picPath);
                        long photolen = vphoto.length();
                        // A photo over maxPicSize (1,048,576 bytes) is replaced in picPath by the
                        // path compressToFile returns; a smaller one is sent as taken.
                        if (photolen > maxPicSize) {
                            picPath = BitmapUtils.compressToFile(picPath, maxPicSize, picName);
                        }
                    }
                    // The single-Uri callback gets the intent's data Uri; the array callback
                    // instead gets a Uri built from picPath, since the camera wrote to
                    // EXTRA_OUTPUT and its result intent need not carry data.
                    if(null != fileCallback){
                        Uri resultUri = null;
                        if(null != data && Activity.RESULT_OK == resultCode){
                            resultUri = data.getData();
                        }
                        fileCallback.onReceiveValue(resultUri);
                    }else if(null != filePathCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        Uri[] resultUris = new Uri[1];
                        resultUris[0] = PhotoUtils.getPhotoUri(OpenEWalletActivity.this, picPath);
                        filePathCallback.onReceiveValue(resultUris);
                    }

                    break;

                case REQUEST_GALLERY:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != data) {
                        // When both a ClipData list and a data string are present, the single
                        // data-string Uri replaces the list; with neither, the page receives null.
                        Uri[] results = null;

                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();

                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        if (StringUtils.isNotEmpty(dataString)) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                        filePathCallback.onReceiveValue(results);
                    }

                    break;

                case REQUEST_VIDEO_CAMERA:
                    if(null != fileCallback){
                        Uri resultUri = null;
                        if(null != data && Activity.RESULT_OK == resultCode){
                            resultUri = data.getData();
                        }
                        fileCallback.onReceiveValue(resultUri);
                    }else if(null != filePathCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        Uri[] results = null;
                        // The recorder's own result is preferred; with no intent data, the file
                        // Uri saved by startVideoCapture in videoUris is sent.
                        if(null != data){
                            results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                        }else{
                            results = videoUris;
                        }
                        filePathCallback.onReceiveValue(results);
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {

            // resultCode is RESULT_CANCELED here, so the single-Uri callback always receives null,
            // and parseResult returns null for a non-OK code, so the page sees the pick as
            // cancelled.
            if(null != fileCallback){
                Uri resultUri = null;
                if(null != data && Activity.RESULT_OK == resultCode){
                    resultUri = data.getData();
                }
                fileCallback.onReceiveValue(resultUri);
            }else if(null != filePathCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Uri[] resultUris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                filePathCallback.onReceiveValue(resultUris);
            }

        }

    }

    /**
     * JS交互
     */
    private class JsBridge {
        /**
         * Page scripts call BocBridge.getResult with a string, which is only logged.
         */
        @JavascriptInterface
        public void getResult(String result) {
            Logger.info(result);
        }

        @JavascriptInterface
        public void fixedinfo() {

        }
    }

    protected PlainPresenter newPresenter() {
        return new PlainPresenter();
    }

    private void showPickDialog() {
        // The sheet cannot be dismissed by back or an outside touch, so the request ends only
        // through the gallery, camera or cancel item.
        ActionSheet actionSheet = new ActionSheet(this).build().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheet.addItem(getString(R.string.str_choose_pic), ActionSheet.SheetColor.Black, new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int which) {
                openGallery();
            }
        });
        actionSheet.addItem(getString(R.string.str_from_camera), ActionSheet.SheetColor.Black, new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int which) {
                takePhoto();
            }
        });
        actionSheet.setCancelListener(new ActionSheet.CancelListener() {
            @Override
            public void onCancel() {
                // parseResult(0, null) is called with 0, the value of RESULT_CANCELED, so it
                // yields null and the page sees a cancelled pick.
                if (null != filePathCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri[] resultUris = WebChromeClient.FileChooserParams.parseResult(0, null);
                    filePathCallback.onReceiveValue(resultUris);
                }
            }
        });
        actionSheet.setCancelTextColor(getResources().getColor(R.color.gray_1));
        actionSheet.setCancelBold(false);
        actionSheet.show();
    }

    private void requestCameraPermission(){
        PermissionRequester cameraPermissionRequester = new PermissionRequester(this);
        cameraPermissionRequester.request(new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(Map<String, DynamicPermissionEntity> result) {
                DynamicPermissionEntity cameraPermissionEntity = result.get(Manifest.permission.CAMERA);
                DynamicPermissionEntity writeStoragePermissionEntity = result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The sheet opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are active;
                // otherwise the page gets null and the field is cleared so a later request starts
                // fresh.
                if(cameraPermissionEntity.isActive() && writeStoragePermissionEntity.isActive()){
                    showPickDialog();
                } else if (null != filePathCallback) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void requestVideoPermission(){
        PermissionRequester cameraPermissionRequester = new PermissionRequester(this);
        cameraPermissionRequester.request(new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(Map<String, DynamicPermissionEntity> result) {
                DynamicPermissionEntity cameraPermissionEntity = result.get(Manifest.permission.CAMERA);
                DynamicPermissionEntity writeStoragePermissionEntity = result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(cameraPermissionEntity.isActive() && writeStoragePermissionEntity.isActive()){
                    // These arguments cap a capture at 10 seconds and 10 MB.
                    startVideoCapture(10, 10);
                } else if (null != filePathCallback) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 开启视频捕获
     */
    private void startVideoCapture(int maxDurationInSecond, int maxFileSizeInMB) {
        Intent videoCaptureIntent = new Intent();
        videoCaptureIntent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality value of 0 asks the recorder for low quality.
        videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        videoCaptureIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // 指定拍摄的视频大小
        if(0 != maxFileSizeInMB) { // 0 - 手机系统默认
            // For 10 MB the limit is 10*1024*1024 = 10,485,760 bytes, passed as a long as
            // EXTRA_SIZE_LIMIT expects.
            videoCaptureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxFileSizeInMB * 1024 * 1024L);
        }

        // 指定拍摄的视频时长
        if(0 != maxDurationInSecond) { // 0 - 手机系统默认
            videoCaptureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDurationInSecond);
        }

        File picDir = new File(PathUtils.getPicDir());

        // 如果上传图片的目录不存在先创建一个目录
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        // This local photoFile shadows the field; "VID_" plus the current millis names each
        // capture file.
        File photoFile = new File(picDir, "VID_" + System.currentTimeMillis() + ".mp4");

        Logger.debug("video-filePath = " + photoFile.getAbsolutePath());

        videoCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getPhotoUri(this, photoFile.getAbsolutePath()));
        // Saved for onActivityResult, which sends it when the recorder returns no intent data; the
        // recorder itself writes through the Uri from PhotoUtils.
        videoUris[0] = Uri.fromFile(photoFile);
        // 启动 Activity
        startActivityForResult(videoCaptureIntent, REQUEST_VIDEO_CAMERA);
    }

    private void requestStoragePermission(){
        // Asks for the camera and both storage permissions at start and ignores the answer; the
        // camera and video paths check their own permissions again.
        PermissionRequester cameraPermissionRequester = new PermissionRequester(this);
        cameraPermissionRequester.request(new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(Map<String, DynamicPermissionEntity> result) {
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        // The picked image comes back in the REQUEST_GALLERY case of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Request codes that route each returned intent to its case in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 161;
    private static final int REQUEST_CAMERA = 160;
    private static final int REQUEST_VIDEO_CAMERA = 162;

    /**
     * Path of the last photo, set by takePhoto before the camera opens and replaced with the
     * compressed file in onActivityResult when the photo is too large.
     */
    private String picPath = "";
    private File photoFile;

    private String url = "";

    /**
     * Set by a failed main-frame load while loadingView exists and cleared by retry; it keeps the
     * error view up through onPageFinished.
     */
    private boolean loadFailed = false;

    private int maxPicSize = 1024 * 1024; // 超过该大小的图片先压缩

    /**
     * 相机拍照
     */
    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File picDir = new File(PathUtils.getPicDir());

        // 如果上传图片的目录不存在先创建一个目录
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        photoFile = new File(picDir, "img_" + System.currentTimeMillis() + ".jpg");

        // Set before startActivityForResult because onActivityResult reads it to find, compress
        // and send the photo.
        this.picPath = photoFile.getAbsolutePath();
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getPhotoUri(this, photoFile.getAbsolutePath()));
        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

    /**
     * One-slot array holding the last video file Uri, overwritten by each capture.
     */
    private Uri[] videoUris = new Uri[1];
    MediaRecorder mediaRecorder= null;
    boolean recording = false;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called after the first clean page finish, and only when ewalletStatus is 3; the body here is
     * empty.
     */
    public void onLoadComplete() {
    }
}
