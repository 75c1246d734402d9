/*
 * Runs one payment attempt for a host activity. onPreCallPayHub stores the activity, pay type and
 * result callback, then begSession shows a progress dialog and sends a session request. Its
 * listener builds a PayInfoBean and hands it to a channel made by HubFactory. The channel reports
 * back through OrderPayCallback, which either queries the order result through QueryPayResult with
 * OrderQuery or posts a coded Message; both routes end in the handler, which turns each code into
 * a result callback, a toast or a dialog and then mostly clears the singleton. All of these
 * callbacks share one instance's activity, dialog, pay type and status fields, so a new attempt
 * overwrites the previous one's state.
 */
package com.fentenix.alpha.sdk.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.alpha.callback.TaskCallback;
import com.fentenix.alpha.DeviceInfo;
import com.fentenix.alpha.res.util.ResourceUtil;
import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.utils.StatisticsReporter;
import com.fentenix.alpha.interfaces.PayChannelInterface;
import com.fentenix.alpha.interfaces.activity.ActivityManager;
import com.fentenix.alpha.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.alpha.interfaces.bean.PayConfigHelper;
import com.fentenix.alpha.interfaces.bean.PayInfoBean;
import com.fentenix.alpha.interfaces.bean.ViewInfoCache;
import com.fentenix.alpha.interfaces.bean.cashier.Cashier;
import com.fentenix.alpha.interfaces.callback.IPayResultCallback;
import com.fentenix.alpha.interfaces.callback.PayCallback;
import com.fentenix.alpha.interfaces.callback.QueryPayResultCallback;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.alpha.interfaces.network.protocol.response.BegSessionRespone;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.OrderInfo_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.alpha.interfaces.paycode.PayRetCode;
import com.fentenix.alpha.interfaces.task.QueryPayResult;
import com.fentenix.service.logs.PayLog;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用以和服务器交互，在支付过程中进行处理，通过回调把支付相关的回调信息通知给activity
 * 
 */
public class SDKMain implements PayChannelInterface{
	private final static String TAG = SDKMain.class.getSimpleName();

	/**
	 * Compared with Cashier's user type when a notice dialog is confirmed; on a match, confirming
	 * also closes the whole pay hub through finishFullPyaHub.
	 */
	public final static String STATE_T = "T";
	
	/**
	 * Created lazily by getInstance and set back to null at the end of handleMessage, except where
	 * the 10095/10101 branches return early; the next getInstance then builds a fresh object with
	 * every field empty again.
	 */
	private static SDKMain instance = null;
	
	/**
	 * Set to 0 or 1 by the order and query callbacks and by update.
	 */
	private int payStatus;
	/**
	 * Pay method given by the caller; begSession turns it into a loading label, and a negative
	 * value makes the session listener dismiss the progress at once and makes a 6904 query failure
	 * show only a toast.
	 */
	private int payType;
	private String appRespSign;
	
	private Activity activity;
	private PayInfoBean payInfo;
	
	/**
	 * prevOrderID and prevPayType are filled only by onQueryPrev.
	 */
	private String prevOrderID = "";
    private String curOrderID = "";
    private Paytype_Schema prevPayType;
    
    private ProgressDialog progressDialog;
    
    /**
     * Made per successful session from payInfo's channel name and entry; when the factory returns
     * null this is reported as message 10091.
     */
    private PayChannelInterface channel;
    private IPayResultCallback payResultCallback;
    
    /**
     * Built on the first successful session and reused by every later channel of this instance.
     */
    private PayCallback orderPayCallback;

    /**
     * Receives a channel's progress; success, paying, some order failures and prev-order code 6110
     * start a server query whose outcome goes to OrderQuery, while other outcomes are posted to
     * handler as message codes.
     */
    class OrderPayCallback implements PayCallback{

        @Override
        public void onPaying(String orderID) {
            // Uses the pay type of Cashier's current schema, whereas onPaySuccess queries with
            // this instance's payType field.
            query(orderID, getmCurrPayType().PayType, new OrderQuery());

        }

        @Override
        public void onPaySuccess(String orderID) {
            Logger.debug("---this is pay succ---");
            setCurOrderID(orderID);
            prograssBarDismiss();
            query(orderID, payType, new OrderQuery());
            Logger.debug("支付完成：成功 订单号:"+ orderID);
        }

