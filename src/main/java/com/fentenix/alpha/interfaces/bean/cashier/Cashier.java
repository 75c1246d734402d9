/*
 * Singleton holding the cashier's current state: accounts, bound card IDs, fee order and chosen
 * pay type. Each notify method overwrites one field and keeps the caller's array or object as
 * given. destroy discards everything, so instance() afterwards returns a new empty Cashier.
 */
package com.fentenix.alpha.interfaces.bean.cashier;

import com.fentenix.alpha.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Paytype_Schema;

/**
 * 收银台状态：当前账号、绑卡、计费信息和支付方式
 */
public class Cashier {
    private static Cashier instance;

    private Account_Schema[] accounts;
    private String[] bindIds;
    private Order_Schema feeInfo;
    private Paytype_Schema currPaytypeSchema;

    private Cashier() {
    }

    public static synchronized Cashier instance() {
        if (instance == null) {
            instance = new Cashier();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** 第一个账号为当前账号 */
    public void notifyAccountChanged(Account_Schema... accounts) {
        this.accounts = accounts;
    }

    public void notifyAccountChangedCardBind(String[] bindIds) {
        this.bindIds = bindIds;
    }

    public void notifyFeeInfo(Order_Schema order) {
        this.feeInfo = order;
    }

    public void notifyPayTypeInfo(Order_Schema order) {
        // Keeps only PayType, in a new Paytype_Schema, not the order itself.
        Paytype_Schema payType = new Paytype_Schema();
        payType.PayType = order.PayType;
        this.currPaytypeSchema = payType;
    }

    public Paytype_Schema getmCurrPaytypeSchema() {
        return currPaytypeSchema;
    }

    /** 当前账号的类型，没有账号时为 "" */
    public String getUserType() {
        // For example, accounts of [null] or a first account with no UserType also give "".
        if (accounts == null || accounts.length == 0 || accounts[0] == null
                || accounts[0].UserType == null) {
            return "";
        }
        return accounts[0].UserType;
    }
}
