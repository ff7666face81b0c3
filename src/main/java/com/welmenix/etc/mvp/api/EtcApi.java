/*
 * Static wrappers that map each client operation to a server path and hand the request to
 * HttpManager; every method except submitFeedback funnels into post. A call runs in a fixed order:
 * onStart on the caller's callback, then responseClass picks the class to decode into from the
 * callback's generic argument, then an ApiCallback bridge wraps the callback and goes to
 * HttpManager. The bridge forwards decoded results to onSuccess and failures to onFailure. Two
 * booleans vary per wrapper: the showDialog value handed to HttpManager, and whether the WithFlag
 * send is used instead of the simple one.
 */
package com.welmenix.etc.mvp.api;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseModel;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 服务端接口：每个方法以一个路径经 HttpManager 加密上送。
 * 响应类型取自回调的泛型参数（无则为 BaseModel）；msgcde 为 "0000" 时回调 onSuccess，否则 onFailure(msg)。
 * 未收到服务端应答时（请求未能发出、网络错误或 HTTP 错误码）之后再回调 onFinish。
 */
public class EtcApi {

    /**
     * Wrappers without a showDialog parameter, like this one, pass a constant; those that take it
     * forward the caller's choice unchanged. Among unlogin/ paths, only getrdnum and verifymsg are
     * sent with a constant true.
     */
    public static void addCrashLog(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/addcrashlog", request, false, false, callback);
    }

    public static void addDriverVehicle(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/adddrivervehicle", request, true, false, callback);
    }

    /**
     * The ewallet/ wrappers split the same way each time: constant false for queryinfo and
     * queryquotaalert, constant true for the password, transferout and topup paths, and
     * caller-chosen for querytransrecords.
     */
    public static void addEWalletPassword(Context context, Object request, ResponseCallback callback) {
        post(context, "ewallet/addpassword", request, true, false, callback);
    }

