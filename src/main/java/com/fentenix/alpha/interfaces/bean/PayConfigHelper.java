/*
 * Singleton holding the last client configuration values sent by the server. updateClientCfg keeps
 * the old value of any field the config lacks, so a partial config changes only what it carries.
 */
package com.fentenix.alpha.interfaces.bean;

import org.json.JSONObject;

/**
 * 服务器下发的客户端配置（ClientCfg）
 */
public class PayConfigHelper {
    private static PayConfigHelper instance;
    private String cfgVersion = "";
    private String weiXinReferer = "";

    private PayConfigHelper() {
    }

    public static synchronized PayConfigHelper getInstance() {
        if (instance == null) {
            instance = new PayConfigHelper();
        }
        return instance;
    }

    public void updateClientCfg(JSONObject cfg) {
        // For example, {"CfgVersion":"3"} sets cfgVersion to "3" and leaves weiXinReferer
        // unchanged.
        cfgVersion = cfg.optString("CfgVersion", cfgVersion);
        weiXinReferer = cfg.optString("WeiXin_Referer", weiXinReferer);
    }

    /** 下次 BegSession 带上的配置版本，尚未收到配置时为 "" */
    public String getCfgVersion() {
        return cfgVersion;
    }

    public String getWeiXin_Referer() {
        return weiXinReferer;
    }
}
