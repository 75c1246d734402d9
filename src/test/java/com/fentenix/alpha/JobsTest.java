/*
 * Plays each host-facing job against the SDK through SdkHost: the local PayServer answers orders,
 * small loopback HTTP servers collect statistics bodies, and settle advances the host until a
 * condition holds. Each test starts with the SDK already initialised for APP_ID, and pay results
 * arrive in the shared results list as code|sign|info strings.
 */
package com.fentenix.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import com.alipay.sdk.app.PayTask;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayhubCallback;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.alpha.interfaces.task.QueryPayResult;
import com.fentenix.alpha.interfaces.task.QueryPayResultAsyncTask;
import com.fentenix.alpha.sdk.main.FenteNix;
import com.fentenix.alpha.sdk.main.FenteNixOrderUtils;
import com.fentenix.alpha.utils.StatisticsReporter;
import com.fentenix.service.logs.PayLog;
import com.fentenix.service.protocol.Header;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of JOBS.md, as a host app runs it. */
public class JobsTest extends SdkHost {

    /**
     * The app's private key as Base64 of its PKCS#8 encoding, the form getTransdata signs with.
     */
    private String key() {
        return base64(appKey.getPrivate().getEncoded());
    }

    /**
     * A paid result has code 0, a sign part that the server's public key verifies, and empty info;
     * limit -1 keeps trailing empty parts, so "0|s|" splits into three items, not two.
     */
    private void assertPaid(String result) {
        String[] parts = result.split("\\|", -1);
        assertEquals("0", parts[0]);
        assertEquals("", parts[2]);
        assertTrue(FenteNixOrderUtils.checkPayResult(parts[1], server.getPublicKey()));
    }

    /** a statistics server on loopback: the bodies it was sent */
    private static BlockingQueue<String> statistics(HttpServer[] serverOut) throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            bodies.add(body.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        serverOut[0] = http;
        return bodies;
    }

