/*
 * Reads an order query reply into four optional parts: an account list, the order, a signature
 * string and one account. Absent objects or arrays leave their fields null, while a missing
 * AppRespSign reads as "".
 */
package com.fentenix.alpha.interfaces.network.protocol.response;

import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Order_Schema;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询应答：账号列表、订单信息、签名的支付结果和账号信息
 */
public class QueryRsp extends Response {
    private Account_Schema[] resrcList;
    private Order_Schema orderInfo;
    private String appRespSign;
    private Account_Schema accountInfo;

    @Override
    public void bodyReadFrom(JSONObject body) throws JSONException {
        JSONArray list = body.optJSONArray("ResrcList");
        if (list != null) {
            // One slot per JSON element; an element that is not an object throws, and decodeJson
            // then returns null for the whole reply.
            resrcList = new Account_Schema[list.length()];
            for (int i = 0; i < resrcList.length; i++) {
                resrcList[i] = new Account_Schema();
                resrcList[i].readFrom(list.getJSONObject(i));
            }
        }
        JSONObject order = body.optJSONObject("OrderInfo");
        if (order != null) {
            orderInfo = new Order_Schema();
            orderInfo.readFrom(order);
        }
        appRespSign = body.optString("AppRespSign");
        JSONObject account = body.optJSONObject("AccountInfo");
        if (account != null) {
            accountInfo = new Account_Schema();
            accountInfo.readFrom(account);
        }
    }

    public Account_Schema[] getResrcList() {
        return resrcList;
    }

    public Order_Schema getOrderInfo() {
        return orderInfo;
    }

    public String getAppRespSign() {
        return appRespSign;
    }

    public Account_Schema getAccountInfo() {
        return accountInfo;
    }
}
