/*
 * Builds a signed order string and checks signed payment results. A caller fills the fields
 * through the setters, then calls getTransdata with a Base64 private key. getTransdata turns the
 * fields into JSON, signs the JSON text with MD5withRSA and returns transdata, sign and signtype
 * as URL-encoded query parameters. The static checkPayResult takes that same three-part format
 * apart and verifies the signature with a Base64 X.509 public key.
 */
package com.fentenix.alpha.sdk.main;

import android.text.TextUtils;
import android.util.Base64;

import com.fentenix.alpha.utils.KeyParser;
import com.fentenix.alpha.utils.Logger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;

/**
 * 生成签名订单字符串并验证支付结果签名
 */
public class FenteNixOrderUtils {
	public static final String TAG = FenteNixOrderUtils.class.getSimpleName();
	/**
	 * 应用编号
	 */
	private String appId;
	/**
	 * 商品编号
	 */
	private Integer waresId = -1;
	/**
	 * 应用商户订单号
	 */
	private String cpOrderId;
	/**
	 * 应用内用户ID
	 */
	private String appUserId;
	/**
	 * 0 means unset: getTransdata writes price only when it is above 0. Setting null makes that
	 * comparison throw, and getTransdata then returns an empty string.
	 */
	private Float price = 0f;
	/**
	 * 商品名称
	 */
	private String waresName;
	/**
	 * 支付结果异步通知URL
	 */
	private String notifyUrl;
	/**
	 * cp的私有信息
	 */
	private String cpPrivateInfo;

	/**
	 * 
	 * @param appid
	 *            应用编号
	 */
	public void setAppid(String appid) {
		this.appId = appid;
	}

	/**
	 * 
	 * @param waresid
	 *            商品编号
	 */
	public void setWaresid(Integer waresid) {
		this.waresId = waresid;
	}

	/**
	 * 
	 * @param cporderid
	 *            应用商户订单号
	 */
	public void setCporderid(String cporderid) {
		this.cpOrderId = cporderid;
	}

	/**
	 * 
	 * @param appuserid
	 *            应用内用户ID
	 */
	public void setAppuserid(String appuserid) {
		this.appUserId = appuserid;
	}

	/**
	 * 
	 * @param price
	 *            商品价格
	 */
	public void setPrice(Float price) {
		this.price = price;
	}

	/**
	 * 
	 * @param waresname
	 *            商品名称
	 */
	public void setWaresname(String waresname) {
		this.waresName = waresname;
	}

	/**
	 * 
	 * @param notifyurl
	 *            支付结果异步通知URL
	 */
	public void setNotifyurl(String notifyurl) {
		this.notifyUrl = notifyurl;
	}

	/**
	 * 
	 * @param cpprivateinfo
	 *            cp的私有信息
	 */
	public void setCpprivateinfo(String cpprivateinfo) {
		this.cpPrivateInfo = cpprivateinfo;
	}

