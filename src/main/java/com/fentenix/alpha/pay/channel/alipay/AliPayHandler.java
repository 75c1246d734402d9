/*
 * Alipay payments: startPay runs the SDK's blocking payV2 call on a new thread, and a main-side
 * Handler turns the returned status into a PayCallback call. The order, callback and activity are
 * held in fields that are shared between startPay and the handler. A second startPay before the
 * first result arrives therefore replaces them, and the earlier result is reported against the
 * newer order. An empty pay parameter fails at once with code 20002, and no thread is started.
 */
package com.fentenix.alpha.pay.channel.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fentenix.alpha.utils.PayResultChecker;
import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.utils.StatisticsReporter;
import com.fentenix.alpha.interfaces.PayChannelInterface;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPayHandler implements PayChannelInterface {
	public static final String TAG = AliPayHandler.class.getSimpleName();
	/**
	 * Written by startPay and read later by the handler when the result message arrives.
	 */
	private PayInfoBean payInfo;
	private PayCallback payCallback;
	private Activity activity;

	public AliPayHandler() {
		super();
	}

	public void startPay(PayInfoBean payInfo, PayCallback callback, Activity activity) {
		Logger.logInfo("----- ------alipay " + "  start-------------");
		this.payInfo = payInfo;
		this.payCallback = callback;
		this.activity = activity;
		// Only a non-empty pay parameter is sent to the SDK; otherwise onOrderFail is called
		// synchronously on the caller's thread.
		if (!TextUtils.isEmpty(this.payInfo.getPayParam())) {
			final String payParam = this.payInfo.getPayParam();
			// payV2 does not return until the user leaves the payment flow, so it runs off the
			// caller's thread and hands its result back through the handler.
			Thread payThread = new Thread() {
				public void run() {
					PayTask alipay = new PayTask(AliPayHandler.this.activity);
					Map<String, String> result = alipay.payV2(payParam, true);
					if (result != null) {
						Logger.logDebug(result.toString());
					}
					// what = 1 is the only case the handler acts on.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			payThread.start();

		} else {
			this.payCallback
					.onOrderFail(this.payInfo.getOrderID(), 20002, "支付通道维护中，请使用其他方式支付", null);
		}
	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs this object, so that
	 * thread must have a Looper, and all callbacks below run on it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// A status that PayResultChecker rejects ends here with code 4000, before any
				// statistics event is sent.
				if (PayResultChecker.isInvalid(payResult.getResultStatus())) {
					payCallback.onPayFail(payInfo.getOrderID(), 4000, "订单支付失败");
					return;
				}
				String resultStatus = payResult.getResultStatus();
				// The event carries the raw status plus PayType "recharge" when there is no fee
				// ID, and "pay" otherwise.
				HashMap<String, String>	codeMap = new HashMap<String, String>();
				codeMap.put("code", resultStatus);
				if(TextUtils.isEmpty(payInfo.getFeeID())){
					codeMap.put("PayType", "recharge");
				}else{
					codeMap.put("PayType", "pay");
				}
				StatisticsReporter.reportEvent("alipay_return_code", codeMap);
				// 9000 reports success, 8000 becomes a failure with code 8000, 6001 a cancel, 6002
				// a network failure, and any other status a failure with code 4000.
				if (resultStatus.equals("9000")) {
					Logger.log("---支付成功log-");
					payCallback.onPaySuccess(payInfo.getOrderID());
				} else if (resultStatus.equals("8000")) {
					payCallback.onPayFail(payInfo.getOrderID(), 8000, "正在处理中");
					return;
				} else if (resultStatus.equals("6001")) {
					Logger.log("---用户主动取消-log-");
					payCallback.onPayCancel(6001);
				} else if (resultStatus.equals("6002")) {
					payCallback.onPayFail(payInfo.getOrderID(), 6002, "网络连接出错");
				} else {
					payCallback.onPayFail(payInfo.getOrderID(), 4000, "支付失败");
				}
				break;
			}
			default:
				break;
			}
		}
	};

}
