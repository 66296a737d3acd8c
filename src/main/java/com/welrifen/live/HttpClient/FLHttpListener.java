/*
 * Receives FLHttp results.
 */
package com.welrifen.live.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果回调，在主线程调用
 */
public interface FLHttpListener {

    /**
     * A JSONException thrown here is caught by FLHttp and passed on to onHttpErr.
     */
    void onHttpDone(JSONObject result) throws JSONException;

    void onHttpErr(String err);
}
