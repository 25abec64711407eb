/*
 * Provides the three network calls by wrapping each in a DefaultHttpRequest whose callback turns
 * the response stream into a result. get and post read the whole body into a String and pass it to
 * HttpCallback, while download copies raw bytes into an OutputStream and reports percent progress.
 * DefaultHttpRequest calls onProcessData only for a 200 response. It then calls onSuccess with
 * that result, or onError for any other code or once its retries run out. The File overload opens
 * a FileOutputStream, delegates to the stream overload, and closes the file in its own success and
 * error callbacks.
 */
package com.jalrelia.adsdk.core.network.httpimpl;

import android.support.annotation.Keep;

import com.jalrelia.adsdk.core.network.IHttp;
import com.jalrelia.adsdk.core.network.callback.DownloadCallback;
import com.jalrelia.adsdk.core.network.callback.HttpCallback;
import com.jalrelia.adsdk.core.utils.CloseableUtils;
import com.jalrelia.adsdk.core.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Each call builds a DefaultHttpRequest and hands it to ThreadUtils.executeByCpu, so the method
 * returns at once and results arrive only through the callback.
 */
public class DefaultHttpImpl implements IHttp {

    @Override
    public void get(String url, final HttpCallback callback) {
        // No retry count is set, so the Builder default of 2 applies: up to three attempts before
        // onError.
        DefaultHttpRequest request = DefaultHttpRequest.newBuilder()
                .withUrl(url)
                .withMethod("GET")
                .withCallback(new DefaultHttpRequest.Callback<String>() {
                    @Keep
                    @Override
                    public String onProcessData(DefaultHttpRequest request, InputStream inputStream) throws Exception {
                        // The body is read whole, line endings included. Bytes are decoded with
                        // the platform default charset.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        // append uses only the count filled by each read, because the last read is
                        // usually shorter. Example: a 2500-char body arrives as chunks of 1024,
                        // 1024 and 452.
                        StringBuffer buffer = new StringBuffer();
                        char[] chars = new char[1024];
                        int count;
                        while ((count = reader.read(chars)) != -1) {
                            buffer.append(chars, 0, count);
                        }
                        return buffer.toString();
                    }

                    @Keep
                    @Override
                    public void onSuccess(String result) {
                        // result is never null here, because DefaultHttpRequest stops before
                        // onSuccess when processing returns null.
                        callback.onSuccess(result);
                    }

                    @Keep
                    @Override
                    public void onError(DefaultHttpRequest request, Exception e) {
                        // This runs both for a non-200 status, as a NetworkErrorException carrying
                        // the code, and for an exception after the retries are used up.
                        callback.onError(e);
                    }
                })
                .build();

        ThreadUtils.executeByCpu(request);
    }

    @Override
    public void post(String url, String params, final HttpCallback callback) {
        // This is the same as get except for params, which DefaultHttpRequest writes as a UTF-8
        // body before connecting. Null params throw inside the task and are handled like any other
        // failure, retries included.
        DefaultHttpRequest request = DefaultHttpRequest.newBuilder()
                .withUrl(url)
                .withParams(params)
                .withMethod("POST")
                .withCallback(new DefaultHttpRequest.Callback<String>() {

                    @Keep
                    @Override
                    public String onProcessData(DefaultHttpRequest request, InputStream inputStream) throws Exception {
                        // The reading is the same as in get: the full body is decoded with the
                        // platform default charset.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuffer buffer = new StringBuffer();
                        char[] chars = new char[1024];
                        int count;
                        while ((count = reader.read(chars)) != -1) {
                            buffer.append(chars, 0, count);
                        }
                        return buffer.toString();
                    }

                    @Keep
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                    }

                    @Keep
                    @Override
                    public void onError(DefaultHttpRequest request, Exception e) {
                        callback.onError(e);
                    }
                })
                .build();
        ThreadUtils.executeByCpu(request);
    }

    @Override
    public void download(String url, File file, final DownloadCallback callback) {
        // If the file cannot be opened, the callback gets the error.
        try {
            // The stream opened here is closed once the download succeeds or fails.
            final FileOutputStream stream = new FileOutputStream(file);
            // Callers of the File overload see a closed file by the time either final callback
            // runs, because the wrapper closes the stream first and forwards after.
            download(url, stream, new DownloadCallback() {
                @Override
                public void downloadSuccess() {
                    CloseableUtils.closeQuietly(stream);
                    callback.downloadSuccess();
                }

                @Override
                public void donwload(int progress, int count) {
                    callback.donwload(progress, count);
                }

                @Override
                public void downloadError(Exception e) {
                    CloseableUtils.closeQuietly(stream);
                    callback.downloadError(e);
                }
            });
        } catch (FileNotFoundException e) {
            // Opening the file failed, so no request is made and the error goes straight to the
            // callback.
            e.printStackTrace();
            callback.downloadError(e);
        }
    }

    @Override
    public void download(String url, final OutputStream os, final DownloadCallback callback) {
        DefaultHttpRequest request = DefaultHttpRequest.newBuilder()
                .withUrl(url)
                .withMethod("GET")
                .withCallback(new DefaultHttpRequest.Callback<Object>() {
                    @Keep
                    @Override
                    public Object onProcessData(DefaultHttpRequest request, InputStream inputStream) throws Exception {
                        byte[] buffer = new byte[2048];
                        int count;
                        // The connection is already open when onProcessData runs, because
                        // doInBackground opened it before calling back.
                        long contentLength = request.getContentLength();
                        long downloadSize = 0;
                        // last keeps the previous whole percent, so progress is only published
                        // when it changes. Example: 4096 bytes read in 2048-byte chunks publish 50
                        // and then 100.
                        int percent = 0, last;
                        while ((count = inputStream.read(buffer)) != -1) {
                            os.write(buffer, 0, count);
                            downloadSize += count;
                            last = percent;
                            // Example: 1024 of 4096 bytes gives 25. If the server sends no length,
                            // contentLength is -1 and no progress is published.
                            percent = (int) (downloadSize * 1.0f / contentLength * 100);
                            if (contentLength > 0 && percent != last) {
                                publishProgress(percent, (int) contentLength);
                            }
                        }
                        // The stream belongs to the caller and is only flushed, never closed here.
                        os.flush();
                        // A non-null result, so that onSuccess fires after a download.
                        return os;
                    }

                    @Keep
                    @Override
                    public void onSuccess(Object result) {
                        // The returned stream is ignored. Success only signals that every byte was
                        // written and flushed.
                        callback.downloadSuccess();
                    }

                    public void publishProgress(final int progress, final int count) {
                        // Progress goes out through ThreadUtils.Deliver rather than on the worker
                        // thread running the read loop.
                        ThreadUtils.Deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.donwload(progress, count);
                            }
                        });
                    }

                    @Keep
                    @Override
                    public void onError(DefaultHttpRequest request, Exception e) {
                        // Closing os is left to the caller here. The File overload does that
                        // closing in its wrapper callbacks.
                        callback.downloadError(e);
                    }
                })
                .build();

        ThreadUtils.executeByCpu(request);
    }
}
