/*
 * Public entry point of the payment SDK. init checks the activity, screen orientation and app ID,
 * then records them in DeviceInfo and shared preferences. It sets up PayLog and StatisticsReporter
 * with a gameinit header and package details, then starts the PopWindowApi pop-up. startPay checks
 * its arguments, reports statistics, throttles repeated calls through isCanLoading and hands
 * accepted orders to SDKMain.onPreCallPayHub. The methods share only static state: the appId and
 * the lastLoadingTime throttle timestamp.
 */
package com.fentenix.alpha.sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.alpha.DeviceInfo;
import com.fentenix.alpha.utils.CommonUtils;
import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.utils.StatisticsReporter;
import com.fentenix.alpha.interfaces.callback.IPayResultCallback;
import com.fentenix.alpha.interfaces.network.framwork.ABSHeader;
import com.fentenix.service.logs.PayLog;
import com.fentenix.service.protocol.AppInfo;
import com.fentenix.service.protocol.Header;
import com.fentenix.service.protocol.UserInfo;
import com.lenovo.pop.api.OnAuthenListener;
import com.lenovo.pop.api.PopWindowApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类 FenteNix 的实现描述：支付接口类
 */
public class FenteNix {
	/**
	 * Only these two values pass init's check; the chosen one is stored under mark_landscape in
	 * the fentenix_config preferences.
	 */
	public static final int LANDSCAPE = 0;// 横屏
	public static final int PORTRAIT = 1;// 竖屏

	/**
	 * Result codes sent to IPayResultCallback.onPayResult. Within this class only PAY_ERROR is
	 * ever passed: for an empty order, a missing com.tencent.mm package or an unknown pay method.
	 */
	public static final int PAY_SUCCESS = 0; // 支付成功
	public static final int PAY_CANCEL = 2; // 支付取消
	public static final int PAY_ERROR = 3; // 支付失败
	public static final int PAY_FAIL_DEFAULT = 999; // 默认失败

	/**
	 * 请传入开发者ID
	 */
	private static String appId = "";
	/**
	 * startPay accepts only this value, PAY_METHOD_ALIPAY and PAY_METHOD_WECHATPAY; any other
	 * number is answered with PAY_ERROR.
	 */
	public static final int PAY_METHOD_UPPAY = 4;
	// 支付宝客户端支付
	public static final int PAY_METHOD_ALIPAY = 401;
	// 微信支付
	public static final int PAY_METHOD_WECHATPAY = 403;

	/**
	 * Message strings compared against the msg that the pop-up listener in init receives when
	 * isSuccess is true.
	 */
	public static final String MSG_USER_CLOSE_POP = "MSG_USER_CLOSE_POP";
	public static final String MSG_USER_OPEN_POP = "MSG_USER_OPEN_POP";

	/**
	 * 初始化参数
	 * 
	 * @param activity
	 * @param screenType
	 *            支付平台支持横竖屏，请在这设置。LANDSCAPE横屏，PORTRAIT竖屏。
	 * @param appId
	 *            请传入开发者ID
	 */
	public static void init(final Activity activity, int screenType,
			String appId) {
		// A null activity can only be logged, since no Toast can be shown without it. Every failed
		// check here returns before DeviceInfo, appId or preferences are touched.
		if (activity == null) {
			Logger.error("init() Activity is null。");
			return;
		}
		if (screenType != LANDSCAPE && screenType != PORTRAIT) {
			Toast.makeText(activity, "param screenType is 0 or 1 ",
					Toast.LENGTH_LONG).show();
			return;
		}
		Logger.log("开始调用应用init接口!!");

		if (TextUtils.isEmpty(appId)) {
			Toast.makeText(activity, "please sure appId is not empty !",
					Toast.LENGTH_LONG).show();
			return;
		}

		// DeviceInfo is initialised with the application context before its appId is set, and the
		// same appId is kept both in the static field and on DeviceInfo.
		DeviceInfo.getInstance().init(activity.getApplicationContext());
		FenteNix.appId = appId;
		DeviceInfo.getInstance().appId = appId;

		// A failure to write the preference is only logged and does not stop init.
		try {
			SharedPreferences shared = activity.getSharedPreferences(
					"fentenix_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			edit.putInt("mark_landscape", screenType);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn("screenType saved to sharedPrefences failed");
		}

		Header mHead = new Header(ABSHeader.Version, ABSHeader.Version_SDK,
				CommonUtils.getNonce(), appId, "gameinit", ABSHeader.PlatID);
		PackageManager packageManager = activity.getPackageManager();
		AppInfo mAppInfoBean = null;
		PackageInfo packageInfo = null;
		// If the package lookup fails, mAppInfoBean stays null and is still passed to PayLog.init.
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(activity.getPackageName(), 0);
			packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);

			String firstInstallTime = "";
			// PackageInfo.firstInstallTime exists only from API 9, the level after FROYO, so older
			// devices send an empty string.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				firstInstallTime = packageInfo.firstInstallTime+"";
			}
			mAppInfoBean = new AppInfo(applicationInfo.name,
					applicationInfo.packageName, packageInfo.versionCode+"",
						firstInstallTime, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.warn("statistics package name not found");
		}
		// No user is known at init, so every UserInfo field is the placeholder N/A.
		UserInfo mUserInfo = new UserInfo("N/A", "N/A", "N/A", "N/A", "N/A",
				"N/A");

		PayLog.init(activity, null, mHead, mAppInfoBean, mUserInfo,
				"https://data.paysdk.example/useractive",
				"https://backup-data.paysdk.example/useractive");

