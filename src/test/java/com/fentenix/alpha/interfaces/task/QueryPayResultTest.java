/*
 * Drives QueryPayResult directly with a recording callback. Each test waits for the prompt,
 * confirms that the callback stayed silent through the repeated queries, and then presses one
 * button: continue starts a new round, and cancel ends with a single failure. The negative
 * button's text depends on whether the server answered or the network failed.
 */
package com.fentenix.alpha.interfaces.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import com.fentenix.alpha.SdkHost;
import com.fentenix.alpha.interfaces.callback.QueryPayResultCallback;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.alpha.sdk.main.FenteNix;
import com.fentenix.payserver.PayServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** QueryPayResult's rounds of retries, its prompt, and the prompt's two buttons. */
public class QueryPayResultTest extends SdkHost {
    /**
     * Records each callback call as text, so a test can compare the whole sequence in one assert.
     */
    private final List<String> calls = new ArrayList<>();
    private final QueryPayResultCallback recorder = new QueryPayResultCallback() {
        public void onQueryPayResultSuccess(QueryRsp response) {
            calls.add("success " + response.getOrderInfo().OrderID);
        }

        public void onQueryPayResultFail(int retCode, String errMsg, Object... data) {
            calls.add("fail " + retCode + " " + errMsg);
        }
    };

    /** the prompt, shown once three repeats 5 s apart found no result */
    private AlertDialog prompt(long start) throws Exception {
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // At least 15 s of host time must pass, and the callback must not have been called before
        // the prompt appears.
        assertTrue(SystemClock.uptimeMillis() - start >= 15000);
        assertTrue(calls.isEmpty());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未查到充值结果，是否继续查询", shadowOf(prompt).getMessage());
        return prompt;
    }

    @Test
    public void undecidedAnswersAreAskedAgainAndContinueStartsANewRound() throws Exception {
        // The pay's own result is taken first, so only the direct query's calls are recorded.
        String orderId = pay(FenteNix.PAY_METHOD_ALIPAY);
        result();
        long start = SystemClock.uptimeMillis();
        new QueryPayResult(host).queryPayResult(orderId, FenteNix.PAY_METHOD_ALIPAY, recorder);
        AlertDialog prompt = prompt(start);
        // When the server answered but left the order unpaid, the negative button offers to cancel
        // the query.
        assertEquals("取消查询", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Marking the order paid before pressing continue makes the new round succeed, giving
        // exactly one success call.
        server.setPaid(orderId);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> !calls.isEmpty());
        assertEquals(List.of("success " + orderId), calls);
    }

    @Test
    public void networkErrorsAreAskedAgainAndCancelStopsAsking() throws Exception {
        // A PayServer stopped at once leaves an address with nothing listening, so every query
        // fails with a network error.
        PayServer closed = new PayServer();
        closed.stop();
        System.setProperty(HttpReqTask.SERVER_PROPERTY, closed.getUrl());
        QueryPayResult query = new QueryPayResult(host);
        query.setPayMethod(FenteNix.PAY_METHOD_ALIPAY);
        long start = SystemClock.uptimeMillis();
        query.queryPayResult("FX1", FenteNix.PAY_METHOD_ALIPAY, recorder);
        AlertDialog prompt = prompt(start);
        // After network errors, the negative button offers to return to the app instead.
        assertEquals("返回应用", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling 20 s of host time after cancel shows that no new round starts: only one fail
        // call, -1010, is recorded, and the query is marked dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of("fail -1010 支付失败"), calls);
        assertTrue(query.dismissed);
    }
}
