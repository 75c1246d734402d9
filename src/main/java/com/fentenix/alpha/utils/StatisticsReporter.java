/*
 * Sits in front of PayLog: events reach PayLog.addEvent only after init has run, and the helpers
 * supply the fixed event names plus a single code value.
 */
package com.fentenix.alpha.utils;

import com.fentenix.service.logs.PayLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件，记入 PayLog 待发送的批次，由 PayLog.sendStatisticsLog 发送
 */
public class StatisticsReporter {
	/**
	 * volatile, so an init on one thread is seen by report calls made on other threads.
	 */
	private static volatile boolean initialized = false;

	/**
	 * init 之前报告的事件不记录
	 */
	public static void init() {
		initialized = true;
	}

	public static void report(String event, Map<String, String> values) {
		if (!initialized) {
			Logger.warn("StatisticsReporter not initialized, drop event " + event);
			return;
		}
		PayLog.addEvent(event, values);
	}

	public static void reportEvent(String event, HashMap<String, String> values) {
		report(event, values);
	}

	public static void reportPayFailed(int code) {
		report("pay_failed", codeOf(code));
	}

	public static void reportSubmit() {
		report("submit", null);
	}

	public static void reportCode(int code) {
		report("code", codeOf(code));
	}

	/**
	 * Wraps the number as a one-entry map; for example 7 becomes code mapped to the string "7".
	 */
	private static Map<String, String> codeOf(int code) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("code", String.valueOf(code));
		return values;
	}
}