		// StatisticsReporter is initialised before its first report. PayLog.init runs before
		// sendStatisticsLog, so the log is sent with the header built above.
		StatisticsReporter.init();

		StatisticsReporter.report("init", null);

		// 发送统计数据
		PayLog.sendStatisticsLog();

		// A failed PopWindowApi initialisation is only logged. init goes on to request the pop-up
		// below whatever this listener reports.
		PopWindowApi.initForSingle(activity, new OnAuthenListener() {

			@Override
			public void onFinished(boolean isSuccess, String msg) {
				if (!isSuccess) {
					Logger.warn("联想广告 ---  失败：" + msg);
				}

			}
		});

		PopWindowApi.popWindowForSingle(activity, new OnAuthenListener() {

			@Override
			public void onFinished(boolean isSuccess, String msg) {
				if (isSuccess) {
					if (MSG_USER_CLOSE_POP.equals(msg)) {

					} else if (MSG_USER_OPEN_POP.equals(msg)) {

					}
				}
			}
		}, false);

	}

	/**
	 * 
	 * @param activity
	 * @param paramUrl
	 *            商户订单
	 * @param callback
	 * @param payMethods
	 *            支付方式,可以是FenteNix.PAY_METHOD_ALIPAY,
	 *            FenteNix.PAY_METHOD_UPPAY, FenteNix.PAY_METHOD_WECHATPAY
	 */
	public static void startPay(final Activity activity, String paramUrl,
			final IPayResultCallback callback, int payMethods) {
		Logger.log("cp选择的支付方式payMethods ："+ payMethods);
		// The inst_pay event with the requested PayType is reported before any argument check, so
		// even calls that are later rejected are counted.
		HashMap maps = new HashMap();
		maps.put("PayType", payMethods + "");
		StatisticsReporter.report("inst_pay", maps);
		if (activity == null) {
			Logger.error("startPay -- activity is null");
			return;
		}

		// With no callback the error can only be shown as a Toast and logged. After this point
		// every failure is reported through callback.onPayResult.
		if (callback == null) {
			Toast.makeText(activity, "startPay -- IPayResultCallback is null",
					Toast.LENGTH_SHORT).show();
			Logger.error("startPay -- IPayResultCallback is null");
			return;
		}

		if (TextUtils.isEmpty(paramUrl)) {
			callback.onPayResult(FenteNix.PAY_ERROR, "",
					"startPay paramUrl 参数不能为空");
			Logger.error("startPay paramUrl 参数不能为空");
			return;
		}

		Logger.error("CpOrder :" + paramUrl);

		// The throttle is checked only after the arguments are validated, so rejected calls do not
		// start a new 500 ms window. A call blocked here returns without invoking the callback.
		if (!isCanLoading()) {
			Logger.error("请勿重复提交");
			return;
		}

		if (payMethods == FenteNix.PAY_METHOD_UPPAY
				|| payMethods == FenteNix.PAY_METHOD_ALIPAY
				|| payMethods == FenteNix.PAY_METHOD_WECHATPAY) {
			// For WeChat pay the com.tencent.mm check runs first. A missing app is reported
			// through reportPayFailed(0) and PAY_ERROR, and the order is not submitted.
			if (payMethods == FenteNix.PAY_METHOD_WECHATPAY
					&& !isWechatInstalled(activity)) {
				StatisticsReporter.reportPayFailed(0);
				callback.onPayResult(FenteNix.PAY_ERROR, "",
						"请先安装微信");
			} else {
				Logger.log("开始提交");
				StatisticsReporter.reportSubmit();
				SDKMain.getInstance().onPreCallPayHub(activity, paramUrl,
						callback, payMethods);
			}
		} else {
			callback.onPayResult(FenteNix.PAY_ERROR, "","无对应的支付方式");
		}

	}

	/**
	 * Time in milliseconds of the last call that isCanLoading let through. Starting at 0 means the
	 * first call passes.
	 */
	private static long lastLoadingTime = 0;

	private static boolean isWechatInstalled(Context context) {
		// From API 23 (M) on, the method returns true without looking at installed packages. Below
		// that, it collects every installed package name and looks for com.tencent.mm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		}
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains("com.tencent.mm");
	}

	/**
	 * 防止重复提交
	 * 
	 * @return
	 */
	public static boolean isCanLoading() {
		try {
			// Example: with lastLoadingTime 1000, a call at 1300 gives 300, which is not above
			// 500, so it returns false and keeps 1000. A call at 1600 gives 600, so it returns
			// true and stores 1600. Math.abs also blocks calls within 500 ms when the clock has
			// moved backwards.
			long now = System.currentTimeMillis();
			long subtraction = now - lastLoadingTime;
			if (Math.abs(subtraction) > 500) {
				lastLoadingTime = now;
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * 退出联想广告接口
	 * 
	 * @param activity
	 * @param onAuthenListener
	 * @param isRelease
	 */
	public static void quitForSingle(Activity activity,
			OnAuthenListener onAuthenListener, boolean isRelease) {
		PopWindowApi.quitForSingle(activity, onAuthenListener, isRelease);
	}

	/**
	 * 联想广告入口
	 * 
	 * @param activity
	 * @param onAuthenListener
	 * @param isRelease
	 */
	public static void popWindowForSingle(Activity activity,
			OnAuthenListener onAuthenListener, boolean isRelease) {
		PopWindowApi.popWindowForSingle(activity, onAuthenListener, isRelease);
	}
}
