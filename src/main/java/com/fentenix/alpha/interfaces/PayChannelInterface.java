/*
 * Contract for a pay channel: it gets the order and the activity it runs from, and reports
 * progress through PayCallback.
 */
package com.fentenix.alpha.interfaces;

import android.app.Activity;

import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;

/**
 * 支付插件（支付渠道）接口
 */
public interface PayChannelInterface {
    void startPay(PayInfoBean payInfo, PayCallback callback, Activity activity);
}
