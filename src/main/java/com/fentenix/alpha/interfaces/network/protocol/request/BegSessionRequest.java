/*
 * Request body for starting a pay session: the merchant order string, the config version the
 * client holds and the pay method. TerminalInfo_Schema then adds terminal fields to the same
 * object. readFrom does nothing.
 */
package com.fentenix.alpha.interfaces.network.protocol.request;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;
import com.fentenix.alpha.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始支付会话：商户订单串、本地配置版本、支付方式和终端信息
 */
public class BegSessionRequest extends ABSIO {
    private final String appRespData;
    private final String cfgVersion;
    private final int payType;

    public BegSessionRequest(String appRespData, String cfgVersion, int payType) {
        this.appRespData = appRespData;
        this.cfgVersion = cfgVersion;
        this.payType = payType;
    }

    @Override
    public JSONObject writeTo(JSONObject body) throws JSONException {
        body.put("AppRespData", appRespData);
        body.put("CfgVersion", cfgVersion);
        body.put("PayType", payType);
        // The same body object is passed on, so the terminal fields sit beside these three at one
        // level.
        return new TerminalInfo_Schema().writeTo(body);
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        // 请求只需写出
    }
}
