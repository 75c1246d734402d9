/*
 * Immutable header of a statistics body; toJson copies its six strings under fixed keys such as
 * AppID and PlatID, and any null field is dropped, since put with a null value removes the key.
 */
package com.fentenix.service.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志的请求头
 */
public class Header {
	private final String version;
	private final String sdkVersion;
	private final String nonce;
	private final String appId;
	private final String action;
	private final String platId;

	public Header(String version, String sdkVersion, String nonce, String appId,
			String action, String platId) {
		this.version = version;
		this.sdkVersion = sdkVersion;
		this.nonce = nonce;
		this.appId = appId;
		this.action = action;
		this.platId = platId;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("Version", version).put("SdkVersion", sdkVersion)
				.put("Nonce", nonce).put("AppID", appId).put("Action", action)
				.put("PlatID", platId);
	}
}
