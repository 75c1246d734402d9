/*
 * Polls the server for an order's payment result until the answer is settled. queryPayResult
 * stores the order, builds a QueryReq and a QueryRetryCallback, then sends the request through
 * HttpReqTask. The callback works on this object's package-private state: it decrements
 * remainingRetries, posts message 2 to resend the same request after retryDelayMillis, or sets
 * dismissed to stop. The dialog listeners reset the budget and post message 3 to restart from the
 * stored order. The handler is created with the no-argument constructor, so it binds to the Looper
 * of the constructing thread, and construction needs a thread that has one.
 */
package com.fentenix.alpha.interfaces.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentenix.alpha.callback.TaskCallback;
import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.interfaces.QueryPayInfoInterface;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.QueryPayResultCallback;
import com.fentenix.alpha.interfaces.confighelper.PreferencesHelper;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.interfaces.network.protocol.request.QueryReq;
import com.fentenix.alpha.interfaces.paycode.PayRetCode;

public class QueryPayResult implements QueryPayInfoInterface {
    Activity                                activity;

    /**
     * The default PAY_CANCEL (-101) is negative, so the exhausted-retries dialog labels its
     * negative button "取消查询"; any value of 0 or more shows "返回应用" instead.
     */
    int                                     payMethod      = PayRetCode.PAY_CANCEL;

    private QueryReq                        queryReq;
    private QueryPayResultCallback                          queryCallback;
    private PreferencesHelper               preferencesHelper;
    private String                          orderId;
    private int                             payType;
    private TaskCallback                       responseListener;

    /** 最大查询次数 */
    int                                     maxRetries     = 3;
    private int                             retryDelaySeconds = 5;
    /** 查询间隔时间 */
    int                                     retryDelayMillis;

    /**
     * Once true, it is never reset here, so later sends on this instance, including a restart
     * through queryPayResult, go nowhere.
     */
    volatile boolean                        dismissed      = false;
    /**
     * Volatile so that changes made by the callbacks and listeners are seen by whichever thread
     * reads the value next.
     */
    volatile int                            remainingRetries;

    public QueryPayResult(Activity activity) {
        this.activity = activity;
        this.preferencesHelper = new PreferencesHelper(this.activity);
        // With 5 seconds this gives 5000 ms between a pending reply and the next resend.
        retryDelayMillis = retryDelaySeconds * 1000;
        remainingRetries = maxRetries;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    // Reuses the same request and callback, so the retry count carries on across
                    // resends.
                    sendQuery(queryReq, responseListener);
                    break;
                }
                case 3: {
                    // Starts over from the fields saved by the last queryPayResult call. The retry
                    // count is not reset here; ContinueSearchListener does that before posting.
                    queryPayResult(orderId, payType, queryCallback);
                    break;
                }
            }
        }
    };

    /**
     * 查询支付结果
     */
    public void queryPayResult(String orderId, int payType, QueryPayResultCallback callback) {
        Logger.log("PayActivity", "queryPayResult()", "start query payResult");
        // These are saved so that handler message 3 can repeat the same query later.
        this.orderId = orderId;
        this.payType = payType;
        this.queryCallback = callback;
        queryReq = new QueryReq(orderId);
        this.responseListener = new QueryRetryCallback(this,callback, payType);
        sendQuery(queryReq, responseListener);
    }

    /**
     * 以订单的支付方式查询该订单的支付结果
     */
    @Override
    public void onQueryPayResult(Context context, boolean charge, PayInfoBean payInfo,
                                 QueryPayResultCallback callback) {
        // The order's pay channel is used as the payType for the query.
        queryPayResult(payInfo.getOrderID(), payInfo.getPayChannel(), callback);
    }

    private void sendQuery(QueryReq queryReq, TaskCallback responseListener) {
        // Checked on every send, so a result that has arrived or a user cancel makes any retry
        // that was already queued do nothing.
        if (!dismissed) {
            HttpReqTask.getInstance().query(queryReq, responseListener);
        }
    }
}
