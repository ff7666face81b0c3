/*
 * Sends POST requests through one shared OkHttp client and delivers the result to a ResultCallback
 * on the main thread. A request goes out either as a multipart form, built by reflection from a
 * request object's fields, or as a JSON body encrypted with a key derived from the current time.
 * Each call is recorded in activeRequests under its callback, and that map together with
 * dialogShowing decides when the loading dialog is shown and dismissed. Results travel from
 * OkHttp's worker thread through a ResponseHandler as message code 0 for success or 1 for failure.
 * An entry leaves the map only through cancelRequest, the back-key handler, or the
 * inactive-context check in the OkHttp callbacks.
 */
package com.welmenix.etc.base.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.network.progress.RequestBodyWrapper;
import com.welmenix.etc.base.network.params.HeaderProvider;
import com.welmenix.etc.base.util.ActivityUtils;
import com.welmenix.etc.base.util.CipherUtils;
import com.welmenix.etc.base.util.DialogManager;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.NetworkUtils;
import com.welmenix.etc.base.util.StringUtils;
import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.base.view.CommonHintDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager implements DialogInterface.OnKeyListener {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Set once this manager has asked DialogManager to show the loading dialog and cleared by
     * dismissLoading; it stops overlapping requests from opening a second dialog.
     */
    private boolean dialogShowing = false;
    /**
     * Requests in flight, keyed by their callback and capped at 30 by enqueueAndTrack; a second
     * request sent with the same callback replaces the earlier record.
     */
    private Map<ResultCallback, RequestRecord> activeRequests = new HashMap<>();
    private OkHttpClient client;
    private HeaderProvider headerProvider;
    /**
     * Attached to every built Request as its OkHttp tag.
     */
    private Object tag;
    /**
     * The no-network hint dialog, kept so showNetworkError does not open another one while this
     * one is still showing.
     */
    private CommonHintDialog dialog;

    //单例
    private HttpManager() {
        // Read, connect and write timeouts are each 60 seconds, and OkHttp may retry after certain
        // connection failures; the client is built only once because the constructor runs only for
        // the singleton.
        this.client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)//设置错误重连
                .build();
    }

    private static HttpManager instance;

    /**
     * Creates the instance lazily on first use; later calls return the same object, so the client,
     * header provider and tracking map are shared by all callers.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Read each time a request is built, so a provider set later affects only requests sent after
     * it.
     */
    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    /**
     * Multipart form post with no tracking flag and no upload progress; any loading dialog it
     * shows is the cancelable one, because executeForm goes through enqueueCall.
     */
    public void sendForm(final Context context, String url,
                         Object request, boolean showDialog,
                         ResultCallback callback) {
        executeForm(context, url, request, showDialog, false, callback, false, null);
    }


    /**
     * Encrypted JSON post that uses the plain, non-cancelable loading dialog.
     */
    public void sendEncryptedSimple(final Context context, String url,
                                    Object request, boolean showDialog,
                                    ResultCallback callback) {
        sendEncryptedDefault(context, url, request, showDialog, false, callback);
    }

    /**
     * Like sendEncryptedSimple, but the caller chooses the cancelable loading dialog, whose click
     * cancels the call.
     */
    public void sendEncryptedWithFlag(final Context context, String url,
                                      Object request, boolean showDialog,
                                      ResultCallback callback, boolean cancelableLoading) {
        sendEncrypted(context, url, request, showDialog, false, callback, cancelableLoading);
    }

    public void sendEncryptedDefault(final Context context, String url,
                                     Object request, boolean showDialog,
                                     boolean trackRequest, ResultCallback callback) {
        sendEncrypted(context, url, request, showDialog, trackRequest, callback, false);
    }

    /**
     * Turns the request into form parts, wraps the body for upload progress when notifyProgress is
     * set, and enqueues the call. When offline, an Activity that is not finishing gets the network
     * hint, an Application context gets only the failure message, and any other context gets no
     * callback.
     */
    private void executeForm(final Context context, String url,
                             Object request, boolean showDialog,
                             boolean trackRequest, ResultCallback callback,
                             boolean notifyProgress, RequestBodyWrapper.ProgressListener progressListener) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Map<String, Object> map = new HashMap<String, Object>();
            Class<?> clazz = request.getClass();
            // getDeclaredFields returns only the fields declared on the request's own class,
            // including static ones; inherited fields are not sent.
            Field[] fields = clazz.getDeclaredFields();
            //遍历request对象内部的变量
            for (Field field : fields) {
                // Needed for private fields; if a field still cannot be read, its stack trace is
                // printed and the field is skipped.
                field.setAccessible(true);
                try {
                    //只遍历Request内部的变量
                    map.put(field.getName(), field.get(request));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);

            // Parts follow HashMap iteration order, not field declaration order, and fields whose
            // value is null are left out entirely.
            for (String key : map.keySet()) {
                Object value = map.get(key);
                if (value == null) continue;
                if (!(value instanceof File)) {
                    formBuilder.addFormDataPart(key, value.toString());
                } else {
                    File file = (File) value;
                    // A File becomes a file part named by file.getName() with no media type; any
                    // other value is sent as its toString() text.
                    formBuilder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                }
            }
            Logger.info("tag", "url---------" + ApiConfig.getBaseUrl() + url);
            Logger.info("tag", "requst---------" + JsonUtils.toJson(request));
            RequestBody requestBody = formBuilder.build();
            // progressListener is used only when notifyProgress is true; sendForm passes false and
            // null.
            if (notifyProgress) {
                requestBody = new RequestBodyWrapper(requestBody, progressListener);
            }

            // buildRequest stamps its own time header; unlike sendEncrypted, the form body is sent
            // without encryption.
            Request httpRequest = RequestFactory.buildRequest(headerProvider,
                    tag, ApiConfig.getBaseUrl() + url, requestBody);

            Call call = client.newCall(httpRequest); //build the Call object
            RequestRecord record = new RequestRecord(call, showDialog);
            enqueueCall(context, call, record, callback, trackRequest);

        } else {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                showNetworkError(context, callback);
            } else if (context instanceof Application) {
                ResponseHandler handler = new ResponseHandler(callback);
                Message message = new Message();
                // Code 1 makes ResponseHandler call onFailure on the main thread.
                message.what = 1;
                message.obj = "无网络连接";
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Serializes the request to JSON, encrypts it with a time-derived key and posts it as a JSON
     * body. When offline, only an Activity that is not finishing hears about it, through
     * showNetworkError; other contexts receive no callback.
     */
    public void sendEncrypted(final Context context, String url,
                              Object request, boolean showDialog,
                              boolean trackRequest, ResultCallback callback,
                              boolean cancelableLoading) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            String returnRequest = "";
            String jsonStr = JsonUtils.toJson(request);
            // One formatted time feeds both the trantm header and the key below, so the two always
            // agree; formatting twice could cross into the next second.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());
            String curTime = formatter.format(curDate);
            //create the default parts of the request
            Request.Builder builder = RequestFactory.createRequestBuilder(headerProvider, curTime);

            //加密体
            String encryptFlag = "1"; //默认开启加密
            if ("1".equals(encryptFlag)) {
                // An empty JSON string leaves returnRequest empty, so an empty body is posted.
                if (jsonStr.length() > 0) {
                    Logger.debug("time-->", "" + curTime);
                    // The key is the 14-digit time followed by "11", the first two characters of
                    // "110", which is also the clientid header value; this gives a 16-character
                    // key. onResponse builds its decryption key from trantm and clientid in the
                    // same way.
                    String encryptKey = curTime + "110".substring(0, 2);
                    if (!StringUtils.isEmpty(encryptKey)) {
                        try {
                            // If encryption throws, returnRequest stays empty and the request
                            // still goes out with an empty body.
                            returnRequest = CipherUtils.encryptToBase64(jsonStr, encryptKey.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.info("==========上送报文加密后:" + returnRequest);
                    } else {
                        returnRequest = jsonStr; //如果加密key为空则上送未加密的
                    }
                }
            } else {
                returnRequest = jsonStr;
            }
            Logger.debug("request--->" + jsonStr + ",url-->" + ApiConfig.getBaseUrl() + url);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                    returnRequest);
            Request httpRequest = RequestFactory.attachBody(tag, ApiConfig.getBaseUrl() + url, body, builder);
            Call call = client.newCall(httpRequest); //把请求封成一个Call对象
            RequestRecord record = new RequestRecord(call, showDialog);
            // showDialog travels inside the record as its cancelable flag, and that flag is what
            // later decides the dialog's fate.
            enqueueAndTrack(context, call, record, callback, trackRequest,
                    cancelableLoading);
        } else {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                showNetworkError(context, callback);
            }
        }
    }


    /**
     * Runs the dismiss check before removing the callback, because dismissLoadingIfNeeded acts
     * only while some showDialog request is still in the map. Removing first would leave the
     * dialog up when this was the last such request. An unknown callback triggers only the dismiss
     * check.
     */
    public void cancelRequest(ResultCallback callback) {
        dismissLoadingIfNeeded();
        if (activeRequests.containsKey(callback)) {
            activeRequests.remove(callback);
        }
    }

    /**
     * 显示的是“网络请求对话框”
     */
    private void showLoading(Context context) {
        // Shows the non-cancelable dialog only if some tracked request asked for one and none is
        // showing yet, so overlapping requests share a single dialog.
        if (hasForegroundRequest() && !dialogShowing) {
            DialogManager.showDialog(context, false, null);
            dialogShowing = true;
        }
    }

    /**
     * 显示的是“网络请求可取消的对话框”
     */
    private void showCancelableLoading(Context context, final Call call) {
        if (hasForegroundRequest() && !dialogShowing) {
            // The listener cancels only the call that opened the dialog, then dismisses the
            // dialog; requests that start while it is showing do not open one of their own.
            DialogManager.showDialog(context, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.cancel();
                    dismissLoading();
                }
            });
        }
        dialogShowing = true;
    }

    private void dismissLoading() {
        // The flag is cleared first so that a later dialog request can show a new dialog.
        dialogShowing = false;
        DialogManager.dismissDialog();
    }

    /**
     * A record's cancelable flag holds the showDialog argument, so this returns true when any
     * tracked request wanted the loading dialog.
     */
    private boolean hasForegroundRequest() {
        for (Map.Entry<ResultCallback, RequestRecord> entry : activeRequests.entrySet()) {
            RequestRecord record = entry.getValue();
            if (record.isCancelable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exceptions from DialogManager are caught and logged, so callers such as cancelRequest and
     * onKey do not see them.
     */
    private void dismissLoadingIfNeeded() {
        if (hasForegroundRequest() && dialogShowing) {
            try {
                dismissLoading();
            } catch (Exception e) {
                Logger.debug("tag", "context 不是 activity--------");
            }

        }
    }

    private void cancelForegroundRequests() {
        // Iterates over a copy so that removing entries from activeRequests inside the loop cannot
        // throw ConcurrentModificationException.
        Map<ResultCallback, RequestRecord> snapshot = new HashMap<ResultCallback, RequestRecord>();
        snapshot.putAll(activeRequests);
        Iterator<Map.Entry<ResultCallback, RequestRecord>> iterator = snapshot.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ResultCallback, RequestRecord> entry = iterator.next();
            RequestRecord record = entry.getValue();
            if (record.isCancelable()) {
                Logger.info("tag", "cancelForegroundCancelableRequests");
                // Cancelling the OkHttp call makes its enqueue callback run onFailure; the entry
                // is removed here rather than waiting for the callback to call cancelRequest.
                record.getCall().cancel();
                activeRequests.remove(entry.getKey());
            }
        }
    }

    /**
     * Pairs a Call with the showDialog flag given at send time, stored under the name cancelable.
     */
    private class RequestRecord {
        private Call call;
        private boolean cancelable;

        public RequestRecord(Call call, boolean cancelable) {
            this.call = call;
            this.cancelable = cancelable;
        }

        public Call getCall() {
            return call;
        }

        public boolean isCancelable() {
            return cancelable;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts once per press, on key release, so the matching key-down does not trigger it again;
        // returning true keeps the dialog from handling the back key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            cancelForegroundRequests();
            dismissLoadingIfNeeded();
            return true;
        }
        return false;
    }

    /**
     * Posts to the main looper, so callbacks run on the UI thread even though OkHttp delivers
     * results on a worker thread. The callback is held weakly, and once it has been
     * garbage-collected, messages are dropped without notice.
     */
    private static class ResponseHandler extends Handler {
        private WeakReference<ResultCallback> callbackRef;

        private ResponseHandler(ResultCallback callback) {
            super(Looper.getMainLooper());
            callbackRef = new WeakReference<ResultCallback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ResultCallback callback = callbackRef.get();
            if (callback != null) {
                // Code 0 passes the reply JSON to onSuccess, 1 passes an error text or JSON to
                // onFailure, 2 calls onComplete, and any other code is ignored.
                switch (msg.what) {
                    case 0:
                        callback.onSuccess((String) msg.obj);
                        break;
                    case 1:
                        callback.onFailure((String) msg.obj);
                        break;
                    case 2:
                        callback.onComplete();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reports the failure first, then opens the hint dialog unless the previous one is still on
     * screen, so repeated offline calls each notify their callback but share one dialog.
     */
    public void showNetworkError(final Context context, ResultCallback callback) {
        final Message message = new Message();
        message.what = 1;
        message.obj = "无网络连接";
        ResponseHandler handler = new ResponseHandler(callback);
        handler.sendMessage(message);

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new CommonHintDialog(context,
                "当前网络不可用，是否设置网络？");
        // The dialog cannot be cancelled and has only the right button, so that button is the only
        // way to close it.
        dialog.setCancelable(false);
        dialog.setLeftButtonVisibility(View.GONE);
        dialog.setRightButton("确定", new ThrottleClickListener() {
            @Override
            protected void onValidClick(View v) {
                // API levels above 10 open the general settings screen; older ones open the
                // wireless settings screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    context.startActivity(new Intent(
                            android.provider.Settings.ACTION_SETTINGS));

                } else {
                    context.startActivity(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Form requests always use the cancelable loading dialog.
     */
    private void enqueueCall(final Context context, Call call,
                             RequestRecord record, final ResultCallback callback,
                             boolean trackRequest) {
        enqueueAndTrack(context, call, record, callback, trackRequest, true);
    }

    private void enqueueAndTrack(final Context context, final Call call,
                                 RequestRecord record, final ResultCallback callback,
                                 boolean trackRequest, boolean cancelableLoading) {

        final ResponseHandler handler = new ResponseHandler(callback);
        int size = activeRequests.size();
        // When 30 or more requests are already tracked, nothing is recorded, no dialog is shown
        // and the call is never enqueued, so the callback hears nothing.
        if (size < 30) {
            activeRequests.put(callback, record);
            // The loading dialog is shown only for an Activity that is not finishing; other
            // contexts send without one.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                if (cancelableLoading) {
                    showCancelableLoading(context, call);
                } else {
                    showLoading(context);
                }
            }

            //异步请求
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // If the context is no longer active, the dialog is dismissed and the entry
                    // dropped without calling back, so a closed screen is never invoked.
                    if (!ActivityUtils.isActive(context)) {
                        dismissLoading();
                        activeRequests.remove(callback);
                        return;
                    }

                    Message message = new Message();
                    message.what = 1;
                    //打印错误信息
                    if (e.getMessage() == null) {
                        // The text chosen here is what the callback's onFailure receives; a
                        // message containing "closed" yields an empty string.
                        message.obj = "网络错误, 请检查您的网络";
                    } else if (e.getMessage().contains("Permission denied")) {
                        message.obj = "本应用访问网络权限关闭，请打开后重试！";
                    } else if (e.getMessage().contains("closed")) {
                        message.obj = "";
                    } else {
                        message.obj = "网络错误, 请检查您的网络";
                    }
                    Logger.debug("failure------- || " + message.obj);
                    handler.sendMessage(message);
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!ActivityUtils.isActive(context)) {
                        dismissLoading();
                        activeRequests.remove(callback);
                        return;
                    }

                    Message message = new Message();
                    if (response.isSuccessful()) {//回调的方法执行在子线程。
                        String jsonString = "";
                        // bytes() reads the whole body into memory and closes it.
                        byte[] buff = response.body().bytes();
                        String tempString = new String(buff, "UTF-8");
                        String secHeader = response.headers().get("sec");
                        // When the reply carries sec = 1, the body is decrypted with a key built
                        // like the request key, from the trantm header plus the first two
                        // characters of the clientid header. If either header is empty or
                        // decryption throws, jsonString stays empty.
                        if ("1".equals(secHeader)) {
                            try {
                                //解密序列号为当前时间+服务平台标识
                                if (StringUtils.isNotEmpty(response.headers().get("trantm")) &&
                                        StringUtils.isNotEmpty(response.headers().get("clientid"))) {
                                    jsonString = CipherUtils.decryptFromBase64(tempString, (response.headers().get("trantm") +
                                            response.headers().get("clientid").substring(0, 2)).getBytes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.info("tag", "response-----解密前 = " + tempString);
                        } else {
                            jsonString = tempString;
                        }
                        Logger.debug("tag", "url:" + call.request().url() + "--json:" + jsonString);
                        BaseResponse baseResponse = JsonUtils.fromJson(jsonString, BaseResponse.class);
                        // Unless parsing yields a BaseResponse whose msgcde is "0000", the same
                        // JSON text goes to onFailure instead of onSuccess.
                        if (baseResponse != null && "0000".equals(baseResponse.getMsgcde())) {
                            // The entry stays in activeRequests on both branches; the callback is
                            // expected to call cancelRequest, as JsonCallback does after each
                            // result.
                            message.what = 0;
                            message.obj = jsonString;
                        } else {
                            message.what = 1;
                            message.obj = jsonString;
                        }
                        handler.sendMessage(message);
                    } else {
                        Logger.debug("tag", "response------- || " + response.code() + response.message());
                        message.what = 1;
                        // For HTTP errors the failure text is the status code joined to the reason
                        // phrase; for example, 404 and "Not Found" give "404Not Found".
                        message.obj = response.code() + response.message();
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Returns the no-network dialog last created by showNetworkError, or null if none has been
     * created yet.
     */
    public CommonHintDialog getDialog() {
        return dialog;
    }
}
