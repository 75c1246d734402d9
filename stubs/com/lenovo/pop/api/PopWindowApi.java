/*
 * Stand-in for the ad SDK's PopWindowApi (an ad service that can't be had here). It shows no
 * window and answers each listener at once: success, and for the window that the user closed it.
 */
package com.lenovo.pop.api;

import android.app.Activity;

public class PopWindowApi {
	public static final String MSG_USER_CLOSE_POP = "MSG_USER_CLOSE_POP";

	public static void initForSingle(Activity activity, OnAuthenListener listener) {
		answer(listener, "");
	}

	public static void popWindowForSingle(Activity activity, OnAuthenListener listener,
			boolean isRelease) {
		answer(listener, MSG_USER_CLOSE_POP);
	}

	public static void quitForSingle(Activity activity, OnAuthenListener listener,
			boolean isRelease) {
		answer(listener, "");
	}

	private static void answer(OnAuthenListener listener, String msg) {
		if (listener != null) {
			listener.onFinished(true, msg);
		}
	}
}
