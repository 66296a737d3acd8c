// Stand-in for xUtils 2 (not served): sends the request on a worker thread and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, so a request sent here cannot be cancelled, while xUtils returns an
     * HttpHandler for that.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String result = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod(method.name());
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    result = bytes.toString("UTF-8");
                    connection.disconnect();
                    if (code >= 400) {
                        error = "HTTP " + code;
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final int status = code;
                final String text = result;
                final String failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only onSuccess or onFailure is ever called here, while xUtils also calls
                        // the callback's onStart before the request goes out.
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<String>(text, status));
                        } else {
                            // The exception is built from the message alone, while xUtils also
                            // gives it the HTTP status code when the server answers with a failing
                            // status.
                            callBack.onFailure(new HttpException(failure), failure);
                        }
                    }
                });
            }
        }).start();
    }
}
