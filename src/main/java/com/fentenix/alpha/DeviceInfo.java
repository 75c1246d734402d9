/*
 * Holds the application context and the appId and token that ABSHeader copies into every request.
 * It also reads device identifiers, model, OS release and network type. init must run before any
 * getter that touches context. Every getter returns "" instead of null, and those using system
 * services turn any exception, such as a missing permission or an uninitialised context, into "".
 */
package com.fentenix.alpha;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 终端信息，以及写入每个请求头的 appId 和 token
 */
public class DeviceInfo {
	private static DeviceInfo instance;

	private Context context;
	/**
	 * Starts empty, so requests sent before setToken carry an empty Token.
	 */
	private String token = "";
	/** 开发者ID */
	public String appId = "";

	private DeviceInfo() {
	}

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context, so this singleton never holds on to the caller's
		// activity.
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getImei() {
		try {
			return nonNull(telephony().getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getAndroidId() {
		try {
			return nonNull(Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public String getMacId() {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return nonNull(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public String getModel() {
		return nonNull(Build.MODEL);
	}

	public String getOsVersion() {
		return nonNull(Build.VERSION.RELEASE);
	}

	/**
	 * Static, unlike the other readers; it reaches context through getInstance, so it too needs
	 * init first.
	 */
	public static String getImsi() {
		try {
			return nonNull(getInstance().telephony().getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getInstance().context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network the result is "" rather than an exception.
			return info == null ? "" : nonNull(info.getTypeName());
		} catch (Exception e) {
			return "";
		}
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
