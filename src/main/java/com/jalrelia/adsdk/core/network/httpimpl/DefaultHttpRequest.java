/*
 * Performs one HTTP request as a background task using HttpURLConnection, configured through the
 * Builder. doInBackground sends the request and, on status 200, hands the body stream to the
 * callback's onProcessData. It returns that result, or else the bare status code. onSuccess turns
 * a status code above 200 into onError and otherwise passes the processed result to the callback.
 * onFail resubmits the same object until its retries run out. The open connection is kept in a
 * field so that both outcomes can disconnect it.
 */
package com.jalrelia.adsdk.core.network.httpimpl;

import android.accounts.NetworkErrorException;
import android.support.annotation.Nullable;

import com.jalrelia.adsdk.core.utils.CloseableUtils;
import com.jalrelia.adsdk.core.utils.ThreadUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpRequest extends ThreadUtils.Task<Object> {
    private HttpURLConnection urlConnection;
    private String url;
    private String method;
    private String params;
    private Callback callback;
    /**
     * Retries left, counted down by onFail.
     */
    private int retryCount;

    private DefaultHttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        callback = builder.callback;
        params = builder.params;
        retryCount = builder.retryCount;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every setting, including the current retryCount and the same callback, so a request
     * built from a failed one keeps the retries it had left.
     */
    public static Builder newBuilder(DefaultHttpRequest request) {
        Builder builder = new Builder();
        builder.url = request.url;
        builder.method = request.method;
        builder.callback = request.callback;
        builder.params = request.params;
        builder.retryCount = request.retryCount;
        return builder;
    }

    @Nullable
    @Override
    public Object doInBackground() throws Throwable {
        URL url = new URL(this.url);
        // Each attempt, including a retry, opens a fresh connection and replaces the field.
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setRequestMethod(method);
        // The POST body must be written before connect(), as UTF-8. Null params throw, which leads
        // to onFail.
        if ("POST".equals(method)) {
            urlConnection.setDoOutput(true);
            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            outputStream.write(this.params.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
        }
        urlConnection.connect();
        int responseCode = urlConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = urlConnection.getInputStream();
            // An exception thrown by onProcessData goes to onFail like any other failure, so a
            // processing error also triggers a retry.
            Object processResult = callback.onProcessData(this, inputStream);
            CloseableUtils.closeQuietly(inputStream);
            // A null from onProcessData reaches onSuccess as null, which stops there.
            return processResult;
        }
        return responseCode;
    }

    @Override
    public void onSuccess(@Nullable Object result) {
        disconnect();
        //小于500的HTTP状态码表示由于提交的请求有错误导致服务器无法处理，如404
        if (result instanceof Integer) {
            int code = (int) result;
            // Every code other than 200 becomes an error: the callbacks' onSuccess expects data.
            if (code > 200) {
                callback.onError(this, new NetworkErrorException(String.valueOf(code)));
                return;
            }
        }
        if (result == null) {//处理数据的回调返回空，不再继续回调
            return;
        }
        callback.onSuccess(result);
    }

    protected void disconnect() {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(Throwable t) {
        disconnect();
        // Pre-decrement: with retryCount 0 the first failure reports the error at once; with the
        // default 2 the request is resubmitted twice, and the third failure reports it.
        if (--this.retryCount < 0) {
            callback.onError(this, new NetworkErrorException(t));
            return;
        }
        // Resubmits this same instance with its url, params and callback unchanged.
        ThreadUtils.executeByCpu(this);
    }

    public long getContentLength() {
        // Valid only after doInBackground has opened the connection, for example from inside
        // onProcessData. Returns -1 when the server sends no length.
        return this.urlConnection.getContentLength();
    }

    /**
     * onProcessData runs on the worker thread and may return null to end the exchange without a
     * further callback. onError receives both HTTP status errors and failures left after the
     * retries are used up.
     */
    public interface Callback<T> {
        T onProcessData(DefaultHttpRequest request, InputStream inputStream) throws Exception;

        void onSuccess(T result);

        void onError(DefaultHttpRequest request, Exception e);
    }


    @SuppressWarnings("unused")
    public static final class Builder {
        private String url;
        private String method;
        private Callback callback;
        private String params;
        /**
         * Two retries by default, so up to three attempts in all.
         */
        private int retryCount = 2;

        private Builder() {
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withParams(String params) {
            this.params = params;
            return this;
        }

        public Builder withRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public DefaultHttpRequest build() {
            return new DefaultHttpRequest(this);
        }
    }
}