    private static String url(HttpServer http) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/useractive";
    }

    @Test
    public void job1InitSavesScreenTypeAndAppIdAndSendsTheInitEvent() throws Exception {
        // The init that initSdk ran has already saved the screen flag and the app id before this
        // test begins.
        assertEquals(1, host.getSharedPreferences("fentenix_config", 0).getInt("mark_landscape", -1));
        assertEquals(APP_ID, DeviceInfo.getInstance().appId);
        HttpServer[] http = new HttpServer[1];
        BlockingQueue<String> sent = statistics(http);
        // The first send already carries the init event, because events stay pending until a send
        // reaches a url.
        PayLog.init(host, null, new Header("1", "1", "n", APP_ID, "gameinit", "android"), null, null, url(http[0]), null);
        PayLog.sendStatisticsLog();
        assertTrue(sent.poll(5, TimeUnit.SECONDS).contains("\"Event\":\"init\""));
        http[0].stop(0);

        // Invalid arguments are refused with a toast: screen type must be 0 or 1, and the app id
        // must not be empty.
        FenteNix.init(host, 2, APP_ID);
        assertEquals("param screenType is 0 or 1 ", ShadowToast.getTextOfLatestToast());
        FenteNix.init(host, FenteNix.LANDSCAPE, "");
        assertEquals("please sure appId is not empty !", ShadowToast.getTextOfLatestToast());
        // A null context is ignored and leaves the saved screen flag as it was.
        FenteNix.init(null, FenteNix.LANDSCAPE, APP_ID);
        assertEquals(1, host.getSharedPreferences("fentenix_config", 0).getInt("mark_landscape", -1));
    }

    @Test
    public void job2GetTransdataSignsTheOrderAndChecksItsFields() throws Exception {
        // Transdata is the signed order as transdata=...&signtype=RSA, and the app's own public
        // key must verify it.
        String transdata = order().getTransdata(key());
        assertTrue(transdata.startsWith("transdata=") && transdata.endsWith("&signtype=RSA"));
        assertTrue(FenteNixOrderUtils.checkPayResult(transdata, base64(appKey.getPublic().getEncoded())));

        FenteNixOrderUtils order = order();
        // Each required field is cleared on a fresh order, one at a time; getTransdata returns the
        // error text instead of throwing.
        order.setAppid(null);
        assertEquals("appid is null", order.getTransdata(key()));
        order = order();
        order.setWaresid(0);
        assertEquals("waresid 必须大于 0 ", order.getTransdata(key()));
        order = order();
        order.setCporderid("");
        assertEquals("cporderid is null", order.getTransdata(key()));
        order = order();
        order.setAppuserid(null);
        assertEquals("appuserid is null", order.getTransdata(key()));
        // A key string that cannot be read gives an empty result rather than an exception.
        assertEquals("", order().getTransdata("bm90IGEga2V5"));
    }

    @Test
    public void job3CheckPayResultAcceptsOnlyTheGenuineString() throws Exception {
        // Only the unchanged string with the matching public key passes; an edited field, another
        // key pair, empty input, an empty key or plain text all fail.
        String genuine = order().getTransdata(key());
        String publicKey = base64(appKey.getPublic().getEncoded());
        assertTrue(FenteNixOrderUtils.checkPayResult(genuine, publicKey));
        assertFalse(FenteNixOrderUtils.checkPayResult(genuine.replace("player-1", "player-2"), publicKey));
        assertFalse(FenteNixOrderUtils.checkPayResult(genuine, base64(newKey().getPublic().getEncoded())));
        assertFalse(FenteNixOrderUtils.checkPayResult("", publicKey));
        assertFalse(FenteNixOrderUtils.checkPayResult(genuine, ""));
        assertFalse(FenteNixOrderUtils.checkPayResult("支付网关异常", publicKey));
    }

    @Test
    public void job4AlipayPaidAndCancelled() throws Exception {
        PayTask.setNextResultStatus("9000");
        assertPaid(payPaid(FenteNix.PAY_METHOD_ALIPAY));
        // A successful pay also caches the order's user, player-1, as the first account.
        assertEquals("player-1", com.fentenix.alpha.interfaces.authentactor.AccountCacheHelper
                .getInstance().getAcccountList(host).get(0).userID);
        // The second pay, with no status set, ends as code 2, the cancel result.
        results.clear();
        pay(FenteNix.PAY_METHOD_ALIPAY);
        assertEquals("2||用户取消", result());
    }

    @Test
    public void job5UnionPayPaid() throws Exception {
        PayActivity.setNextPayResult("success");
        assertPaid(payPaid(FenteNix.PAY_METHOD_UPPAY));
    }

    @Test
    public void job6WeChatPaidAfterReturningFromWeChat() throws Exception {
        // For WeChat, the result is read only after the server has marked the order paid.
        String orderId = pay(FenteNix.PAY_METHOD_WECHATPAY);
        server.setPaid(orderId);
        assertPaid(result());
    }

    @Test
    public void job7UnpaidOrderIsAskedFourTimesThenTheUserCancels() throws Exception {
        // The server never marks this order paid, so the SDK keeps querying, and the prompt must
        // not appear before 15 s of host time.
        PayTask.setNextResultStatus("9000");
        pay(FenteNix.PAY_METHOD_ALIPAY);
        long start = SystemClock.uptimeMillis();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(SystemClock.uptimeMillis() - start >= 15000);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未查到充值结果，是否继续查询", shadowOf(prompt).getMessage());
        // Cancelling at the prompt ends the pay as code 3.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("3||支付失败", result());
    }

    @Test
    public void job8AsyncQueryReachesThePayhubCallback() throws Exception {
        // The pay's own result is drained first; the order is then marked paid before a fresh
        // asynchronous query starts.
        String orderId = pay(FenteNix.PAY_METHOD_ALIPAY);
        result();
        server.setPaid(orderId);
        PayInfoBean payInfo = new PayInfoBean();
        payInfo.setOrderID(orderId);
        payInfo.setPayChannel(FenteNix.PAY_METHOD_ALIPAY);
        List<String> calls = new ArrayList<>();
        new QueryPayResultAsyncTask(new PayhubCallback() {
            public void onPreQueryPayResult() {
                calls.add("pre");
            }

            public void onQueryPayResultSuccess(QueryRsp response) {
                calls.add("success " + response.getOrderInfo().OrderID);
            }

            public void onQueryPayResultFail(int retCode, String errMsg, Object... data) {
                calls.add("fail " + retCode);
            }
        }, payInfo, new QueryPayResult(host)).execute(host);
        // The pre call is already recorded when execute returns, while the success call arrives
        // only after the host is played.
        assertEquals("pre", calls.get(0));
        settle(() -> calls.size() == 2);
        assertEquals("success " + orderId, calls.get(1));
    }

    @Test
    public void job9StartPayChecksAndSessionErrors() throws Exception {
        // A null activity yields no callback at all and a null callback only a toast; an empty
        // paramUrl and the unknown method 5 each report code 3.
        FenteNix.startPay(null, "x", callback, FenteNix.PAY_METHOD_ALIPAY);
        FenteNix.startPay(host, "x", null, FenteNix.PAY_METHOD_ALIPAY);
        assertEquals("startPay -- IPayResultCallback is null", ShadowToast.getTextOfLatestToast());
        FenteNix.startPay(host, "", callback, FenteNix.PAY_METHOD_ALIPAY);
        // Sleeps keep startPay calls more than 500 ms apart; the two back-to-back calls below show
        // that a second call inside that window adds no result.
        Thread.sleep(510);
        FenteNix.startPay(host, "x", callback, 5);
        assertEquals(List.of("3||startPay paramUrl 参数不能为空", "3||无对应的支付方式"), results);

        results.clear();
        Thread.sleep(510);
        FenteNix.startPay(host, "transdata=broken", callback, FenteNix.PAY_METHOD_ALIPAY);
        FenteNix.startPay(host, "transdata=broken", callback, FenteNix.PAY_METHOD_ALIPAY);
        // Transdata that cannot be parsed is refused with code 1001.
        assertEquals("1001||订单数据无法解析", result());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());

        results.clear();
        // A server started and then stopped leaves a port with nothing listening, so pointing the
        // SDK at it gives code -1, the network error.
        HttpServer[] closed = new HttpServer[1];
        statistics(closed);
        closed[0].stop(0);
        System.setProperty(HttpReqTask.SERVER_PROPERTY, "http://127.0.0.1:" + closed[0].getAddress().getPort());
        Thread.sleep(510);
        FenteNix.startPay(host, order().getTransdata(key()), callback, FenteNix.PAY_METHOD_ALIPAY);
        assertEquals("-1||网络连接失败，请检查网络！", result());
    }

    @Test
    public void job10AdWindowAnswersTheListener() {
        List<String> answers = new ArrayList<>();
        // Both windows answer their listener before the calls return: the ad window reports true
        // with the user-close message, and quit reports true.
        FenteNix.popWindowForSingle(host, (ok, msg) -> answers.add(ok + " " + msg), false);
        FenteNix.quitForSingle(host, (ok, msg) -> answers.add("quit " + ok), true);
        assertEquals(List.of("true " + FenteNix.MSG_USER_CLOSE_POP, "quit true"), answers);
    }

    @Test
    public void job11EventsAreBatchedAndSentToTheBackupWhenTheFirstFails() throws Exception {
        // The first statistics server is stopped before use, so every post to it fails and each
        // batch goes to the backup.
        HttpServer[] dead = new HttpServer[1], backup = new HttpServer[1];
        statistics(dead);
        dead[0].stop(0);
        BlockingQueue<String> sent = statistics(backup);
        PayLog.init(host, null, new Header("1", "1", "n", APP_ID, "pay", "android"), null, null,
                url(dead[0]), url(backup[0]));
        // No sendStatisticsLog is called here; the batch holding the pay's events is sent by the
        // SDK while the pay runs.
        pay(FenteNix.PAY_METHOD_ALIPAY);
        result();
        String batch = sent.poll(5, TimeUnit.SECONDS);
        for (String event : new String[] {"inst_pay", "submit", "subpay_show", "alipay_return_code"}) {
            assertTrue(event, batch.contains("\"Event\":\"" + event + "\""));
        }
        // After the successful backup post, the first batch is gone, so the next send holds only
        // the new code event.
        StatisticsReporter.reportCode(7);
        PayLog.sendStatisticsLog();
        batch = sent.poll(5, TimeUnit.SECONDS);
        assertTrue(batch.contains("\"Event\":\"code\"") && !batch.contains("inst_pay"));
        backup[0].stop(0);
    }
}
