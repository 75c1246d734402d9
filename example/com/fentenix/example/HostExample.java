/*
 * Pays one signed order with each of the SDK's three pay methods inside a Robolectric test, with
 * this class playing both the host app and the Android system around it. run starts PayServer and
 * points HttpReqTask at its URL through a system property. It initialises the SDK on a host
 * activity and signs the order with a fresh RSA key. For each method it calls startPay, then hands
 * control to playHost until the callback fills result. playHost and returnTo share the static
 * screens stack, so a screen's result always goes to the activity on top of it.
 */
package com.fentenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.fentenix.alpha.interfaces.callback.IPayResultCallback;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.sdk.main.FenteNix;
import com.fentenix.alpha.sdk.main.FenteNixOrderUtils;
import com.fentenix.payserver.PayServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A host app under Robolectric: it starts the pay server stand-in, points the SDK at it, and pays
 * one signed order with Alipay, UnionPay and WeChat in turn, printing each result.
 * Run: mvn -B -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Activities built for SDK-started intents, newest on top. It is static, so it is shared
     * across all three payments.
     */
    private static final Deque<ActivityController<?>> screens = new ArrayDeque<>();
    /**
     * Written by the callback; null means the current payment has not reported yet, which is what
     * the waits poll.
     */
    private String result;

    @Test
    public void run() throws Exception {
        PayServer server = new PayServer();
        // Must be set before the SDK sends anything, since HttpReqTask reads this property for
        // every request.
        System.setProperty(HttpReqTask.SERVER_PROPERTY, server.getUrl());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FenteNix.init(host, FenteNix.PORTRAIT, "300001");

        // Only the private half of a per-run key is used; getTransdata gets it as Base64 with no
        // line breaks.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair appKey = generator.generateKeyPair();
        FenteNixOrderUtils order = new FenteNixOrderUtils();
        order.setAppid("300001");
        order.setWaresid(1);
        order.setCporderid("cp-" + System.currentTimeMillis());
        order.setAppuserid("player-1");
        order.setPrice(6f);
        order.setWaresname("60 gems");
        String transdata = order.getTransdata(
                Base64.encodeToString(appKey.getPrivate().getEncoded(), Base64.NO_WRAP));

        // Turns the SDK's report into one printable line; setting result is what ends playHost's
        // wait.
        IPayResultCallback callback = (code, sign, info) ->
                result = "onPayResult(" + code + ", \"" + sign + "\", \"" + info + "\")";
        // Parallel arrays: index i both labels and selects the same pay method.
        String[] names = {"Alipay", "UnionPay", "WeChat"};
        int[] methods = {FenteNix.PAY_METHOD_ALIPAY, FenteNix.PAY_METHOD_UPPAY,
                FenteNix.PAY_METHOD_WECHATPAY};
        for (int i = 0; i < methods.length; i++) {
            // Cleared first so a previous method's result cannot end this wait early.
            result = null;
            Thread.sleep(600); // FenteNix ignores a second startPay within 500 ms
            FenteNix.startPay(host, transdata, callback, methods[i]);
            // Ends on whichever comes first: a reported result or a visible query prompt.
            playHost(() -> result != null || queryPrompt() != null, 60);
            // No result but a prompt: the negative button is pressed, then up to 10 more seconds
            // are allowed for the callback.
            if (result == null) {
                // the user gives up asking for the result
                System.out.println(names[i] + ": the SDK asks \"未查到充值结果，是否继续查询\"; the user cancels");
                queryPrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                playHost(() -> result != null, 10);
            }
            System.out.println(names[i] + ": " + result);
        }
        server.stop();
    }

    /**
     * A ProgressDialog is itself an AlertDialog, so it is excluded here; a spinner never counts as
     * the prompt.
     */
    private static AlertDialog queryPrompt() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /**
     * The host's part while the SDK works: it runs the main thread, launches each screen that the
     * SDK starts, hands each screen's result back to the one that asked for it (an outside app,
     * such as WeChat, returns at once), and lets time pass, until done or maxSeconds of SDK time.
     */
    public static void playHost(BooleanSupplier done, int maxSeconds) throws Exception {
        // done is checked before every step. A step where nothing is launched advances the looper
        // clock by 250 ms, so maxSeconds 60 gives 240 steps, about 60 seconds of SDK time.
        for (int step = 0; step < maxSeconds * 4 && !done.getAsBoolean(); step++) {
            // Real time for worker threads, such as HttpReqTask's, to post their results to the
            // main looper.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Only one started intent is taken per step; any others are picked up on later steps.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                // Nothing was launched, so the looper clock moves forward and delayed posts can
                // fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            } else if (started.getComponent() == null) {
                returnTo(screens.peek(), started, Activity.RESULT_OK, null);
            } else {
                // Builds the named activity class with the original intent, so it sees its extras,
                // and runs it through setup.
                ActivityController<?> screen = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                        started).setup();
                // A screen that finished during setup already holds its result; the result is
                // handed back at once and the screen is not stacked.
                if (screen.get().isFinishing()) {
                    returnTo(screens.peek(), started, shadowOf(screen.get()).getResultCode(),
                            shadowOf(screen.get()).getResultIntent());
                } else {
                    screens.push(screen);
                }
            }
            // Pops every finished screen from the top and takes each through pause, stop and
            // destroy, so its onDestroy runs.
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
            }
        }
    }

    /**
     * The requester is paused while the result arrives and resumed afterwards, so its
     * onActivityResult runs between onPause and onResume.
     */
    private static void returnTo(ActivityController<?> screen, Intent request, int code, Intent data) {
        screen.pause();
        shadowOf(screen.get()).receiveResult(request, code, data);
        screen.resume();
    }
}
