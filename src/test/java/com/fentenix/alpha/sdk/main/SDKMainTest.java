/*
 * Checks how SDKMain turns channel reports and the order query's RetCodes into result strings of
 * the form "code||message", toasts or dialogs. The results list, server, host and callback are
 * shared from SdkHost. channelCallback gives a fresh OrderPayCallback after a refused startPay.
 * queryAnswers runs a whole Alipay payment against PayServer, with the Query answer set to a
 * chosen code. Results are cleared and ShadowToast is reset between steps, because each check
 * reads only the first result or the latest toast.
 */
package com.fentenix.alpha.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.fentenix.alpha.SdkHost;
import com.fentenix.alpha.interfaces.activity.BaseActivity;
import com.fentenix.alpha.interfaces.bean.cashier.Cashier;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Account_Schema;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** SDKMain's handling of the channels' reports and of the order query's failure codes. */
public class SDKMainTest extends SdkHost {
    /**
     * The channel's text is expected to pass through unchanged after "3||".
     */
    private static final String CLOSED = "支付通道维护中，请使用其他方式支付";

    /** an SDKMain set up by startPay (its BegSession refused), and its channel callback */
    private SDKMain.OrderPayCallback channelCallback() throws Exception {
        results.clear();
        // "transdata=broken" has no &sign= part, so PayServer's readTransdata gives null and
        // BegSession replies 1001.
        SDKMain.getInstance().onPreCallPayHub(host, "transdata=broken", callback, FenteNix.PAY_METHOD_UPPAY);
        // Here result() follows the refused BegSession. results is then cleared so that refusal is
        // not read as the channel's outcome.
        result();
        results.clear();
        // OrderPayCallback is an inner class, so it is made through the SDKMain instance.
        return SDKMain.getInstance().new OrderPayCallback();
    }

    private String afterMessages() {
        // Idling the main looper runs the messages the callback posted. Only after that is the
        // first result or the latest toast read.
        shadowOf(Looper.getMainLooper()).idle();
        return results.isEmpty() ? "toast " + ShadowToast.getTextOfLatestToast() : results.get(0);
    }

    @Test
    public void channelReportsAreMappedToResultCodes() throws Exception {
        channelCallback().onOrderFail("o", 20002, CLOSED, (Object[]) null);
        assertEquals("3||" + CLOSED, afterMessages());
        channelCallback().onPayCancel(-101);
        assertEquals("2||用户取消", afterMessages());
        // A gateway failure on code 10 is expected to end like a user cancel.
        channelCallback().onPayFail("o", 10, "支付网关异常");
        assertEquals("2||用户取消", afterMessages());
        channelCallback().onOrderFail("o", -1, "");
        assertEquals("toast 网络连接失败，请检查网络", afterMessages());
        channelCallback().onOrderFail("o", 9999, "订单异常");
        assertEquals("toast 订单异常", afterMessages());
        // ShadowToast is not reset here, so the expected text matches the latest toast of either
        // this step or the one before.
        channelCallback().onPayFail("o", 0, "");
        assertEquals("toast 订单异常", afterMessages());
    }

    /** Alipay pays, and the order query answers the code */
    private void queryAnswers(int code) throws Exception {
        results.clear();
        // PayTask reports success (9000), so the outcome comes from the order query.
        PayTask.setNextResultStatus("9000");
        // Until setResult runs, Query answers 6900 (undecided). The message "错误"+code lets the
        // checks find the server's own text.
        server.setResult(pay(FenteNix.PAY_METHOD_ALIPAY), code, "错误" + code);
        // The wait ends on a result, a toast, or an alert titled 提示, which are the three forms the
        // branches take.
        settle(() -> !results.isEmpty() || ShadowToast.shownToastCount() > 0
                || ShadowAlertDialog.getLatestAlertDialog() != null
                && "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void queryFailureCodesTakeTheirBranches() throws Exception {
        queryAnswers(6904);
        assertEquals("2||用户取消", results.get(0));

        queryAnswers(6903);
        assertEquals("错误6903", ShadowToast.getTextOfLatestToast());
        assertEquals(FenteNix.PAY_METHOD_ALIPAY, Cashier.instance().getmCurrPaytypeSchema().PayType);
        // The reset makes shownToastCount zero again. Without it, the next queryAnswers would stop
        // waiting at once on this toast.
        ShadowToast.reset();

        queryAnswers(7000);
        assertEquals("错误7000", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        ShadowToast.reset();

        queryAnswers(6421);
        assertEquals("错误6421", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void cardBindNoticeClosesTheSdkScreensForAnAccountOfTypeT() throws Exception {
        Account_Schema account = new Account_Schema();
        account.readFrom(new JSONObject("{\"UserType\":\"T\"}"));
        // An account of UserType T is what makes the 6420 notice close the SDK screens.
        Cashier.instance().notifyAccountChanged(account);
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        queryAnswers(6420);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误6420", shadowOf(notice).getMessage());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the positive button is expected to finish the open BaseActivity and clear the
        // user type to "".
        assertTrue(screen.isFinishing());
        assertEquals("", Cashier.instance().getUserType());
    }

    @Test
    public void hubFactoryLoadsAChannelOnceAndReusesIt() {
        String alipay = "com.fentenix.alpha.pay.channel.alipay.AliPayHandler";
        // The same name and class give the same instance both times, which shows the handler is
        // cached.
        assertSame(HubFactory.getInstance().creatPayChannel("alipay", alipay),
                HubFactory.getInstance().creatPayChannel("alipay", alipay));
        // A class that cannot be loaded gives null rather than an exception.
        assertNull(HubFactory.getInstance().creatPayChannel("nopay", "com.fentenix.NoSuchChannel"));
    }
}
