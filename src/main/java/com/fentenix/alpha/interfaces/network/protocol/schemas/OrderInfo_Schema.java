/*
 * Decodes the pay order sent back by the server. OrderID is mandatory, because getString throws
 * JSONException when it is missing, while PayChannel falls back to 0 and PayParam to an empty
 * string; writeTo returns null.
 */
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BegSession 下发的支付订单：订单号、支付通道和交给支付插件的参数
 */
public class OrderInfo_Schema extends ABSIO {

    public String OrderID;

    public int payChannel;

    public String PayParam;

    @Override
    public JSONObject writeTo(JSONObject o) throws JSONException {
        return null; // 此类用于解析 请求时不需要用
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        OrderID = json.getString("OrderID");
        payChannel = json.optInt("PayChannel");
        PayParam = json.optString("PayParam");
    }

}
