/*
 * Handles the negative button of the "no result yet" dialog. It stops any further polling through
 * dismissPD, closes the dialog, and reports PAY_CANCEL_QUERY with a failure message to the
 * caller's QueryPayResultCallback.
 */
package com.fentenix.alpha.interfaces.task;

import android.content.DialogInterface;

import com.fentenix.alpha.interfaces.paycode.PayRetCode;

import java.util.HashMap;
import java.util.Map;

class CancelSearchListener implements DialogInterface.OnClickListener {
    final QueryRetryCallback retryCallback;

    CancelSearchListener(QueryRetryCallback queryRetryCallBack) {
        this.retryCallback = queryRetryCallBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs before the failure report: it sets the dismissed flag so sendQuery refuses later
        // requests, and it drops any queued retry message.
        retryCallback.dismissPD();
        if (dialog != null) {
            dialog.dismiss();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "cancel_search");
        retryCallback.callback.onQueryPayResultFail(PayRetCode.PAY_CANCEL_QUERY, "支付失败"); 
    }
}
