/*
 * A screen that only relays the UnionPay result. onCreate takes the PayInfoBean from its intent
 * and starts the UnionPay plugin. onActivityResult reads the plugin's "pay_result" extra, sends a
 * statistics event, maps the result onto UpPayHandler.mCallback and always finishes. If no
 * callback is registered, the result is dropped, but the activity still closes.
 */
package com.fentenix.alpha.pay.channel.uppay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentenix.alpha.utils.StatisticsReporter;
import com.fentenix.alpha.interfaces.activity.BaseActivity;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.paycode.PayRetCode;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

public class UpPayResultActivity extends BaseActivity {
	private static final String TAG = UpPayResultActivity.class.getSimpleName();
	private PayInfoBean payInfo;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (UpPayHandler.mCallback != null) {
			// A missing intent, missing extras or an empty pay_result are all reported as a
			// gateway error.
			if (data != null && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
				String payResult = data.getExtras().getString("pay_result");
				HashMap<String, String> codeMap = new HashMap<String, String>();
				codeMap.put("code", payResult);
				// The PayType values here are Chinese labels, not the "recharge"/"pay" used by
				// AliPayHandler, so the two events are not directly comparable.
				if(TextUtils.isEmpty(payInfo.getFeeID())){
					codeMap.put("PayType", "充值");
				}else{
					codeMap.put("PayType", "支付");
				}
				StatisticsReporter.reportEvent("cupay_return_code", codeMap);
				// "fail" and any unknown value are reported with code HANDLER_MSG_ID (10);
				// "cancel" uses PayRetCode.PAY_CANCEL.
				if ("success".equals(payResult)) {
					UpPayHandler.mCallback.onPaySuccess(payInfo.getOrderID());
				} else if ("fail".equals(payResult)) {
					UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(), UpPayHandler.HANDLER_MSG_ID, "fail");
				} else if ("cancel".equals(payResult)) {
					UpPayHandler.mCallback.onPayCancel(PayRetCode.PAY_CANCEL);
				} else {
					UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(), UpPayHandler.HANDLER_MSG_ID, "支付网关异常");
				}
			} else {
				UpPayHandler.mCallback.onPayFail(payInfo.getOrderID(), UpPayHandler.HANDLER_MSG_ID, "支付网关异常");
			}
		}
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is put in by UpPayHandler.startPay under its TAG, and onActivityResult relies
		// on payInfo being set here.
		payInfo = (PayInfoBean)getIntent().getSerializableExtra(UpPayHandler.TAG);
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, payInfo.getPayParam(), UpPayHandler.UPPAY_MODEL);
	}
}
