/*
 * Adds this device's details to an outgoing request body as a nested "TInfo" JSON object. writeTo
 * reads the values from DeviceInfo and ABSHeader.Version each time it runs, not from the public
 * fields. readFrom does nothing, because this schema is only written, never parsed.
 */
package com.fentenix.alpha.interfaces.network.protocol.schemas;

import com.fentenix.alpha.DeviceInfo;
import com.fentenix.alpha.interfaces.network.framwork.ABSHeader;
import com.fentenix.alpha.interfaces.network.framwork.ABSIO;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalInfo_Schema extends ABSIO {
    /** IMEI码 */
    public String IMEI;

    /** 操作系统版本 */
    public String OsVersion;

    /** 应用版本 */
    public String AppVersion;

    public String MacID;

    /** 国际移动用户识别码（SIM卡） */
    public String IMSI;

    /** 手机型号 */
    public String Model;

    /** android_id码 */
    public String AndroidID;

    /** 网络类型 */
    public String NetType;

    @Override
    public JSONObject writeTo(JSONObject body) throws JSONException {
        // A null body returns null at once; no DeviceInfo lookup happens and no exception is
        // thrown.
        if (body == null) {
            return null;
        }
        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        JSONObject jo = new JSONObject();
        // IMSI and NetType come from static DeviceInfo methods, while the other values come from
        // the singleton instance.
        jo.put("IMSI", DeviceInfo.getImsi());
        jo.put("IMEI", deviceInfo.getImei());
        jo.put("AndroidID", deviceInfo.getAndroidId());
        jo.put("MacID", deviceInfo.getMacId());
        jo.put("NetType", DeviceInfo.getNetType());
        jo.put("Model", deviceInfo.getModel());
        jo.put("OsVersion", deviceInfo.getOsVersion());
        // The app version is the protocol header's Version constant, not a DeviceInfo value.
        jo.put("AppVersion", ABSHeader.Version);

        // JSONObject.put replaces any "TInfo" entry the body already holds. The same body object
        // is returned so callers can chain further writes.
        body.put("TInfo", jo);
        return body;

    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {

    }

}
