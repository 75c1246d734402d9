/*
 * Reply type for failed requests; it reads RetCode and ErrMsg from the body itself, giving -1 and
 * "" when they are absent.
 */
package com.fentenix.alpha.interfaces.network.protocol.response;

import com.fentenix.alpha.interfaces.network.framwork.Response;

import org.json.JSONObject;

/**
 * 网络错误：HttpReqTask 交给 onError 的 {"RetCode":-1}
 */
public class ErrorRsp extends Response {

    @Override
    public void bodyReadFrom(JSONObject body) {
        mHeader.RetCode = body.optInt("RetCode", -1);
        mHeader.ErrMsg = body.optString("ErrMsg");
    }
}
