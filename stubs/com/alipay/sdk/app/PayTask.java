/*
 * Stand-in for Alipay's client SDK class PayTask (a billing service that can't be had here).
 * It shows nothing and answers unpaid, resultStatus 6001 (the user cancelled), unless a test's
 * own call to setNextResultStatus gives the answer for the next payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static final String UNPAID = "6001";
	private static String nextResultStatus = UNPAID;

	public PayTask(Activity activity) {
	}

	/** For tests only: the status that the next payV2 answers. */
	public static synchronized void setNextResultStatus(String status) {
		nextResultStatus = status;
	}

	/**
	 * This stub ignores orderInfo and showPayLoading. Alipay's PayTask sends orderInfo to its
	 * cashier and blocks until the payment ends.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		synchronized (PayTask.class) {
			result.put("resultStatus", nextResultStatus);
			nextResultStatus = UNPAID;
		}
		result.put("result", "");
		result.put("memo", "");
		return result;
	}
}
