/*
 * Request body naming the one order whose result is wanted; only OrderID is written and readFrom
 * is empty.
 */
package com.fentenix.alpha.interfaces.network.protocol.request;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询订单的支付结果
 */
public class QueryReq extends ABSIO {
    private final String orderId;

    public QueryReq(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public JSONObject writeTo(JSONObject body) throws JSONException {
        // A null orderId leaves OrderID out, since JSONObject.put with a null value removes the
        // key.
        body.put("OrderID", orderId);
        return body;
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        // 请求只需写出
    }
}
