/*
 * WeChat payments: the callback is stored statically and WeixinWapPayActivity is launched with the
 * PayInfoBean under TAG. The activity does all parameter checks and reports every outcome through
 * mCallback. Only a missing activity declaration is reported here, as 20001.
 */
package com.fentenix.alpha.pay.channel.weixinpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.interfaces.PayChannelInterface;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;

/**
 * 微信支付
 */
public class WeixinPayHandler implements PayChannelInterface {
	public static final String TAG = WeixinPayHandler.class.getSimpleName();
	private PayInfoBean payInfo;
	/**
	 * Read by WeixinWapPayActivity; each startPay replaces it.
	 */
	public static PayCallback mCallback;

	public WeixinPayHandler() {
		super();
	}

	public void startPay(PayInfoBean payInfo, PayCallback callback, Activity activity) {
		mCallback = callback;
		this.payInfo = payInfo;
		Logger.logInfo(" -------------微信wap支付 start ");
		Intent intent;
		try {
			intent = new Intent();
			intent.putExtra(TAG, this.payInfo);
			intent.setClass(activity, WeixinWapPayActivity.class);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			mCallback.onOrderFail(this.payInfo.getOrderID(), 20001, "请检测AndroidManifest清单文件", null);
		}
	}
}
