/*
 * Base class that sets up the host for every test: one PayServer and one app key pair per class,
 * then a fresh Activity with the SDK initialised before each test. Helpers build a signed order,
 * start a pay and wait until the server has opened its order, and collect IPayResultCallback
 * results as strings. settle drives the host until a condition holds and fails the test if it
 * still does not.
 */
package com.fentenix.alpha;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.fentenix.alpha.interfaces.callback.IPayResultCallback;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.sdk.main.FenteNix;
import com.fentenix.alpha.sdk.main.FenteNixOrderUtils;
import com.fentenix.example.HostExample;
import com.fentenix.payserver.PayServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host app that the tests play: an initialised SDK, the pay server stand-in, a signed order. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHost {
    public static final String APP_ID = "300001";
    protected static PayServer server;
    protected static KeyPair appKey;
    protected Activity host;
    protected final List<String> results = new ArrayList<>();
    /**
     * Joins each result with '|'; for example, code 0 with sign s and empty info gives "0|s|",
     * which assertPaid splits back apart.
     */
    protected final IPayResultCallback callback = (code, sign, info) -> results.add(code + "|" + sign + "|" + info);

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PayServer();
        appKey = newKey();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initSdk() {
        // Every test starts pointed at the shared server, which undoes tests that switched the SDK
        // to a closed address.
        System.setProperty(HttpReqTask.SERVER_PROPERTY, server.getUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        FenteNix.init(host, FenteNix.PORTRAIT, APP_ID);
    }

    public static KeyPair newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    public static String base64(byte[] bytes) {
        // NO_WRAP keeps the Base64 on one line, with no line breaks inside the key string.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * A complete, valid order; tests clear one field at a time to reach each of getTransdata's
     * checks.
     */
    public static FenteNixOrderUtils order() {
        FenteNixOrderUtils order = new FenteNixOrderUtils();
        order.setAppid(APP_ID);
        order.setWaresid(1);
        order.setCporderid("cp-1");
        order.setAppuserid("player-1");
        order.setPrice(6f);
        return order;
    }

    /** startPay with a signed order, 500 ms after the last one; returns the order the server opened */
    protected String pay(int method) throws Exception {
        // The last order id before the call shows when the server has opened a new order.
        String before = server.lastOrderId();
        // The 510 ms sleep keeps this startPay more than 500 ms after any earlier one.
        Thread.sleep(510);
        FenteNix.startPay(host, order().getTransdata(base64(appKey.getPrivate().getEncoded())), callback, method);
        settle(() -> !Objects.equals(server.lastOrderId(), before));
        return server.lastOrderId();
    }

    protected String payPaid(int method) throws Exception {
        server.setPaid(pay(method));
        return result();
    }

    protected String result() throws Exception {
        settle(() -> !results.isEmpty());
        // Returns the first result, so tests clear results before a second pay they want to read.
        return results.get(0);
    }

    /** plays the host until done, within 60 s of SDK time */
    public static void settle(BooleanSupplier done) throws Exception {
        // Runs the host for up to 60 s of SDK time; the assert then fails the test if the
        // condition was never reached.
        HostExample.playHost(done, 60);
        assertTrue("the SDK did not get there", done.getAsBoolean());
    }
}
