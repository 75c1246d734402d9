/*
 * One order being paid: its order ID, pay parameters, the method chosen, a sub-channel, and a fee
 * ID that decides whether it counts as a charge. The method alone selects both the channel name
 * and the handler class name. Any value other than the three FenteNix method constants gives ""
 * for both.
 */
package com.fentenix.alpha.interfaces.bean;

import android.text.TextUtils;

import com.fentenix.alpha.sdk.main.FenteNix;

import java.io.Serializable;

/**
 * 一笔支付订单：订单号、支付参数、支付方式（4/401/403）和服务器分配的支付通道
 */
public class PayInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderID;
    private String payParam;
    private int payChannel;
    private int payChannel_child;
    private String feeID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayParam() {
        return payParam;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public int getPayChannel_child() {
        return payChannel_child;
    }

    public void setPayChannel_child(int payChannel_child) {
        this.payChannel_child = payChannel_child;
    }

    public String getFeeID() {
        return feeID;
    }

    /** 没有计费点的订单是充值 */
    public boolean isCharge() {
        // Null and "" both count as no fee point, so either makes the order a charge.
        return TextUtils.isEmpty(feeID);
    }

    public String getPayChannelName() {
        // Cases use the FenteNix method constants, so they must stay compile-time constants.
        switch (payChannel) {
            case FenteNix.PAY_METHOD_UPPAY:
                return "uppay";
            case FenteNix.PAY_METHOD_ALIPAY:
                return "alipay";
            case FenteNix.PAY_METHOD_WECHATPAY:
                return "weixinpay";
            default:
                return "";
        }
    }

    /** HubFactory 按此类名反射创建支付插件 */
    public String getPayChannelEntry() {
        // Only a name is returned; an unknown method gives "", which names no class.
        switch (payChannel) {
            case FenteNix.PAY_METHOD_UPPAY:
                return "com.fentenix.alpha.pay.channel.uppay.UpPayHandler";
            case FenteNix.PAY_METHOD_ALIPAY:
                return "com.fentenix.alpha.pay.channel.alipay.AliPayHandler";
            case FenteNix.PAY_METHOD_WECHATPAY:
                return "com.fentenix.alpha.pay.channel.weixinpay.WeixinPayHandler";
            default:
                return "";
        }
    }
}