	/**
	 * 生成订单字符串
	 * 
	 * @param prikey
	 *            应用私钥
	 * @return 订单字符串
	 */
	public String getTransdata(String prikey) {
		JSONObject json = new JSONObject();
		String orderStr = null;
		String signedStr=null;
		try {
			// Required fields are checked in the order appid, waresid, cporderid, appuserid. The
			// first failure returns its error text in place of an order, so a non-empty result
			// does not prove success. waresId starts at -1 and fails unless it is set above 0; a
			// null waresId throws on unboxing and ends in the empty-string return.
			if (TextUtils.isEmpty(appId)) {
				Logger.error("appid is null");
				return "appid is null";
			} else {
				json.put("appid", appId);
			}

			if (waresId <= 0) {
				Logger.error("waresid 必须大于 0 ");
				return "waresid 必须大于 0 ";
			} else {
				json.put("waresid", waresId);
			}

			if (TextUtils.isEmpty(cpOrderId)) {
				Logger.error("cporderid is null ");
				return "cporderid is null";
			} else {
				json.put("cporderid", cpOrderId);
			}

			if (TextUtils.isEmpty(appUserId)) {
				Logger.error("appuserid is null ");
				return "appuserid is null";
			} else {
				json.put("appuserid", appUserId);
			}

			// Currency is always RMB; no setter changes it.
			json.put("currency", "RMB");// 默认为RMB

			// Optional fields are left out of the JSON entirely when empty, so they are not part
			// of the signed text.
			if (!TextUtils.isEmpty(waresName)) {
				json.put("waresname", waresName);
			}

			if (price > 0) {
				json.put("price", price);
			}

			if (!TextUtils.isEmpty(notifyUrl)) {
				json.put("notifyurl", notifyUrl);
			}
			if (!TextUtils.isEmpty(cpPrivateInfo)) {
				json.put("cpprivateinfo", cpPrivateInfo);
			}
			orderStr = json.toString();
		} catch (Exception e) {
			Logger.error("json。。。。：" + e.toString());
			e.printStackTrace();
			return "";
		}
		try {
			// 用应用私钥对订单串做 MD5withRSA 签名
			byte[] keyBytes = Base64.decode(prikey, Base64.NO_WRAP);
			KeyParser keyParser = new KeyParser(keyBytes);
			PrivateKey privateKey = KeyFactory.getInstance("RSA")
					.generatePrivate(keyParser.getKeySpec());
			Signature signature = Signature.getInstance("MD5withRSA");
			signature.initSign(privateKey);
			signature.update(orderStr.getBytes("UTF-8"));
			signedStr = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.error("数据加密失败。。。。：" + e.toString());
			return "";
		}
		

		// One-argument URLEncoder.encode uses the platform default charset. The result has the
		// form transdata=...&sign=...&signtype=RSA.
		return "transdata" + "="
				+ URLEncoder.encode(orderStr) + "&"
				+ "sign" + "="
				+ URLEncoder.encode(signedStr) + "&"
				+ "signtype" + "=" + "RSA";
	}

	/**
	 * 验证支付结果
	 * 
	 * @param result
	 *            支付结果字符串
	 * @param pubKey
	 *            平台公钥
	 * @return true 验证成功 false 验证失败
	 */
	public static boolean checkPayResult(String result, String pubKey) {
		// An empty key or result is rejected before any parsing and returns false.
		if (TextUtils.isEmpty(pubKey)) {
			Logger.warn("平台公钥为空，请检查!!");
			return false;
		}
		if (TextUtils.isEmpty(result)) {
			Logger.warn("签名值为空，请检查!!");
			return false;
		}

		try {
			// 结果格式：transdata=...&sign=...&signtype=...
			int index = result.indexOf("&sign=");
			// The offsets skip the prefixes: 10 for transdata=, 6 for &sign= and 10 for
			// &signtype=. For example, transdata=A&sign=B&signtype=RSA gives signData A,
			// signResult B and signType RSA. A missing &sign= makes index -1, and the substring
			// then throws, which the catch turns into false.
			String signData = URLDecoder.decode(result.substring(10, index));
			int index1 = result.indexOf("&signtype=");
			String signResult = URLDecoder.decode(result.substring(index + 6,
					index1));
			String signType = result.substring(index1 + 10);

			// Only RSA is verified; any other signType falls through to the false return.
			if (signType.equals("RSA")) {
				byte[] bytes = Base64.decode(pubKey, Base64.NO_WRAP);
				X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = keyFactory.generatePublic(keySpec);
				Signature sigEngine = Signature.getInstance("MD5withRSA");
				sigEngine.initVerify(publicKey);
				sigEngine.update(signData.getBytes("UTF-8"));
				if (sigEngine.verify(Base64.decode(signResult,
						Base64.NO_WRAP))) {
					return true;
				}
			}
			// This line is reached both for a type other than RSA and for a signature that fails
			// to verify.
			Logger.warn("wrong type ");
		} catch (Exception e) {
			// Key parsing, decoding and substring errors all end here and make the method return
			// false.
			Logger.warn(e.toString());
		}
		return false;
	}

}
