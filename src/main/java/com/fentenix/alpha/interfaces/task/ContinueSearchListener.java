/*
 * Handles the positive button of the "no result yet" dialog. It refills the owner's retry budget
 * and restarts the whole query through the owner's handler, which gives polling another full round
 * of retries.
 */
package com.fentenix.alpha.interfaces.task;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

class ContinueSearchListener implements DialogInterface.OnClickListener {
    final QueryRetryCallback retryCallback;

    ContinueSearchListener(QueryRetryCallback queryRetryCallBack) {
        this.retryCallback = queryRetryCallBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "continue_search");
       
        // Without this reset remainingRetries stays at 0, so the first pending reply would bring
        // the dialog straight back.
        retryCallback.owner.remainingRetries = retryCallback.owner.maxRetries;
        // Message 3 makes QueryPayResult run queryPayResult again with the stored orderId, payType
        // and callback. That builds a new request and a new QueryRetryCallback.
        retryCallback.owner.handler.sendEmptyMessage(3);
    }
}
