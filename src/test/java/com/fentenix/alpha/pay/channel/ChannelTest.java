/*
 * Starts each pay channel (UnionPay, Alipay and WeChat WAP) with a PayInfoBean and records every
 * PayCallback call as text, such as "onPayFail[o, 10, fail]", through a dynamic proxy. Each test
 * then compares the recorded list with the expected calls in order. All tests share the one calls
 * list, so it is cleared before each case. The screens for UnionPay results and WeChat are built
 * directly, so the recorder is first put into the handlers' static mCallback fields. The WeChat
 * test steps the main looper's clock to find when the page times out.
 */
package com.fentenix.alpha.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.fentenix.alpha.SdkHost;
import com.fentenix.alpha.interfaces.bean.PayConfigHelper;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.callback.PayCallback;
import com.fentenix.alpha.pay.channel.alipay.AliPayHandler;
import com.fentenix.alpha.pay.channel.uppay.UpPayHandler;
import com.fentenix.alpha.pay.channel.uppay.UpPayResultActivity;
import com.fentenix.alpha.pay.channel.weixinpay.WeixinPayHandler;
import com.fentenix.alpha.pay.channel.weixinpay.WeixinWapPayActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What each pay channel reports to its PayCallback. */
public class ChannelTest extends SdkHost {
    /**
     * This is the record expected when a channel refuses an order: code 20002 and the maintenance
     * text. The trailing null is the varargs array itself, so a handler that passed an empty array
     * would record "[]" and not match.
     */
    private static final String CLOSED = "onOrderFail[o, 20002, 支付通道维护中，请使用其他方式支付, null]";
    private final List<String> calls = new ArrayList<>();
    private final PayCallback recorder = (PayCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {PayCallback.class}, (proxy, method, args) -> {
                // Arrays.deepToString prints nested arrays, so varargs show up inline. A call with
                // no arguments records as the name followed by null.
                calls.add(method.getName() + Arrays.deepToString(args));
                return null;
            });

    /**
     * The child channel picks the handler: 107 for UnionPay, 401 for Alipay and 403 for WeChat,
     * the same numbers PayServer gives for these pay types.
     */
    private static PayInfoBean payInfo(int child, String payParam) {
        PayInfoBean payInfo = new PayInfoBean();
        payInfo.setOrderID("o");
        payInfo.setPayChannel_child(child);
        payInfo.setPayParam(payParam);
        return payInfo;
    }

    @Test
    public void unionPayResultsAreMapped() {
        // A missing result Intent (null) and an unknown pay_result both map to the gateway error
        // with code 10. A cancel reports only -101, with no order id.
        String[][] cases = {{"success", "onPaySuccess[o]"}, {"fail", "onPayFail[o, 10, fail]"},
                {"cancel", "onPayCancel[-101]"}, {"other", "onPayFail[o, 10, 支付网关异常]"},
                {null, "onPayFail[o, 10, 支付网关异常]"}};
        // No startPay runs before the result screen is built, so the recorder is put straight into
        // the static field it reports through.
        UpPayHandler.mCallback = recorder;
        for (String[] c : cases) {
            calls.clear();
            Intent start = new Intent().putExtra(UpPayHandler.TAG, payInfo(107, "tn"));
            // setup() runs create, start and resume, so the screen has already started the pay
            // screen for a result by the time get() returns.
            UpPayResultActivity screen = Robolectric.buildActivity(UpPayResultActivity.class, start).setup().get();
            Intent payScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals("tn", payScreen.getStringExtra("tn"));
            // This hands the result straight back to the screen. The stub PayActivity is never
            // run, so its default "cancel" plays no part here.
            shadowOf(screen).receiveResult(payScreen, Activity.RESULT_OK,
                    c[0] == null ? null : new Intent().putExtra("pay_result", c[0]));
            assertEquals(List.of(c[1]), calls);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void unionPayNeedsChannel107AndATn() {
        // Channel 108 is not 107, and the empty tn fails the second call. Each refusal records
        // updateOrderID before CLOSED.
        new UpPayHandler().startPay(payInfo(108, "tn"), recorder, host);
        new UpPayHandler().startPay(payInfo(107, ""), recorder, host);
        assertEquals(List.of("updateOrderID[o]", CLOSED, "updateOrderID[o]", CLOSED), calls);
    }

    @Test
    public void alipayStatusesAreMapped() throws Exception {
        // An empty status falls to code 4000 with the generic order-failed text. Success (9000) is
        // covered in SDKMainTest.
        String[][] cases = {{"8000", "onPayFail[o, 8000, 正在处理中]"}, {"6002", "onPayFail[o, 6002, 网络连接出错]"},
                {"4000", "onPayFail[o, 4000, 支付失败]"}, {"", "onPayFail[o, 4000, 订单支付失败]"}};
        for (String[] c : cases) {
            calls.clear();
            // The stub answers this status once, then goes back to 6001.
            PayTask.setNextResultStatus(c[0]);
            new AliPayHandler().startPay(payInfo(401, "out_trade_no=o"), recorder, host);
            // The condition given to settle is that at least one call has arrived, so the list is
            // compared only after the handler has answered.
            settle(() -> !calls.isEmpty());
            assertEquals(List.of(c[1]), calls);
        }
    }

    private ActivityController<WeixinWapPayActivity> weixin(String payParam) {
        // The callback field is static, so every screen built here reports to this test's
        // recorder.
        WeixinPayHandler.mCallback = recorder;
        Intent start = new Intent().putExtra(WeixinPayHandler.TAG, payInfo(403, payParam));
        return Robolectric.buildActivity(WeixinWapPayActivity.class, start).setup();
    }

    @Test
    public void weChatPageLoadsWithTheRefererAndClosesAfter15Seconds() throws Exception {
        PayConfigHelper.getInstance().updateClientCfg(new JSONObject().put("WeiXin_Referer", "http://shop.example/"));
        WeixinWapPayActivity screen = weixin("{\"url\":\"http://pay.example/h5?o=1\"}").get();
        // The WebView is found by its resource name in the screen's own package.
        WebView page = screen.findViewById(screen.getResources().getIdentifier("webView", "id", screen.getPackageName()));
        assertEquals("http://pay.example/h5?o=1", shadowOf(page).getLastLoadedUrl());
        assertEquals("http://shop.example/", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // After 14.9 s nothing has fired. 200 ms more makes 15.1 s, which crosses the 15 s
        // timeout, so CLOSED is recorded and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(CLOSED), calls);
        assertTrue(screen.isFinishing());

        calls.clear();
        // With an empty url the screen finishes during setup and reports CLOSED without waiting
        // for the timeout.
        assertTrue(weixin("{\"url\":\"\"}").get().isFinishing());
        assertEquals(List.of(CLOSED), calls);
    }
}
