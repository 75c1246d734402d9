/*
 * Adds a start signal, sent before the query result arrives.
 */
package com.fentenix.alpha.interfaces.callback;

/**
 * 充值结果查询的回调，查询开始前先收到 onPreQueryPayResult
 */
public interface PayhubCallback extends QueryPayResultCallback {
    void onPreQueryPayResult();
}
