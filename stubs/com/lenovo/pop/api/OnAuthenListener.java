/*
 * Stand-in for the ad SDK's listener interface (an ad service that can't be had here).
 */
package com.lenovo.pop.api;

public interface OnAuthenListener {
	void onFinished(boolean isSuccess, String msg);
}
