/*
 * Immutable app details that toJson writes under fixed keys for the AppInfo part of a statistics
 * body; a null field is left out, because org.json's put with a null value removes the key.
 */
package com.fentenix.service.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志中的应用信息
 */
public class AppInfo {
	private final String appName;
	private final String packageName;
	private final String versionCode;
	private final String firstInstallTime;
	private final String channel;

	public AppInfo(String appName, String packageName, String versionCode,
			String firstInstallTime, String channel) {
		this.appName = appName;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.firstInstallTime = firstInstallTime;
		this.channel = channel;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("AppName", appName).put("PackageName", packageName)
				.put("VersionCode", versionCode).put("FirstInstallTime", firstInstallTime)
				.put("Channel", channel);
	}
}
