/*
 * Stand-in for UnionPay's pay screen (a billing service that can't be had here). It shows
 * nothing and answers pay_result "cancel" (unpaid), unless a test's own call to
 * setNextPayResult gives the answer for the next payment.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	private static final String UNPAID = "cancel";
	private static String nextPayResult = UNPAID;

	/** For tests only: the pay_result that the next payment answers. */
	public static synchronized void setNextPayResult(String payResult) {
		nextPayResult = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		synchronized (PayActivity.class) {
			data.putExtra("pay_result", nextPayResult);
			nextPayResult = UNPAID;
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
