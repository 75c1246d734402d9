/*
 * Decodes the order part of a query answer with both keys optional, so a missing OrderID becomes
 * an empty string and a missing PayType becomes 0; writeTo returns null.
 */
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询应答中的订单信息
 */
public class Order_Schema extends ABSIO {

    public String OrderID;

    public int PayType;

    @Override
    public JSONObject writeTo(JSONObject o) throws JSONException {
        return null; // 此类用于解析 请求时不需要用
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        OrderID = json.optString("OrderID");
        PayType = json.optInt("PayType");
    }

}
