/*
 * UnionPay payments: the parameters are checked, then UpPayResultActivity is launched with the
 * PayInfoBean, and that activity reports the outcome through the static mCallback. Only child
 * channel 107 with a non-empty pay parameter is accepted. Anything else fails with 20002. An
 * undeclared activity fails with 20001.
 */
package com.fentenix.alpha.pay.channel.uppay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.interfaces.PayChannelInterface;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;

/**
 * 银联支付
 */
public class UpPayHandler implements PayChannelInterface {
	public static final String TAG = UpPayHandler.class.getSimpleName();
	/**
	 * Static so that UpPayResultActivity, which is started separately, can reach it; each startPay
	 * replaces it, so only one payment at a time gets its result.
	 */
	public static PayCallback mCallback;
	/**
	 * Used as the error code in UpPayResultActivity's onPayFail calls.
	 */
	final public static int HANDLER_MSG_ID = 10;
	/**
	 * Passed as the mode argument of UPPayAssistEx.startPayByJAR.
	 */
	public final static String UPPAY_MODEL = "00";
	private Activity activity;
	private PayInfoBean payInfo;
	
	public UpPayHandler() {
		super();
	}

	public void startPay(PayInfoBean payInfo, PayCallback callback,Activity activity) {
		this.activity = activity;
		mCallback = callback;
		this.payInfo = payInfo;
		// Called before validation, so the callback learns the order ID even when the order then
		// fails.
		mCallback.updateOrderID(this.payInfo.getOrderID());
		if (!TextUtils.isEmpty(this.payInfo.getPayParam()) && this.payInfo.getPayChannel_child()==107) {
			Logger.logInfo(" ------------- 调用银联 ");
			try {
				Intent i = new Intent(this.activity, UpPayResultActivity.class);
				// Stored under TAG and read back with getSerializableExtra in
				// UpPayResultActivity.onCreate.
				i.putExtra(TAG, this.payInfo);
				this.activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				mCallback.onOrderFail(this.payInfo.getOrderID(), 20001, "请检测AndroidManifest清单文件", null);
			}
		} else {
			mCallback.onOrderFail(this.payInfo.getOrderID(), 20002, "支付通道维护中，请使用其他方式支付", null);
		}
	}
}
