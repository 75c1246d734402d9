/*
 * Base for protocol objects written to and read from org.json objects; writeTo returns a JSON
 * object so writes can be chained.
 */
package com.fentenix.alpha.interfaces.network.framwork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议数据：writeTo 把字段写入 JSON 并返回它，readFrom 从 JSON 读出字段
 */
public abstract class ABSIO {
    public abstract JSONObject writeTo(JSONObject json) throws JSONException;

    public abstract void readFrom(JSONObject json) throws JSONException;
}
