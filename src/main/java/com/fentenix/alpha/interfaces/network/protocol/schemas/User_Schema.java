/*
 * Fills its public fields from a response JSON object. Each of the six keys is copied only if
 * present, so a missing key leaves the field's earlier value in place (null or 0 on a new object).
 * writeTo returns null, so this schema only parses.
 */
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Schema extends ABSIO {

    public String token;

    public long    tExpire;

    public String  loginName;

    public String  userID;

    public String  voucher;

    public long    voExpire;

    @Override
    public JSONObject writeTo(JSONObject o) throws JSONException {
        return null; // 此类用于解析 请求时不需要用
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        // A null object is ignored and every field stays unchanged.
        if (json == null) {
            return;
        }
        if (json.has("Token")) {
            token = json.getString("Token");
        }
        if (json.has("TExpire")) {
            // getLong accepts a number or a numeric string and throws JSONException for anything
            // else, which ends the parse with the later fields unread.
            tExpire = json.getLong("TExpire");
        }
        if (json.has("LoginName")) {
            loginName = json.getString("LoginName");
        }
        if (json.has("UserID")) {
            userID = json.getString("UserID");
        }
        if (json.has("Voucher")) {
            voucher = json.getString("Voucher");
        }
        if (json.has("VoExpire")) {
            voExpire = json.getLong("VoExpire");
        }
    }

}
