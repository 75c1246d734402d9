/*
 * Reads an account object from a JSON answer into two public strings; optString turns a missing
 * key into an empty string, and writeTo returns null, so the class is only ever decoded.
 */
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息
 */
public class Account_Schema extends ABSIO {

    public String UserID;

    /** 账号类型，"T" 时提示框确认后关闭整个支付界面 */
    public String UserType;

    @Override
    public JSONObject writeTo(JSONObject o) throws JSONException {
        return null; // 此类用于解析 请求时不需要用
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        UserID = json.optString("UserID");
        UserType = json.optString("UserType");
    }

}
