/*
 * Sends each protocol request as one JSON POST and returns the server's reply to a TaskCallback.
 * begSession and query only choose the path. post wraps a fresh ABSHeader and the body under
 * Header and Body and sends it on a new thread per call. The callback always gets onPreExecute on
 * the caller's thread. It then gets exactly one of onPostExeute with the parsed reply or onError
 * with a RetCode of -1, both on the main thread.
 */
package com.fentenix.alpha.interfaces.network;

import android.os.Handler;
import android.os.Looper;

import com.fentenix.alpha.callback.TaskCallback;
import com.fentenix.alpha.utils.CommonUtils;
import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.interfaces.network.framwork.ABSHeader;
import com.fentenix.alpha.interfaces.network.framwork.ABSIO;
import com.fentenix.alpha.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.alpha.interfaces.network.protocol.request.QueryReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向支付服务器发送请求 {"Header":…,"Body":…}：在工作线程中 POST，在主线程中回调。
 * 服务器地址取系统属性 fentenix.pay.server。
 */
public class HttpReqTask {
    public static final String SERVER_PROPERTY = "fentenix.pay.server";
    private static final String DEFAULT_SERVER = "https://pay.paysdk.example/payhub";

    private static HttpReqTask instance;
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread first created
     * the instance.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpReqTask() {
    }

    public static synchronized HttpReqTask getInstance() {
        if (instance == null) {
            instance = new HttpReqTask();
        }
        return instance;
    }

    public void begSession(BegSessionRequest req, TaskCallback callback) {
        post("/BegSession", req, callback);
    }

    public void query(QueryReq req, TaskCallback callback) {
        post("/Query", req, callback);
    }

    private void post(final String path, final ABSIO body, final TaskCallback callback) {
        callback.onPreExecute();
        // Read on every request, so setting the property redirects all later requests. The path is
        // appended as is, so the base should not end with a slash.
        final String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + path;
        new Thread() {
            public void run() {
                JSONObject response = null;
                try {
                    JSONObject request = new JSONObject();
                    // Built on the worker thread at send time, so the header carries the appId and
                    // token current then.
                    request.put("Header", new ABSHeader().writeTo(new JSONObject()));
                    request.put("Body", body.writeTo(new JSONObject()));
                    // Any failure leaves response null and ends in onError: building the request,
                    // the network call, or a reply that is not a JSON object.
                    response = new JSONObject(CommonUtils.postJson(url, request.toString()));
                } catch (Exception e) {
                    Logger.warn("request " + url + " failed: " + e);
                }
                // Copied to a final local because response is reassigned and the Runnable can only
                // capture effectively final variables.
                final JSONObject result = response;
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Any JSON reply goes to onPostExeute, even one whose RetCode reports an
                        // error; checking it is left to the callback.
                        if (result != null) {
                            callback.onPostExeute(result);
                        } else {
                            callback.onError(networkError());
                        }
                    }
                });
            }
        }.start();
    }

    private static JSONObject networkError() {
        try {
            return new JSONObject().put("RetCode", -1);
        } catch (JSONException e) {
            // Fallback that only satisfies the checked exception; putting an int under a non-null
            // key does not throw.
            return new JSONObject();
        }
    }
}
