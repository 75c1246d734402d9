/*
 * Collects statistic events in one shared pending list and ships them as a single JSON body
 * holding the header, app info, user info and the events. addEvent may run on any thread;
 * sendStatisticsLog hands the work to one sender thread, which copies the list, posts to url and
 * then to backupUrl, and removes only the copied items once a post succeeds.
 */
package com.fentenix.service.logs;

import android.content.Context;

import com.fentenix.alpha.utils.CommonUtils;
import com.fentenix.alpha.utils.Logger;
import com.fentenix.service.protocol.AppInfo;
import com.fentenix.service.protocol.Header;
import com.fentenix.service.protocol.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志：事件先记入待发送的批次，sendStatisticsLog 在工作线程中把批次 POST 到统计地址，
 * 失败时改用备用地址；发送成功后从批次中移除。
 */
public class PayLog {
	private static final List<JSONObject> pending = new ArrayList<JSONObject>();
	/** 批次逐个发送，后一批在前一批发送完成后才取待发送的事件 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private static Header header;
	private static AppInfo appInfo;
	private static UserInfo userInfo;
	private static String url;
	private static String backupUrl;

	/**
	 * @param reserved 保留参数，当前未使用
	 */
	public static synchronized void init(Context context, Object reserved, Header header,
			AppInfo appInfo, UserInfo userInfo, String url, String backupUrl) {
		PayLog.header = header;
		PayLog.appInfo = appInfo;
		PayLog.userInfo = userInfo;
		PayLog.url = url;
		PayLog.backupUrl = backupUrl;
	}

	public static void addEvent(String event, Map<String, String> values) {
		JSONObject item = new JSONObject();
		try {
			item.put("Event", event);
			item.put("Values", values == null ? new JSONObject() : new JSONObject(values));
			item.put("Time", System.currentTimeMillis());
		} catch (JSONException e) {
			Logger.warn("statistics event " + event + " dropped: " + e);
			return;
		}
		synchronized (pending) {
			pending.add(item);
		}
	}

	public static void sendStatisticsLog() {
		sender.execute(new Runnable() {
			public void run() {
				sendPending();
			}
		});
	}

	private static void sendPending() {
		List<JSONObject> batch;
		String body;
		String target;
		String backup;
		synchronized (PayLog.class) {
			synchronized (pending) {
				// With no url, nothing is sent and the events stay pending, so events recorded
				// before init go out with a later send.
				if (url == null || pending.isEmpty()) {
					return;
				}
				// Works on a copy, so addEvent can keep appending while the slow post runs without
				// holding the lock.
				batch = new ArrayList<JSONObject>(pending);
			}
			// Both addresses are read under the class lock that init holds, so a concurrent init
			// can never pair an old url with a new backupUrl.
			target = url;
			backup = backupUrl;
			try {
				// org.json's put with a null value removes the key, so a missing header, appInfo
				// or userInfo is left out of the body.
				body = new JSONObject()
						.put("Header", header == null ? null : header.toJson())
						.put("AppInfo", appInfo == null ? null : appInfo.toJson())
						.put("UserInfo", userInfo == null ? null : userInfo.toJson())
						.put("Events", new JSONArray(batch)).toString();
			} catch (JSONException e) {
				Logger.warn("statistics log not built: " + e);
				return;
			}
		}
		// The backup is tried only when the first post fails; if both fail, the batch stays
		// pending and is sent again with the next send.
		if (send(target, body) || send(backup, body)) {
			synchronized (pending) {
				// JSONObject keeps identity equality, so only the items that were posted leave the
				// list, and events added during the post stay for the next send.
				pending.removeAll(batch);
			}
		}
	}

	private static boolean send(String to, String body) {
		// A null address counts as a failed send, so a missing backupUrl leaves the batch pending.
		if (to == null) {
			return false;
		}
		try {
			CommonUtils.postJson(to, body);
			return true;
		} catch (Exception e) {
			Logger.warn("statistics log to " + to + " failed: " + e);
			return false;
		}
	}
}
