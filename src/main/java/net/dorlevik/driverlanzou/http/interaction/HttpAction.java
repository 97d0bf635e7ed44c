/*
 * Callback base for one HTTP call. Subclasses supply the URL suffix, turn the raw body into T, and
 * handle success or failure. The final xUtils hooks send every outcome to either onSucc or onFail.
 */
package net.dorlevik.driverlanzou.http.interaction;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class HttpAction<T> extends RequestCallBack<String> {

    public abstract String getUrl();

    public abstract T decode(String content);

    public abstract void onSucc(T data);

    public abstract void onFail(Exception e);

    @Override
    public final void onFailure(HttpException error, String description) {
        onFail(error);
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        // onSucc runs inside the try, so an exception it throws also reaches onFail, possibly
        // after part of the success handling has run.
        try {
            T data = decode(responseInfo.result);
            onSucc(data);
        } catch (Exception ex) {
            onFail(ex);
        }
    }
}
