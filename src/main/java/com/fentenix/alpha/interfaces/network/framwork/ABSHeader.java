/*
 * Protocol header shared by requests and replies. writeTo stamps the fixed version and platform
 * constants, the current appId and token from DeviceInfo, and a nonce. readFrom takes the reply's
 * status: RetCode is required and ErrMsg becomes "" when absent.
 */
package com.fentenix.alpha.interfaces.network.framwork;

import com.fentenix.alpha.DeviceInfo;
import com.fentenix.alpha.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议头：请求时写入版本、平台、appId、token 和随机串，应答时读出 RetCode 和 ErrMsg
 */
public class ABSHeader extends ABSIO {
    public static final String Version = "1.0.0";
    public static final String Version_SDK = "1";
    public static final String PlatID = "android";

    public int RetCode;
    public String ErrMsg;

    @Override
    public JSONObject writeTo(JSONObject json) throws JSONException {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        json.put("Version", Version);
        json.put("SdkVersion", Version_SDK);
        json.put("PlatID", PlatID);
        json.put("AppID", deviceInfo.appId);
        json.put("Token", deviceInfo.getToken());
        json.put("Nonce", CommonUtils.getNonce());
        return json;
    }

    /**
     * 没有 RetCode 时抛出 JSONException
     */
    @Override
    public void readFrom(JSONObject json) throws JSONException {
        RetCode = json.getInt("RetCode");
        ErrMsg = json.optString("ErrMsg");
    }
}
