/*
 * Each post spawns its own thread, which sends the request and hands the outcome to one shared
 * main-looper Handler that calls the listener. A per-instance generation counter ties each request
 * to the moment it was sent. post captures the counter, onStop bumps it, and the main-thread
 * callback compares the two. Network failures, non-200 statuses and unparsable bodies all end in
 * onHttpErr.
 */
package com.welrifen.live.HttpClient;

import android.os.Handler;
import android.os.Looper;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.net.RequestDataCreate;
import com.welrifen.live.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * POST 一个 JSON 请求体（带 RequestDataCreate 的请求头），在后台线程发送，结果回到主线程。
 * onStop 之后，尚未返回的请求不再回调。
 */
public class FLHttp {

    private static final String TAG = "FLHttp";
    /**
     * Applied to both connect and read, so a stalled call fails after at most 15 seconds in each
     * phase.
     */
    private static final int TIMEOUT = 15000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because the main-thread callback reads it while onStop may change it.
     */
    private volatile int generation;

    public void post(final String url, final JSONObject body, final FLHttpListener listener) {
        // Example: a request sent at generation 0, then onStop raises it to 1; when the reply
        // arrives, 0 != 1 and it is dropped.
        final int sent = generation;
        // Headers are built on the caller's thread, before the worker starts.
        final Map<String, String> headers = RequestDataCreate.createTitleMap(FootballApplication.getInstance());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String err = null;
                try {
                    // A null body throws here and becomes an error string instead of ending the
                    // worker.
                    result = send(url, body.toString(), headers);
                } catch (Exception e) {
                    err = e.toString();
                }
                final String text = result;
                final String error = err;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the request is still sent, but its result is
                        // discarded.
                        if (sent != generation || listener == null) {
                            return;
                        }
                        if (error != null) {
                            LogUtil.d(TAG, url + " " + error);
                            listener.onHttpErr(error);
                            return;
                        }
                        try {
                            // A JSONException from parsing the reply, or one thrown by onHttpDone
                            // itself, is reported through onHttpErr.
                            listener.onHttpDone(new JSONObject(text));
                        } catch (JSONException e) {
                            LogUtil.d(TAG, url + " " + e);
                            listener.onHttpErr(e.toString());
                        }
                    }
                });
            }
        }).start();
    }

    private static String send(String url, String body, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an exception and
            // reaches the listener as "HTTP <code>".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 regardless of any charset the response declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }

    /**
     * 丢弃尚未返回的请求的回调
     */
    public void onStop() {
        generation++;
    }
}
