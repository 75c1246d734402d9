/*
 * Reads the BegSession reply body. The client config is kept as raw JSON, while the user and the
 * pay order are parsed into their schemas. Each part is optional; one that is absent leaves its
 * field null, so callers check before use.
 */
package com.fentenix.alpha.interfaces.network.protocol.response;

import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.schemas.OrderInfo_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.User_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BegSession 应答：客户端配置（版本有变化时）、用户信息和支付订单
 */
public class BegSessionRespone extends Response {
    public JSONObject clientCfg;
    public User_Schema userInfo;
    private OrderInfo_Schema payOrderinfo;

    @Override
    public void bodyReadFrom(JSONObject body) throws JSONException {
        // Kept as JSON, the form PayConfigHelper.updateClientCfg takes.
        clientCfg = body.optJSONObject("ClientCfg");
        JSONObject user = body.optJSONObject("UserInfo");
        if (user != null) {
            userInfo = new User_Schema();
            userInfo.readFrom(user);
        }
        JSONObject order = body.optJSONObject("PayOrderInfo");
        if (order != null) {
            payOrderinfo = new OrderInfo_Schema();
            payOrderinfo.readFrom(order);
        }
    }

    public OrderInfo_Schema getPayOrderinfo() {
        return payOrderinfo;
    }
}
