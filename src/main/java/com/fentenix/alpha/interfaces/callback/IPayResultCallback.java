/*
 * The single callback through which a payment's final outcome reaches the host app.
 */
package com.fentenix.alpha.interfaces.callback;

/**
 * 支付结果回调：resultCode 0 成功，2 取消，3 失败（见 FenteNix 常量）
 */
public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
