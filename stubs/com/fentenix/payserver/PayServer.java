/*
 * Stand-in for the FenteNix pay server (a billing service that can't be had here), on
 * com.sun.net.httpserver at 127.0.0.1 on a free port. It speaks HttpReqTask's protocol:
 * POST /BegSession and /Query with {"Header":…,"Body":…}, answered the same way.
 *
 * BegSession reads the signed order (AppRespData) and opens an order for it; Query answers 6900
 * (undecided) until a test's own call sets the order paid or gives it a failure code. A paid
 * order's result is signed with MD5withRSA by the server's platform key (getPublicKey).
 */
package com.fentenix.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServer {
	public static final int UNDECIDED = 6900;
	private static final String CFG_VERSION = "1";

	private final HttpServer http;
	private final KeyPair platformKey;
	private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private volatile String lastOrderId;

	private static class Order {
		JSONObject trans;
		int payType;
		volatile int retCode = UNDECIDED;
		volatile String errMsg = "订单处理中";
	}

	public PayServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		platformKey = generator.generateKeyPair();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/BegSession", new Endpoint() {
			JSONObject answer(JSONObject header, JSONObject body) throws Exception {
				return begSession(header, body);
			}
		});
		http.createContext("/Query", new Endpoint() {
			JSONObject answer(JSONObject header, JSONObject body) throws Exception {
				return query(body.getString("OrderID"));
			}
		});
		http.start();
	}

	/** The address to give the SDK's setting fentenix.pay.server. */
	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The platform public key (X.509, Base64) that checks a paid order's AppRespSign. */
	public String getPublicKey() {
		return Base64.getEncoder().encodeToString(platformKey.getPublic().getEncoded());
	}

	public String lastOrderId() {
		return lastOrderId;
	}

	public void setPaid(String orderId) {
		setResult(orderId, 0, "");
	}

	public void setResult(String orderId, int retCode, String errMsg) {
		Order order = orders.get(orderId);
		order.errMsg = errMsg;
		order.retCode = retCode;
	}

	public void stop() {
		http.stop(0);
	}

	private JSONObject begSession(JSONObject header, JSONObject body) throws Exception {
		JSONObject trans = readTransdata(body.optString("AppRespData"));
		if (trans == null) {
			return reply(1001, "订单数据无法解析", null);
		}
		if (!trans.getString("appid").equals(header.optString("AppID"))) {
			return reply(1002, "应用编号不符", null);
		}
		Order order = new Order();
		order.trans = trans;
		order.payType = body.getInt("PayType");
		String orderId = "FX" + UUID.randomUUID().toString().replace("-", "").substring(0, 18);
		JSONObject payOrder = new JSONObject().put("OrderID", orderId);
		switch (order.payType) {
		case 4:
			String tn = String.valueOf(Math.abs(orderId.hashCode())) + System.nanoTime();
			payOrder.put("PayChannel", 107).put("PayParam", tn);
			break;
		case 401:
			payOrder.put("PayChannel", 401).put("PayParam", "out_trade_no=" + orderId
					+ "&total_amount=" + trans.optString("price", "0") + "&subject="
					+ URLEncoder.encode(trans.optString("waresname"), "UTF-8"));
			break;
		case 403:
			payOrder.put("PayChannel", 403).put("PayParam",
					new JSONObject().put("url", "weixin://wap/pay?prepayid=" + orderId).toString());
			break;
		default:
			return reply(1003, "不支持的支付方式", null);
		}
		orders.put(orderId, order);
		lastOrderId = orderId;
		JSONObject answer = new JSONObject().put("PayOrderInfo", payOrder).put("UserInfo",
				new JSONObject().put("UserID", trans.getString("appuserid"))
						.put("Token", UUID.randomUUID().toString()));
		if (!CFG_VERSION.equals(body.optString("CfgVersion"))) {
			answer.put("ClientCfg", new JSONObject().put("CfgVersion", CFG_VERSION)
					.put("WeiXin_Referer", getUrl() + "/"));
		}
		return reply(0, "", answer);
	}

	private JSONObject query(String orderId) throws Exception {
		Order order = orders.get(orderId);
		if (order == null) {
			return reply(UNDECIDED, "订单处理中", null);
		}
		JSONObject account = new JSONObject().put("UserID", order.trans.getString("appuserid"));
		JSONObject answer = new JSONObject().put("AccountInfo", account).put("OrderInfo",
				new JSONObject().put("OrderID", orderId).put("PayType", order.payType));
		if (order.retCode == 0) {
			answer.put("ResrcList", new JSONArray().put(account));
			answer.put("AppRespSign", signedResult(orderId, order));
		}
		return reply(order.retCode, order.errMsg, order.retCode == UNDECIDED ? null : answer);
	}

	private String signedResult(String orderId, Order order) throws Exception {
		JSONObject result = new JSONObject().put("transid", orderId)
				.put("appid", order.trans.getString("appid"))
				.put("cporderid", order.trans.getString("cporderid"))
				.put("appuserid", order.trans.getString("appuserid"))
				.put("waresid", order.trans.getInt("waresid"))
				.put("price", order.trans.optString("price"))
				.put("paytype", order.payType).put("result", 0);
		String transdata = result.toString();
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initSign(platformKey.getPrivate());
		signature.update(transdata.getBytes("UTF-8"));
		String sign = Base64.getEncoder().encodeToString(signature.sign());
		return "transdata=" + URLEncoder.encode(transdata, "UTF-8") + "&sign="
				+ URLEncoder.encode(sign, "UTF-8") + "&signtype=RSA";
	}

	/** transdata=…&sign=…&signtype=RSA; null when it can't be read */
	private static JSONObject readTransdata(String appRespData) {
		int sign = appRespData.indexOf("&sign=");
		if (!appRespData.startsWith("transdata=") || sign < 0
				|| !appRespData.endsWith("&signtype=RSA")) {
			return null;
		}
		try {
			JSONObject trans = new JSONObject(URLDecoder.decode(appRespData.substring(10, sign), "UTF-8"));
			trans.getString("appid");
			trans.getString("cporderid");
			trans.getString("appuserid");
			trans.getInt("waresid");
			return trans;
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject reply(int retCode, String errMsg, JSONObject body) throws JSONException {
		return new JSONObject()
				.put("Header", new JSONObject().put("RetCode", retCode).put("ErrMsg", errMsg))
				.put("Body", body == null ? new JSONObject() : body);
	}

	private abstract static class Endpoint implements HttpHandler {
		abstract JSONObject answer(JSONObject header, JSONObject body) throws Exception;

		public void handle(HttpExchange exchange) throws IOException {
			byte[] reply;
			int status = 200;
			try {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				JSONObject request = new JSONObject(buf.toString("UTF-8"));
				reply = answer(request.getJSONObject("Header"), request.getJSONObject("Body"))
						.toString().getBytes("UTF-8");
			} catch (Exception e) {
				status = 400;
				reply = String.valueOf(e).getBytes("UTF-8");
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(status, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
	}
}