    /**
     * Wrappers with a showDialog parameter let the same endpoint be called with or without a
     * dialog; the value is passed to HttpManager as is.
     */
    public static void addHighwayAttention(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "highway/addattention", request, showDialog, false, callback);
    }

    public static void addInformationComment(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "information/addcomment", request, showDialog, false, callback);
    }

    public static void bindBankCard(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/bindbankcard", request, true, false, callback);
    }

    public static void bindEtcAssociatedUser(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/bindassociateduser", request, true, false, callback);
    }

    public static void cancelUser(Context context, Object request, ResponseCallback callback) {
        post(context, "user/canceluser", request, true, false, callback);
    }

    public static void changeEWalletPassword(Context context, Object request, ResponseCallback callback) {
        post(context, "ewallet/changepassword", request, true, false, callback);
    }

    public static void changeTaskState(Context context, Object request, ResponseCallback callback) {
        post(context, "task/changestate", request, true, false, callback);
    }

    public static void checkUser(Context context, Object request, ResponseCallback callback) {
        post(context, "user/checkuser", request, true, false, callback);
    }

    public static void checkVersion(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/checkversion", request, false, false, callback);
    }

    public static void deleteHighwayAttention(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "highway/deleteattention", request, showDialog, false, callback);
    }

    public static void deleteInformationComment(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "information/deletecomment", request, showDialog, false, callback);
    }

    public static void encryptCard(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "card/encryptcard", request, showDialog, false, callback);
    }

    public static void finishUseVehicle(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/finishusevehicle", request, true, false, callback);
    }

    public static void forgetEWalletPassword(Context context, Object request, ResponseCallback callback) {
        post(context, "ewallet/forgetpassword", request, true, false, callback);
    }

    /**
     * The method name and the path differ here, so searching for ewallet/transferout is the way to
     * trace this call.
     */
    public static void moveEWalletMoney(Context context, Object request, ResponseCallback callback) {
        post(context, "ewallet/transferout", request, true, false, callback);
    }

    public static void ocrIdCard(Context context, Object request, ResponseCallback callback) {
        post(context, "user/ocridcard", request, true, false, callback);
    }

    public static void operateCard(Context context, Object request, ResponseCallback callback) {
        post(context, "card/operatecard", request, true, false, callback);
    }

    public static void operateEtc(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/operateetc", request, true, false, callback);
    }

    public static void praisePost(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "community/praise", request, showDialog, false, callback);
    }

    public static void queryAdvert(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/queryadvert", request, false, false, callback);
    }

    /**
     * No-argument query wrappers build a new SerializableMarker as the request object instead of
     * taking caller data, so each call gets its own instance.
     */
    public static void queryBanner(Context context, ResponseCallback callback) {
        post(context, "unlogin/querybanner", new SerializableMarker(), false, false, callback);
    }

    public static void queryBindUsers(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/querybindusers", request, false, false, callback);
    }

    public static void queryCardList(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "card/querycardlist", request, showDialog, false, callback);
    }

    public static void queryCarousel(Context context, ResponseCallback callback) {
        post(context, "unlogin/querycarousel", new SerializableMarker(), false, false, callback);
    }

    public static void queryDriverAgreement(Context context, boolean showDialog, ResponseCallback callback) {
        post(context, "etc/querydriveragreement", new SerializableMarker(), showDialog, false, callback);
    }

    public static void queryEWalletInfo(Context context, ResponseCallback callback) {
        post(context, "ewallet/queryinfo", new SerializableMarker(), false, false, callback);
    }

    /**
     * Same path as queryEWalletInfo; the only differences are sendEncryptedWithFlag and a
     * caller-chosen showDialog. The same pairing holds for queryOilPrice, queryRandomNumber,
     * verifyMessage and postModel: each WithFlag variant hits its partner's path and switches to
     * the flag send.
     */
    public static void queryEWalletInfoWithFlag(Context context, boolean showDialog, ResponseCallback callback) {
        post(context, "ewallet/queryinfo", new SerializableMarker(), showDialog, true, callback);
    }

    public static void queryEWalletTransRecords(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "ewallet/querytransrecords", request, showDialog, false, callback);
    }

    public static void queryEmergencyCall(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/queryemergencycall", request, false, false, callback);
    }

    /**
     * Among etc/ wrappers with a constant showDialog, the query ones pass false, while all the
     * others pass true.
     */
    public static void queryEtcActivateInfo(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/queryactivateinfo", request, false, false, callback);
    }

    public static void queryEtcActivateOrder(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/queryactivateorder", request, false, false, callback);
    }

    public static void queryEtcList(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/queryetclist", request, false, false, callback);
    }

    public static void queryFeedbackHistory(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "user/queryfeedbacklist", request, showDialog, false, callback);
    }

    public static void queryHighwayAttention(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "highway/queryattention", request, showDialog, false, callback);
    }

    public static void queryHighwayCarousel(Context context, ResponseCallback callback) {
        post(context, "unlogin/queryhighwaycarousel", new SerializableMarker(), false, false, callback);
    }

    /**
     * queryHighwayInfoAlt posts to highway/queryroadinfo, a path whose name differs from the
     * method's.
     */
    public static void queryHighwayInfoAlt(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "highway/queryroadinfo", request, showDialog, false, callback);
    }

    public static void queryHighwayInfoList(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "highway/queryinfolist", request, showDialog, false, callback);
    }

    public static void queryHighwayList(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "highway/queryhighwaylist", request, showDialog, false, callback);
    }

    public static void queryHighwaySideInfo(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "highway/querysideinfo", request, showDialog, false, callback);
    }

    /**
     * queryHomePermission and refreshSession are user/ calls with a constant false showDialog and
     * no request argument.
     */
    public static void queryHomePermission(Context context, ResponseCallback callback) {
        post(context, "user/queryhomepermission", new SerializableMarker(), false, false, callback);
    }

    public static void queryHotLine(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/queryhotline", request, false, false, callback);
    }

    public static void queryInformationComments(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "information/querycomments", request, showDialog, false, callback);
    }

    public static void queryInformationList(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "information/querylist", request, showDialog, false, callback);
    }

    public static void queryInformationMenu(Context context, boolean showDialog, ResponseCallback callback) {
        post(context, "information/querymenu", new SerializableMarker(), showDialog, false, callback);
    }

    /**
     * The path is used exactly as written, including its mixed-case segment, unlike the
     * all-lowercase paths elsewhere.
     */
    public static void queryLoanDetail(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/hydMessageAlert", request, false, false, callback);
    }

    public static void queryMedalList(Context context, boolean showDialog, ResponseCallback callback) {
        post(context, "user/querymedallist", new SerializableMarker(), showDialog, false, callback);
    }

    public static void queryMineInfo(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "user/querymineinfo", request, showDialog, false, callback);
    }

    public static void queryMsgList(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "user/querymsglist", request, showDialog, false, callback);
    }

    public static void queryNumberLimit(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/querynumberlimit", request, false, false, callback);
    }

    public static void queryOfficialTasks(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "task/querytasks", request, showDialog, false, callback);
    }

    public static void queryOilPrice(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/queryoilprice", request, false, false, callback);
    }

    public static void queryOilPriceWithFlag(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "unlogin/queryoilprice", request, showDialog, true, callback);
    }

    public static void queryPassHistory(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/querypasshistory", request, false, false, callback);
    }

    public static void queryPassHistoryStats(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/querypasshistorystats", request, false, false, callback);
    }

    public static void queryQuotaAlert(Context context, ResponseCallback callback) {
        post(context, "ewallet/queryquotaalert", new SerializableMarker(), false, false, callback);
    }

    public static void queryRanInfo(Context context, Object request, ResponseCallback callback) {
        post(context, "user/queryraninfo", request, false, false, callback);
    }

    public static void queryRandomNumber(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/getrdnum", request, true, false, callback);
    }

    public static void queryRandomNumberWithFlag(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "unlogin/getrdnum", request, showDialog, true, callback);
    }

    public static void queryTabPic(Context context, ResponseCallback callback) {
        post(context, "unlogin/querytabpic", new SerializableMarker(), false, false, callback);
    }

    public static void queryTrafficHistory(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "etc/querytraffichistory", request, showDialog, false, callback);
    }

    public static void queryUserGuide(Context context, ResponseCallback callback) {
        post(context, "unlogin/queryuserguide", new SerializableMarker(), false, false, callback);
    }

    public static void queryUserProtocol(Context context, ResponseCallback callback) {
        post(context, "unlogin/queryuserprotocol", new SerializableMarker(), false, false, callback);
    }

    public static void queryViolations(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "unlogin/queryviolations", request, showDialog, false, callback);
    }

    public static void refreshSession(Context context, ResponseCallback callback) {
        post(context, "user/refreshsession", new SerializableMarker(), false, false, callback);
    }

    public static void reportActivateSuccess(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/activatesuccess", request, true, false, callback);
    }

    /**
     * requestVerificationCode posts to etc/addvehiclecode, not to the unlogin/verifymsg path used
     * by sendVerifyCode and verifyMessage.
     */
    public static void requestVerificationCode(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/addvehiclecode", request, true, false, callback);
    }

    public static void searchBindCard(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "card/searchbindcard", request, showDialog, false, callback);
    }

    /**
     * sendVerifyCode and verifyMessage make the identical post call: same path, showDialog true
     * and no flag, so either produces the same request.
     */
    public static void sendVerifyCode(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/verifymsg", request, true, false, callback);
    }

    public static void submitEtcApply(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/submitapply", request, true, false, callback);
    }

    /**
     * The only wrapper that does not call post: it uses sendForm instead of an encrypted send and
     * has no try/catch, so an exception from sendForm reaches the caller after onStart has already
     * run, with no onError or onFinish.
     */
    public static void submitFeedback(Context context, Object request, ResponseCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        HttpManager.getInstance().sendForm(context, "user/submitfeedback", request, true, new ApiCallback(callback, responseClass(callback)));
    }

    public static void topUpEWallet(Context context, Object request, ResponseCallback callback) {
        post(context, "ewallet/topup", request, true, false, callback);
    }

    public static void unbindUser(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/unbinduser", request, true, false, callback);
    }

    public static void updateBindCard(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/updatebindcard", request, true, false, callback);
    }

    public static void updateDriverAgreement(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "etc/updatedriveragreement", request, showDialog, false, callback);
    }

    public static void updateUserInfo(Context context, Object request, ResponseCallback callback) {
        post(context, "user/updateuser", request, true, false, callback);
    }

    public static void uploadEtcActivatePic(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/uploadactivatepic", request, true, false, callback);
    }

    public static void useVehicle(Context context, Object request, ResponseCallback callback) {
        post(context, "etc/usevehicle", request, true, false, callback);
    }

    public static void verifyMessage(Context context, Object request, ResponseCallback callback) {
        post(context, "unlogin/verifymsg", request, true, false, callback);
    }

    public static void verifyMessageWithFlag(Context context, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, "unlogin/verifymsg", request, showDialog, true, callback);
    }

    /**
     * postModel and postModelWithFlag accept any path string, so callers can reach endpoints that
     * have no named wrapper; the path is passed through without checks.
     */
    public static void postModel(Context context, String path, Object request, ResponseCallback callback) {
        post(context, path, request, true, false, callback);
    }

    public static void postModelWithFlag(Context context, String path, Object request, boolean showDialog, ResponseCallback callback) {
        post(context, path, request, showDialog, true, callback);
    }

    /**
     * Keeps the callback order: onStart runs first, before the bridge and its decode class are
     * built and HttpManager is called. A null callback is allowed, since every use of it is
     * null-guarded and responseClass falls back to BaseModel.
     */
    private static void post(Context context, String path, Object request, boolean showDialog,
                             boolean withFlag, ResponseCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        ApiCallback bridge = new ApiCallback(callback, responseClass(callback));
        try {
            // withFlag selects sendEncryptedWithFlag with a trailing false; otherwise
            // sendEncryptedSimple receives the same arguments without that extra value.
            if (withFlag) {
                HttpManager.getInstance().sendEncryptedWithFlag(context, path, request, showDialog, bridge, false);
            } else {
                HttpManager.getInstance().sendEncryptedSimple(context, path, request, showDialog, bridge);
            }
        } catch (Exception e) {
            // Only an exception thrown during the HttpManager call on this thread lands here; the
            // callback then gets onError followed by onFinish, but not onFailure.
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
                callback.onFinish();
            }
        }
    }

    /**
     * 回调声明的 ResponseCallback<T> 中的 T
     */
    static Class responseClass(ResponseCallback callback) {
        // A null callback still yields a class, so the bridge can be built and decode the response
        // even though nobody receives it.
        if (callback == null) {
            return BaseModel.class;
        }
        // Walks up from the runtime class, stopping before ResponseCallback itself, and inspects
        // only each generic superclass, never implemented interfaces. For an anonymous new
        // ResponseCallback<LoginResponse>() {}, the first step sees
        // ResponseCallback<LoginResponse> and returns LoginResponse.class.
        for (Class c = callback.getClass(); c != null && c != ResponseCallback.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == ResponseCallback.class) {
                // The first type argument is T. For MyCallback extends BaseCb<X> where BaseCb<T>
                // extends ResponseCallback<T>, the walk reaches BaseCb, finds the type variable T
                // here, and the check below falls back to BaseModel.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    // A parameterised argument such as List<Item> is reduced to its raw class
                    // List, since a Class object cannot carry the element type.
                    arg = ((ParameterizedType) arg).getRawType();
                }
                return arg instanceof Class ? (Class) arg : BaseModel.class;
            }
        }
        // Reached when no class in the chain extends a parameterised ResponseCallback, for example
        // a raw new ResponseCallback() {}.
        return BaseModel.class;
    }

    /**
     * Adapter from JsonCallback to the caller's ResponseCallback; the decode class goes to the
     * JsonCallback constructor, and this class only overrides the two result methods to forward
     * them.
     */
    private static class ApiCallback extends JsonCallback {
        /**
         * May be null; every forward below checks it first.
         */
        private final ResponseCallback callback;

        ApiCallback(ResponseCallback callback, Class clazz) {
            super(clazz);
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object data, String json) {
            if (callback != null) {
                // The raw json string is dropped; only the decoded object reaches the caller, and
                // onFinish is not called on this path.
                callback.onSuccess(data);
            }
        }

        @Override
        public void onFailure(BaseResponse error, String json) {
            if (callback != null) {
                if (error != null) {
                    // With a decoded error, its msg is forwarded, with null mapped to an empty
                    // string so onFailure never receives null.
                    callback.onFailure(error.getMsg() == null ? "" : error.getMsg());
                } else {
                    // Without a decoded error, the raw json text, or an empty string, becomes the
                    // failure message, and this is the one result branch in this class that also
                    // calls onFinish.
                    callback.onFailure(json == null ? "" : json);
                    callback.onFinish();
                }
            }
        }
    }
}
