/*
 * Handles each reply to a payment-result query on behalf of a QueryPayResult. The reply is decoded
 * into a QueryRsp and sorted by RetCode. Success stops polling and reports the response. Codes
 * meaning "not decided yet" call retryOrPrompt. Any other code stops polling and reports a failure
 * with the server's message. retryOrPrompt spends the owner's retry budget on delayed resends;
 * once the budget is gone, it shows a dialog that cannot be cancelled, whose buttons either refill
 * the budget or cancel the query.
 */
package com.fentenix.alpha.interfaces.task;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.fentenix.alpha.callback.TaskCallback;
import com.fentenix.alpha.res.util.ResourceUtil;
import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.interfaces.callback.QueryPayResultCallback;
import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.alpha.interfaces.paycode.PayRetCode;

import org.json.JSONObject;

/**
 * 此类作为回调监听 用 都是从其他类传递过来的参数
 */
class QueryRetryCallback implements TaskCallback {
    final Integer               payType;
    final QueryPayResultCallback callback;
    final QueryPayResult         owner;

    QueryRetryCallback(QueryPayResult queryPayResult,
                       QueryPayResultCallback callback,
                       Integer payType) {
        this.owner = queryPayResult;
        this.callback = callback;
        this.payType = payType;
    }

    @Override
    public void onPreExecute() {
        Logger.info("onPreExecute");
    }

    @Override
    public void onPostExeute(JSONObject json) {
        Logger.info("onPostExeute");
        QueryRsp response = (QueryRsp) Response.decodeJson(QueryRsp.class, json);
        // -99 stands in for a reply that could not be decoded, so such a reply falls into the
        // pending branch below and is retried rather than failed.
        int retCode = -99;
        if (response != null) {
            retCode = response.getmHeader().RetCode;
        }
        Logger.debug("pay response.getRetCode() = " + retCode);
        if (retCode == PayRetCode.PAY_SUCCEED) {
            dismissPD();
            if (callback != null){
                callback.onQueryPayResultSuccess(response);
            }
            return;
        }

        // 这些返回码表示结果未定，需要重新查询
        if (retCode == -2 ||
                retCode == -1 ||
                retCode == -99 ||
                retCode == PayRetCode.ORDER_IN_BUSSINESS_322) {

            retryOrPrompt();
        } else {
            dismissPD();
            // response is non-null here, because a null response keeps retCode at -99, which is
            // handled in the pending branch.
            String errorStr = response.getmHeader().ErrMsg;
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = ResourceUtil.getString(owner.activity,"网络连接失败，请检查网络！");
            }
            // 6420 passes an empty string as its extra argument, 6903 and 6904 pass the decoded
            // response, and every other code passes no extra arguments.
            if (retCode == PayRetCode.OVERDUE_BINDED_CARD_320) {
                if (callback != null){
                    callback.onQueryPayResultFail(retCode, errorStr, "");
                }
            } else if (retCode == PayRetCode.UNENOUGH_BALANCE_IN_CARD_317) {
                if (callback != null){
                    callback.onQueryPayResultFail(retCode, errorStr, response); 
                }
            } else if (retCode == 6904) {
                if (callback != null){
                    callback.onQueryPayResultFail(retCode, errorStr, response); 
                }
            } else {
                if (callback != null){
                    callback.onQueryPayResultFail(retCode,errorStr);
                }
            }
        }
    }

    /**
     * A transport error uses the same retry budget as a pending reply. If callback is null,
     * nothing is scheduled and polling stops silently.
     */
    @Override
    public void onError(JSONObject obj) {
        ErrorRsp errorRsp = new ErrorRsp();
        errorRsp.bodyReadFrom(obj);
        if (callback != null) {
            retryOrPrompt();
        }
    }

    /**
     * Only message 2 (a queued resend) is removed. A pending message 3 restart would still run,
     * but its sendQuery call is blocked by the dismissed flag.
     */
    public void dismissPD() {
        owner.dismissed = true;
        if (owner.handler != null) {
            owner.handler.removeMessages(2);
        }
    }

    private void retryOrPrompt() {
        // Example: with a budget of 3, three pending replies bring it to 0 through resends 5000 ms
        // apart, and the fourth pending reply shows the dialog.
        if (owner.remainingRetries > 0) {
            --(owner.remainingRetries);
            if (owner.handler != null) {
                owner.handler.sendEmptyMessageDelayed(2, owner.retryDelayMillis);
            }
        } else {
            String yes = "继续查询";
            String no = "取消查询";
            if (owner.payMethod < 0) {
                no = "取消查询";
            } else {
                no = "返回应用";
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(owner.activity);
            dialog.setTitle("提示");
            // Not cancellable, so the back key can't close it; only the two buttons can, and each
            // decides what happens to the query.
            dialog.setCancelable(false);
            dialog.setPositiveButton(yes, new ContinueSearchListener(this));
            dialog.setNegativeButton(no, new CancelSearchListener(this));
            dialog.setMessage("未查到充值结果，是否继续查询");
            dialog.show();
        }
    }
}
