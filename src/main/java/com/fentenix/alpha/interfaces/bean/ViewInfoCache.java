/*
 * Singleton holding registration hint text and a flag. Both start as "" and 0 with no setter here,
 * and destroy discards the instance so the next getInstance starts fresh.
 */
package com.fentenix.alpha.interfaces.bean;

/**
 * 界面提示信息的缓存
 */
public class ViewInfoCache {
    private static ViewInfoCache instance;
    private String regInfo = "";
    private int regLeadFlag;

    private ViewInfoCache() {
    }

    public static synchronized ViewInfoCache getInstance() {
        if (instance == null) {
            instance = new ViewInfoCache();
        }
        return instance;
    }

    public String getRegInfo() {
        return regInfo;
    }

    public int getRegLeadFlag() {
        return regLeadFlag;
    }

    public static synchronized void destroy() {
        instance = null;
    }
}
