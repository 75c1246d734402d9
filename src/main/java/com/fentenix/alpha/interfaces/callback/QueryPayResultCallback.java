/*
 * Outcome of an order query: the parsed QueryRsp on success, or a code, message and extra data on
 * failure.
 */
package com.fentenix.alpha.interfaces.callback;

import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;

/**
 * 订单查询结果
 */
public interface QueryPayResultCallback {
    void onQueryPayResultSuccess(QueryRsp response);

    void onQueryPayResultFail(int retCode, String errMsg, Object... data);
}
