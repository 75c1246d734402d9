/*
 * Base for server replies. decodeJson builds the requested subclass by reflection, reads the
 * Header with ABSHeader and hands the Body to the subclass. The Header and its RetCode are
 * required, while a missing Body becomes an empty object, so subclasses never receive null.
 */
package com.fentenix.alpha.interfaces.network.framwork;

import com.fentenix.alpha.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答 {"Header":{...},"Body":{...}}
 */
public abstract class Response {
    protected ABSHeader mHeader = new ABSHeader();

    /**
     * @return 解析出的应答；json 为 null 或无法解析时返回 null
     */
    public static Response decodeJson(Class<? extends Response> type, JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; without one decodeJson
            // returns null.
            Response response = type.newInstance();
            response.mHeader.readFrom(json.getJSONObject("Header"));
            JSONObject body = json.optJSONObject("Body");
            response.bodyReadFrom(body == null ? new JSONObject() : body);
            return response;
        } catch (Exception e) {
            Logger.warn("response unreadable: " + e);
            return null;
        }
    }

    public ABSHeader getmHeader() {
        return mHeader;
    }

    public abstract void bodyReadFrom(JSONObject body) throws JSONException;
}
