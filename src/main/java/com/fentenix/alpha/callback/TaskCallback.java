/*
 * HttpReqTask calls onPreExecute on the calling thread, then exactly one of onPostExeute or
 * onError on the main thread.
 */
package com.fentenix.alpha.callback;

import org.json.JSONObject;

/**
 * 网络请求的回调：请求前、服务器应答、网络错误
 */
public interface TaskCallback {
    void onPreExecute();

    void onPostExeute(JSONObject json);

    void onError(JSONObject error);

    void dismissPD();
}