        @Override
        public void onPayFail(String orderID, int errCode, String errMsg) {
            Logger.debug("---this is pay fail---");
            setCurOrderID(orderID);
            prograssBarDismiss();
            payStatus = 1;
            
            // With an empty errMsg nothing is posted, so for that failure the handler never runs:
            // no result callback and no singleton reset.
            if ( !TextUtils.isEmpty(errMsg) ){
                Message msg = MessageCreater.creatMessage(-987120, errMsg, 0, 0, "");
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onPayCancel(int code) {
            Logger.debug("---this is pay cancel---");
            prograssBarDismiss();
            // PAY_CANCEL_QUERY leaves payStatus unchanged, other codes set 1; either way the empty
            // -987120 message makes the handler report FenteNix.PAY_CANCEL.
            if(code != PayRetCode.PAY_CANCEL_QUERY){
                payStatus = 1;
            }
            handler.sendEmptyMessage(-987120);
        }

        @Override
        public void onQueryPrev(String orderID, Paytype_Schema payType, int errCode, String errMsg) {
            Logger.debug("---this is pay queryPrev---");

            prograssBarDismiss();
            prevOrderID = orderID;
            prevPayType = payType;
            setCurOrderID(orderID);

            // Example: errCode 6111 posts code 10093, which has no case in the handler and falls
            // to default, so the caller gets PAY_ERROR with errMsg; codes other than 6110 and 6111
            // only record the previous order.
            switch (errCode) {
            case 6110:
                query(orderID, getmCurrPayType().PayType, new OrderQuery());
                break;
            case 6111:
                Message msg = MessageCreater.creatMessage(10093, errMsg, payType.PayType,
                        -1, "");
                handler.sendMessage(msg);
                break;
            default:
                break;
            }
            Logger.debug("下单失败：errCode " + errCode);

        }

        @Override
        public void update(int payStatus) {
            SDKMain.this.payStatus  = payStatus;
        }

        @Override
        public void onOrderFail(String order, int errorCode, String errMsg, Object... data) {
            Logger.debug("---this is orderFail---");
            prograssBarDismiss();
            
            // The empty 10091 message has arg1 0, not -1, so the handler shows showToast's
            // fallback network text and sends no result.
            if(errorCode == -1){
                handler.sendEmptyMessage(10091);
                return;
            }else if(errorCode == 20002 || errorCode == 20001){
                Message msg = MessageCreater.creatMessage(20002, errMsg, errorCode, 0, "");
                handler.sendMessage(msg);
                return;
            }else if (data != null && (errorCode == PayRetCode.OVERDUE_BINDED_CARD_320
                    || errorCode == PayRetCode.CANT_DEDUCT_FROM_CARD_321)) {
                // The first vararg must be a JSON string here; bad JSON or a missing "bindid" key
                // leaves bindid empty, yet the account is still notified with that one-element
                // array. This branch has no return, so the 10101 message below is posted as well.
                String regJson = (String) data[0];

                String bindid = "";

                try {
                    JSONObject object = new JSONObject(regJson);
                    if (object.has("bindid")) {
                        bindid = (String) object.get("bindid");
                    }
                } catch (JSONException e) {
                    Logger.error("320 errorcode, parse bindid's json error. json = " + regJson);
                }

                Cashier.instance().notifyAccountChangedCardBind(new String[]{bindid});
                payStatus = 1;
                Logger.debug("下单失败：订单号 " + order + " errCode " + errorCode + " errMsg "
                        + errMsg);
            }
            
            // 317 leads to a fresh query instead of a message, so payStatus is not touched on this
            // path.
            if( errorCode == PayRetCode.UNENOUGH_BALANCE_IN_CARD_317){
                query(order, getmCurrPayType().PayType, new OrderQuery());
                return;                
            }
            
            Message msg = MessageCreater.creatMessage(10101, errMsg, errorCode, 0, "");
            handler.sendMessage(msg);
            
            // -1 already returned above, so the inner test always holds and every code but
            // PAY_CANCEL_QUERY sets 1.
            if(errorCode == PayRetCode.PAY_CANCEL_QUERY){
                payStatus = 0;
            }else{
                if (errorCode != -1) {
                    payStatus = 1;
                }
            }
        }

		@Override
		public void updateOrderID(String orderid) {
			setCurOrderID(orderid);
		}

		@Override
		public void OnorderSuccess() {
			prograssBarDismiss();
		}
    }
	
    /**
     * Handles the session reply: on RetCode 0 it caches config, account and token and starts the
     * channel; otherwise it reports the error straight to payResultCallback.
     */
    class BegSessionListener implements TaskCallback
    {

        @Override
        public void onPreExecute()
        {
        }

        @Override
        public void onPostExeute(JSONObject jsonvalue)
        {
            Logger.debug("---this is BegSession finish---");

            // For a pay type of 0 or more the progress stays up through startPay until an
            // OrderPayCallback method dismisses it.
            if(payType < 0){
                prograssBarDismiss();
            }
            
            // rp is null when decoding fails; the else branch then reports retCode -1 with the
            // localized network error text.
            BegSessionRespone rp = (BegSessionRespone) BegSessionRespone.decodeJson(
                    BegSessionRespone.class, jsonvalue);
            if (rp != null && rp.getmHeader().RetCode == 0)
            {
                if (rp.clientCfg != null)
                {
                    PayConfigHelper.getInstance().updateClientCfg(rp.clientCfg);
                }

                if (rp.userInfo != null)
                {
                    AccountCacheHelper.getInstance().addOrUpdateAccount(activity,
                            rp.userInfo);
                    DeviceInfo.getInstance().setToken(rp.userInfo.token);
                }

                Logger.debug("BegSession成功,开始调用第三方支付方式");
				HashMap<String, String> info = new HashMap<String, String>();
				info.put("PayType", payType + "");
				StatisticsReporter.report("subpay_show", info);
				
                OrderInfo_Schema payorder = rp.getPayOrderinfo();
                // Without order info the success branch ends here: no channel starts and nothing
                // is reported or posted.
                if (payorder != null)
                {
                    payInfo = new PayInfoBean();
                    payInfo.setOrderID(payorder.OrderID);
                    payInfo.setPayChannel_child(payorder.payChannel);
                    payInfo.setPayParam(payorder.PayParam);
                    // The channel field gets the caller's pay type, while the child channel and
                    // parameters come from the server order.
                    payInfo.setPayChannel(payType);
                    
                    if(orderPayCallback == null){
                        orderPayCallback = new OrderPayCallback();
                    }
                    
                    channel = HubFactory.getInstance().creatPayChannel(
                            payInfo.getPayChannelName(), payInfo.getPayChannelEntry());
                    
                    if(channel != null){
                        channel.startPay(payInfo,  orderPayCallback, activity);
                    }else{
                        // arg1 is 20001, not -1, so the handler's 10091 case shows the fallback
                        // toast text for the empty errMsg and makes no result callback.
                        Message msg = MessageCreater.creatMessage(10091, "", 20001, -1, "");
                        handler.sendMessage(msg);
                    }                    
                }
            }
            else
            {
                prograssBarDismiss();
                
                String errMsg = "";
                int retCode = -1;
                if(rp != null){
                    errMsg = rp.getmHeader().ErrMsg;
                    retCode = rp.getmHeader().RetCode;
                }else{
                    errMsg = ResourceUtil.getString(DeviceInfo.getInstance().getContext(), "网络连接失败，请检查网络！");
                }
                
                // payResultCallback must already be set here, which onPreCallPayHub does before
                // begSession.
                payResultCallback.onPayResult(retCode, "", errMsg);
                Logger.debug("BegSession失败" + jsonvalue.toString());
            }
        }

        @Override
        public void onError(JSONObject error)
        {
            prograssBarDismiss();

            String errMsg = "";
            int retCode = -1;
            // A missing ErrMsg throws before RetCode is read, leaving -1 and the network text; a
            // present ErrMsg with no RetCode keeps the server text with -1.
            try {
                errMsg = error.getString("ErrMsg");
                retCode = error.getInt("RetCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(errMsg)) {
                errMsg = ResourceUtil.getString(DeviceInfo.getInstance().getContext(),
                        "网络连接失败，请检查网络！");
            }

            Logger.debug("BegSession失败" + error.toString());
            
            if (payResultCallback != null) {
                payResultCallback.onPayResult(retCode, "", errMsg);
            }
        }

        @Override
        public void dismissPD()
        {
            prograssBarDismiss();
        }

    }

    /**
     * Turns a query outcome into handler messages or direct toasts, and pushes account, fee and
     * pay-type data to Cashier where the reply has them.
     */
    class OrderQuery implements QueryPayResultCallback {

        @Override
        public void onQueryPayResultSuccess(QueryRsp rp) {
            Logger.debug("---this is pay query succ---");
            Cashier.instance().notifyAccountChanged(rp.getResrcList());
            prograssBarDismiss();
            if (rp.getOrderInfo() != null) {
                Cashier.instance().notifyFeeInfo(rp.getOrderInfo());
                Cashier.instance().notifyPayTypeInfo(rp.getOrderInfo());
            }
            // Stored before posting 10094 so the handler can pass it to onPayResult.
            appRespSign = rp.getAppRespSign();
            
			// arg1 is 0, so the handler reports result code 0 with the stored sign; obj and arg2
			// carry the reg info and lead flag, which the 10094 case does not read.
			Message msg = MessageCreater.creatMessage(10094,
					ViewInfoCache.getInstance().getRegInfo() , 0, ViewInfoCache.getInstance().getRegLeadFlag(), "") ;
			handler.sendMessage(msg);
			Logger.debug("支付成功 RetCode " + rp.getmHeader().RetCode
					+ " errMsg " + rp.getmHeader().ErrMsg);
        }

        @Override
        public void onQueryPayResultFail(int retCode, String errMsg,
                Object... data) {
            Logger.debug("onQueryPayResultFail(retCode:[" + retCode + "],errMsg:["
                    + errMsg + "])");
            prograssBarDismiss();
            // With a negative payType only a toast appears; nothing is posted, so no result
            // callback runs and the singleton is kept.
            if (retCode == 6904) {
                payStatus = 1;
                if(payType < 0){
                    Toast toast = Toast.makeText(activity,
                            errMsg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    Message msg = MessageCreater.creatMessage(-987120,
                            errMsg, retCode, -1, "");
                    handler.sendMessage(msg);
                }
            } else if (retCode == PayRetCode.UNENOUGH_BALANCE_IN_CARD_317) {
                // For 317, data[0] is expected to be a QueryRsp carrying the updated account and
                // order.
                if (data != null && data.length > 0 && data[0] != null) {
                    QueryRsp rp = (QueryRsp) data[0];
                    Account_Schema account = rp.getAccountInfo();
                    Order_Schema order = rp.getOrderInfo();
                    if (account != null) {
                        Cashier.instance().notifyAccountChanged(account);
                    }
                    if (order != null) {
                        Cashier.instance().notifyFeeInfo(order);
                        Cashier.instance().notifyPayTypeInfo(order);
                    }
                }
                payStatus = 1;
                Message msg = MessageCreater.creatMessage(
                        10095, errMsg, retCode, -1, "");
                handler.sendMessage(msg);

                // 317, 320 and 321 are outside the handler's 10095 code list, so the handler's
                // showToast shows errMsg again after this toast.
                Toast toast = Toast.makeText(activity, errMsg,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (retCode == PayRetCode.OVERDUE_BINDED_CARD_320
                    || retCode == PayRetCode.CANT_DEDUCT_FROM_CARD_321) {
                // For these codes the whole varargs array is taken as the bind IDs, copied into a
                // String[].
                Cashier.instance().notifyAccountChangedCardBind(
                        Arrays.copyOf(data, data.length, String[].class));
                payStatus = 1;
                Message msg = MessageCreater.creatMessage(
                        10095, errMsg, retCode, -1, "");
                handler.sendMessage(msg);

                Toast toast = Toast.makeText(activity, errMsg,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (retCode == PayRetCode.PAY_CANCEL_QUERY) {
                payStatus = 0;
                Message msg = MessageCreater.creatMessage(
						20002, errMsg, retCode, -1, "");
                handler.sendMessage(msg);
            } else {
                // Every remaining code posts 10095, which only toasts or opens a dialog; no result
                // callback follows.
                if (retCode == -1) {
                    payStatus = 0;
                } else {
                    payStatus = 1;
                }
                
                Message msg = MessageCreater.creatMessage(
                        10095, errMsg, retCode, -1, "");
                handler.sendMessage(msg);
            }
        }

    }
	
	/**
	 * Built with the no-arg Handler constructor, so it binds to the Looper of the thread that
	 * first calls getInstance; that thread needs a Looper, and every message, dialog and toast
	 * below runs on it.
	 */
	private Handler handler = new Handler() {

        @Override
		public void handleMessage(Message msg) {
			// arg1 holds the result or error code and obj the text; for empty messages they are 0
			// and null.
			int retCode = msg.arg1;
			String errMsg = (String) msg.obj;
			Logger.log("code :" + msg.what);
			// The statistics log is sent for every message, before the code is dispatched.
			PayLog.sendStatisticsLog();
			switch (msg.what) 
			{
			case -987120:
				payResultCallback.onPayResult(FenteNix.PAY_CANCEL, "", "用户取消");
				break;
			case 10091:
				if (retCode != -1) {
					showToast(errMsg);
					break;
				}
				// arg1 == -1 is reported as a failed payment below
			default:
				payResultCallback.onPayResult(FenteNix.PAY_ERROR, "", errMsg);
				break;
			case 10094:
				payResultCallback.onPayResult(retCode,
						getAppRespSign(), "");
				break;
			case 10095:
				// For 6903, 338, 339, 6410, 6411 and -1010 the inner switch shows nothing, yet the
				// method still returns early: no toast, no result callback, and the instance is kept.
				if (retCode == 123 || retCode == 6903
						|| retCode == 6420 || retCode == 6421
						|| retCode == 6251 || retCode == 6254
						|| retCode == 6252 || retCode == 6255
						|| retCode == 6253 || retCode == 338
						|| retCode == 339 || retCode == 6251
						|| retCode == 6254 || retCode == 6252
						|| retCode == 6255 || retCode == 6253
						|| retCode == 6410 || retCode == -1010
						|| retCode == 6411) {
					// Dialogs are reached only for 123, 6251 to 6255, 6420 and 6421; the other
					// inner cases cannot pass the outer test.
					switch (retCode) {
					case 101:
					case 123:
					case 320:
					case 321:
					case 330:
					case 331:
					case 332:
					case 333:
					case 334:
					case 335:
					case 336:
					case 340:
					case 341:
					case 342:
					case 343:
					case 344:
					case 6250:
					case 6251:
					case 6252:
					case 6253:
					case 6254:
					case 6255:
					case 6420:
					case 6421:
						new AlertDialog.Builder(activity).
							setTitle("提示").
							setMessage(errMsg).
							setPositiveButton("确认", new DialogInterface.OnClickListener() {
								// getInstance() returns this object here as long as no later
								// message has reset the singleton.
								public void onClick(DialogInterface dialog, int which) {
									if (getInstance().getUserStatus().equals(
											STATE_T)) {
										finishFullPyaHub();
									}
									dialog.dismiss();
									dialog.cancel();
								}
							}).
							show();
						
						break;
					default:
						break;
					}
					// the instance is kept while the dialog may still need it
					return;
				} else {
					showToast(errMsg);
				}
				break;
			// Same handling as 10095 for messages from onOrderFail, except that 9876 and 6900 also
			// return early with nothing shown.
			case 10101:
				if (retCode == 123 || retCode == 9876
						|| retCode == 6903 || retCode == 6420
						|| retCode == 6421 || retCode == 6900
						|| retCode == 6251 || retCode == 6254
						|| retCode == 6252 || retCode == 6255
						|| retCode == 6253 || retCode == 338
						|| retCode == 339 || retCode == 6251
						|| retCode == 6254 || retCode == 6252
						|| retCode == 6255 || retCode == 6253
						|| retCode == 6410 || retCode == -1010
						|| retCode == 6411) {
					switch (retCode) {
					case 101:
					case 123:
					case 320:
					case 321:
					case 330:
					case 331:
					case 332:
					case 333:
					case 334:
					case 335:
					case 336:
					case 340:
					case 341:
					case 342:
					case 343:
					case 344:
					case 6250:
					case 6251:
					case 6252:
					case 6253:
					case 6254:
					case 6255:
					case 6420:
					case 6421:
						new AlertDialog.Builder(activity).
							setTitle("提示").
							setMessage(errMsg).
							setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (getInstance().getUserStatus().equals(
											STATE_T)) {
										finishFullPyaHub();
									}
									dialog.dismiss();
									dialog.cancel();
								}
							}).
							show();	
						break;
					default:
						break;
					}
					return;
				} else {
					showToast(errMsg);
				}
				
				break;
			// Reached from onOrderFail's 20001/20002 branch and from a PAY_CANCEL_QUERY query
			// failure; both give PAY_ERROR.
			case 20001:
			case 20002:
				payResultCallback.onPayResult(FenteNix.PAY_ERROR, "", errMsg);
				break;
			}
			Logger.log("置空instance");
			// After this the next getInstance builds a fresh object, so activity and callback must
			// be supplied again through onPreCallPayHub.
			instance = null;
		}
	};
	
    /**
     * A url Bundle is attached only for a non-empty url; each call in this class passes "", so
     * messages carry only what, obj, arg1 and arg2.
     */
    private static class MessageCreater {
        public static Message creatMessage(int what, String obj, int arg1, int arg2, String url) {
            Message msg = new Message();
            msg.what = what;

            msg.obj = obj;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            if (!TextUtils.isEmpty(url)) {
                Bundle b = new Bundle();
                b.putString("url", url);
                msg.setData(b);
            }

            return msg;
        }
    }
    
	/**
	 * synchronized so that two threads calling at once still get one shared instance.
	 */
	public static synchronized SDKMain getInstance()
	{
		if(instance == null)
		{
			instance = new SDKMain();
		}
		
		return instance;
	}
	
	/**
	 * Must come before any other call on a fresh instance, since activity, payType and
	 * payResultCallback start unset; DeviceInfo is initialised first because error paths read its
	 * context.
	 */
	public void onPreCallPayHub(Activity activity, String appRespData,
            IPayResultCallback payResultCallback, int paytype)
    {
        this.activity = activity;
        this.payType = paytype;

        this.payResultCallback = payResultCallback;
        DeviceInfo.getInstance().init(activity);
        AccountCacheHelper.getInstance().getAcccountList(activity);
        begSession(appRespData);
    }
	
	public void begSession(String appRespData)
    {
        Logger.log("---this is BegSession---");
        
        String msg = "";
        // An unknown pay type leaves the label empty, giving "正在加载...".
        switch (this.payType) {
        case FenteNix.PAY_METHOD_UPPAY:
            msg = "银联";
            break;
        case FenteNix.PAY_METHOD_ALIPAY:
            msg = "支付宝";
            break;
        case FenteNix.PAY_METHOD_WECHATPAY:
            msg = "微信支付";
            break;
        default:
            break;
        }
        showPrograssBar(activity, "", "正在加载" + msg + "...");
        
        // The cached config version goes with the request; a clientCfg in the reply replaces it
        // through updateClientCfg.
        String cfgVersion = PayConfigHelper.getInstance().getCfgVersion();
        BegSessionRequest req = new BegSessionRequest(appRespData, cfgVersion, this.payType);

        HttpReqTask.getInstance().begSession(req, new BegSessionListener());
    }
    
    @Override
    public void startPay(PayInfoBean payParam, PayCallback callback, Activity act)
    {
		
	}
	
	/**
	 * The QueryPayResult pay method comes from the payType field, while the payType argument is
	 * what is queried; the two can differ.
	 */
	public void query(String orderID, int payType, QueryPayResultCallback cb) {
	    showPrograssBar(activity, "", "查询支付结果...");
        QueryPayResult res = new QueryPayResult(activity);
        res.setPayMethod(this.payType);
        res.queryPayResult(orderID, payType, cb);
    }
	
    /**
     * Read from Cashier's shared state, not from this instance.
     */
    public Paytype_Schema getmCurrPayType() {
        return Cashier.instance().getmCurrPaytypeSchema();
    }
    
    public String getUserStatus(){
    	return Cashier.instance().getUserType();
    }
    
    public String getAppRespSign() {
        return appRespSign;
    }

    public void setCurOrderID(String curOrderID) {
        this.curOrderID = curOrderID;
    }

    /**
     * A null act shows nothing; otherwise a new non-cancelable dialog replaces the field, and
     * prograssBarDismiss acts only on the newest one.
     */
    public void showPrograssBar(Activity act, String title, String message) {
        Logger.debug("---this is show prograss---");
        
        if (act != null) {
            progressDialog = new ProgressDialog(act);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Works only after activity is set; clearing the field makes repeated calls harmless.
     */
    public void prograssBarDismiss() {
        Logger.debug("---this is dismiss prograss---");
        
        if (activity != null && progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    /**
     * Finishes all tracked activities first, then destroys the account cache, view cache and
     * Cashier.
     */
    public void finishFullPyaHub() {

        ActivityManager.getInstance().finishAllActivity();
        AccountCacheHelper.getInstance().destroy();
        ViewInfoCache.destroy();
        Cashier.destroy();
    }
	
	/**
	 * Empty or null text falls back to the network error message; the toast uses the stored
	 * activity as context.
	 */
	protected final void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "网络连接失败，请检查网络";
        }
        

        Toast toast = Toast.makeText(activity, msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
	
}
