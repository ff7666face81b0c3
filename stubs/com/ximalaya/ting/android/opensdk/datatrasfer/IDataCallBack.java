// Stand-in for the radio SDK (com.ximalaya, not served): the answer of a content request.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {

    void onSuccess(T object);

    void onError(int code, String message);
}
