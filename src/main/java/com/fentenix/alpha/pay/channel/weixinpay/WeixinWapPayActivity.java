/*
 * Runs a WeChat payment through a hidden WebView. The URL comes from the "url" field of the pay
 * parameter JSON. A URL starting with weixin, either at once or after a page redirect, is opened
 * in another app with startActivityForResult. When that app returns, onActivityResult sets a flag,
 * and onPostResume reports success and finishes. If no weixin redirect happens within
 * timeoutMillis, the timeout handler calls finishActivity, which reports onOrderFail 20002. Bad
 * JSON or an empty URL ends the same way. finishRequested stops the timeout once the redirect is
 * seen. queryOnResume is cleared when WeChat cannot be opened, leaving the dialog to report the
 * failure.
 */
package com.fentenix.alpha.pay.channel.weixinpay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentenix.alpha.res.util.ResourceUtil;
import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.utils.StatisticsReporter;
import com.fentenix.alpha.interfaces.activity.BaseActivity;
import com.fentenix.alpha.interfaces.bean.PayConfigHelper;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用WAP实现微信支付
 */
public class WeixinWapPayActivity extends BaseActivity {

	private static final String TAG = WeixinWapPayActivity.class.getSimpleName();
	private WebView webView;
	/**
	 * Passed to startActivityForResult; onActivityResult does not check it.
	 */
	private final int requestCode = 987123;
	/**
	 * Set in onActivityResult, then read and cleared in onPostResume.
	 */
	private boolean returnedFromWeixin = false;
	private String orderId = "";
	private PayInfoBean payInfo;
	/**
	 * Cleared when the VIEW intent fails, so onPostResume does not report success while the error
	 * dialog is showing.
	 */
	private boolean queryOnResume = true;
	private Handler timeoutHandler;
	/** webform超时毫秒数,超时必须关闭 */
	private long timeoutMillis = 15000;
	/**
	 * Back presses are ignored; the screen closes only through finish() on the paths below.
	 */
	public void onBackPressed() {
	}

	/**
	 * Set once a weixin URL is intercepted, so a later timeout message no longer closes the
	 * screen.
	 */
	private boolean finishRequested = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // When the saved state holds isCreated as true, onCreate stops here with no views set up
		 // and no callback made.
		 if (savedInstanceState != null && savedInstanceState.getBoolean("isCreated")) {
			Logger.log(TAG + "=======内存异常==========");
			return;
		}
		payInfo = (PayInfoBean)getIntent().getSerializableExtra(WeixinPayHandler.TAG);
		orderId = payInfo.getOrderID();
		try {
			setContentView(ResourceUtil.getLayout(this, "fentenix_weixin_web"));
		}catch (Resources.NotFoundException e) {
			if (WeixinPayHandler.mCallback != null) {
				WeixinPayHandler.mCallback.onOrderFail(orderId, 20002, "缺少资源文件 fentenix_weixin_web", null);
				finish();
			}
			return;
		}
		finishRequested = false;
		timeoutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Fires timeoutMillis (15000 ms, 15 s) after the WebView load; a redirect to
					// WeChat before that suppresses the failure.
					if (finishRequested) {
						return;
					}
					finishActivity();
					break;
				}
			}
		};
		webView = findViewById(ResourceUtil.getId(this, "webView"));
		// The page is never shown; it only serves to produce the weixin redirect.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.clearSslPreferences();
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// An empty URL ends as a failure, a weixin URL is handed to the external app and
				// blocked in the WebView, and any other URL loads normally.
				if (!TextUtils.isEmpty(url)) {
					Logger.log("webview-- url:" + url);
					if (url.startsWith("weixin")) {
						finishRequested = true;
						openWeixinUrl(url);
						return true;
					} else {
						return false;
					}
				} else {
					finishActivity();
					return true;
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				Logger.log("--shouldInterceptRequest--：" + url);
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.log("--onPageStarted--：" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.log("--onReceivedError--：");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Logger.log("--onReceivedSslError--：");
				super.onReceivedSslError(view, handler, error);
			}

		});

		// An empty pay parameter, invalid JSON or any exception below all fall through to
		// finishActivity at the end.
		if (!TextUtils.isEmpty(payInfo.getPayParam())) {
			JSONObject json;
			try {
				Logger.log("当前渠道：" + payInfo.getPayChannel_child());

				String url;
				json = new JSONObject(payInfo.getPayParam());
				// isNull is true both for a missing key and for JSON null, so either gives "" and
				// leads to finishActivity.
				url = json.isNull("url") ? "" : json.getString("url");
				
				if (!TextUtils.isEmpty(url)) {
					// 当url以weixin开头,启动onActivityResult
					if (url.startsWith("weixin")) {
						// Returning here skips both the WebView load and the timeout.
						openWeixinUrl(url);
						return;
					}

					String referer = PayConfigHelper.getInstance().getWeiXin_Referer();
					Logger.log("--当前weixin_referer--：" + referer);
					// The configured Referer is sent, together with Upgrade-Insecure-Requests,
					// only when one is set; otherwise the URL loads with no extra headers.
					if (!TextUtils.isEmpty(referer)) {
						Map<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("Referer", referer);
						extraHeaders.put("Upgrade-Insecure-Requests", "1");
						webView.loadUrl(url, extraHeaders);
					} else {
						webView.loadUrl(url);
					}
					Message msg = new Message();
					msg.what = 1;
					// The timeout is armed only on the WebView path, after the load has started.
					timeoutHandler.sendMessageDelayed(msg, timeoutMillis);
					return;
				} else {
					finishActivity();
					return;
				}
			} catch (Exception e) {
			}
		}
		finishActivity();
	}

	private void openWeixinUrl(String url) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			// Throws if no installed app handles the weixin scheme, which leads to the dialog
			// below.
			startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			Logger.log("未安装微信或者版本过低" + ex.toString());
			StatisticsReporter.reportCode(1);
			queryOnResume = false;
			new AlertDialog.Builder(WeixinWapPayActivity.this).setTitle("支付提示")
					.setCancelable(false)
					.setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							dialog.cancel();
							// The only failure report on this path, with code 0 and an empty
							// message, sent when the user confirms the dialog.
							WeixinPayHandler.mCallback.onPayFail(orderId, 0, "");
							WeixinWapPayActivity.this.finish();
						}
					}).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return counts, whatever the request or result code.
		returnedFromWeixin = true;
	}

	/**
	 * On return, onActivityResult runs before the activity resumes, so the flag is already set
	 * when this runs.
	 */
	protected void onPostResume() {
		super.onPostResume();
		if (returnedFromWeixin) {
			if (WeixinPayHandler.mCallback != null) {
				// OnorderSuccess is reported first; then, unless queryOnResume was cleared,
				// onPaySuccess is reported directly and the screen closes, with no result fetched
				// here.
				WeixinPayHandler.mCallback.OnorderSuccess();
			}
			if (queryOnResume) {
				Logger.log("===开始查询微信结果===");
				WeixinPayHandler.mCallback.onPaySuccess(orderId);
				finish();
			}
		}
		// Cleared so that a later resume with no new return does not report again.
		returnedFromWeixin = false;

	}

	/**
	 * The shared failure exit for timeouts, empty URLs and unusable pay parameters; it always
	 * reports onOrderFail with 20002 before finishing.
	 */
	public void finishActivity() {
		WeixinPayHandler.mCallback.onOrderFail(orderId, 20002, "支付通道维护中，请使用其他方式支付", null);
		finish();
	}

}
