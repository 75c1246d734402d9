/*
 * Events a pay channel sends while handling one order: ordering, paying, success, failure,
 * cancellation, status updates and a changed order ID.
 */
package com.fentenix.alpha.interfaces.callback;

import com.fentenix.alpha.interfaces.network.protocol.schemas.Paytype_Schema;

/**
 * 支付插件向 SDKMain 报告支付过程
 */
public interface PayCallback {
    void onPaying(String orderID);

    void onPaySuccess(String orderID);

    void onPayFail(String orderID, int errCode, String errMsg);

    void onPayCancel(int code);

    void onQueryPrev(String orderID, Paytype_Schema payType, int errCode, String errMsg);

    void update(int payStatus);

    void onOrderFail(String orderID, int errorCode, String errMsg, Object... data);

    void updateOrderID(String orderID);

    void OnorderSuccess();
}
