/*
 * Runs a payment-result query as an async task and reports to a PayhubCallback. Before the task
 * runs, it tells the callback a query is starting. When the task finishes, it hands the query to
 * the supplied QueryPayInfoInterface together with the order's charge flag. An inline
 * QueryPayResultCallback then forwards success or failure to the PayhubCallback. The task's own
 * result object is not used.
 */
package com.fentenix.alpha.interfaces.task;

import com.fentenix.alpha.interfaces.AbstractAsyncTask;
import com.fentenix.alpha.interfaces.QueryPayInfoInterface;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayhubCallback;
import com.fentenix.alpha.interfaces.callback.QueryPayResultCallback;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;

/**
 * 充值结果查询
 */
public class QueryPayResultAsyncTask extends AbstractAsyncTask {
    private final static String TAG = QueryPayResultAsyncTask.class.getSimpleName();
    private PayInfoBean payInfo;
    private QueryPayInfoInterface payInfoQuery;
    private final PayhubCallback payhubCallback;

    /**
     * 充值结果查询
     *
     * @param payhubCallback
     */
    public QueryPayResultAsyncTask(PayhubCallback payhubCallback, PayInfoBean payInfo, QueryPayInfoInterface payInfoQuery) {
        this.payhubCallback = payhubCallback;
        this.payInfo = payInfo;
        this.payInfoQuery = payInfoQuery;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The PayhubCallback may be null; every notification to it is skipped in that case.
        if (payhubCallback != null) {
            payhubCallback.onPreQueryPayResult();
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // payInfo and payInfoQuery must not be null here, because they are dereferenced without a
        // check.
        boolean charge = payInfo.isCharge();
        // context comes from the AbstractAsyncTask superclass. The adapter only relays the calls,
        // passing the error code, message and extra arguments through unchanged.
        payInfoQuery.onQueryPayResult(context, charge, payInfo, new QueryPayResultCallback() {
            @Override
            public void onQueryPayResultSuccess(final QueryRsp response) {
                if (payhubCallback != null) {
                    payhubCallback.onQueryPayResultSuccess(response);
                }
            }

            @Override
            public void onQueryPayResultFail(final int errorCode, final String errorDesc, Object... args) {
                if (payhubCallback != null) {
                    payhubCallback.onQueryPayResultFail(errorCode, errorDesc, args);
                }
            }
        });
    }

    @Override
    protected final void dispatchCallback(Callback callback) {
       // The callback always receives null, whatever the task produced.
       callback.onCallback(null);
    }
}
