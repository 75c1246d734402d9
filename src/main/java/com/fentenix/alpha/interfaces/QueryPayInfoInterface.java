/*
 * Contract for asking for one order's pay result; the charge flag and order go in, and the answer
 * comes back through QueryPayResultCallback.
 */
package com.fentenix.alpha.interfaces;

import android.content.Context;

import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.QueryPayResultCallback;

/**
 * 查询一笔订单的支付结果
 */
public interface QueryPayInfoInterface {
    void onQueryPayResult(Context context, boolean charge, PayInfoBean payInfo,
                          QueryPayResultCallback callback);
}
