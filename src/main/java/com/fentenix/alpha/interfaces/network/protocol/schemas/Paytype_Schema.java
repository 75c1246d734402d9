/*
 * Reads one integer pay type; getInt makes PayType mandatory, so a missing or non-numeric value
 * throws JSONException to the caller.
 */
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 */
public class Paytype_Schema extends ABSIO {

    public int PayType;

    @Override
    public JSONObject writeTo(JSONObject o) throws JSONException {
        return null; // 此类用于解析 请求时不需要用
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        PayType = json.getInt("PayType");
    }

}
