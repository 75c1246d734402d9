/*
 * Result codes shared by the payment flow. Negative values are outcomes decided on the client
 * (fail, cancel, stay, dialog, plugin update), 0 is success, and positive values are recharge
 * error codes. Several names share one value: 6999 appears three times, and 6251, 6252, 6253, 6254
 * and 6255 each appear twice. Any equality check against one name therefore also matches its
 * twins. Such names can't be separate case labels in one switch.
 */
package com.fentenix.alpha.interfaces.paycode;

public class PayRetCode {
    /** 支付失败 */
    public final static int PAY_FAIL              = -100;

    /** 支付取消 */
    public final static int PAY_CANCEL            = -101;
    /**
     * Reported by CancelSearchListener when the user stops polling for a payment result.
     */
    public final static int PAY_CANCEL_QUERY = -1010;

    /** 停留在当前界面 */
    public final static int STAY_CURRENT_UI       = -102;
    /**
     * Is not one of the values QueryRetryCallback treats as pending or as carrying extra
     * arguments.
     */
    public final static int STAY_CURRENT_UI1      = -112;

    /** 显示确认对话框 */
    public final static int USER_SHOW_CONFIRMDLG  = -103;

    /** 不支持的支付方式 */
    public final static int DONT_SUPPORT_PAYTYPE  = -104;

    /** 插件更新 */
    public final static int PLUGIN_UPDATE = -105;
    /** 支付成功 */
    public final static int PAY_SUCCEED           = 0;

    // 充值错误码
    public final static int OVERDUE_BINDED_CARD_320 = 6420;// 已解绑银行卡。请重新输入银行卡或
    // 换卡。

    public final static int CANT_DEDUCT_FROM_CARD_321 = 6421;// 无法从该卡中扣款。

    /**
     * QueryRetryCallback treats this as pending and schedules another query instead of failing.
     */
    public final static int ORDER_IN_BUSSINESS_322 = 6900;// 订单处理中。

    /**
     * When this code is returned, QueryRetryCallback passes the decoded response as an extra
     * failure argument.
     */
    public final static int UNENOUGH_BALANCE_IN_CARD_317 = 6903;// 支付帐户余额不足。

    public final static int OVERFLOW_LIMIT_OF_BANK_123 = 123;// 此卡额度小于此次充值金额。

    /**
     * Shares 6999 with the next two constants, so a caller can't tell these three cases apart by
     * code.
     */
    public final static int OVERDUE_OF_CARD_330 = 6999;// 信用卡已过期。

    public final static int ILLEAL_STATUS_OF_CARD_331 = 6999;// 该卡状态不合法。

    public final static int UNSPPORT_NETWORK_PAYMENT_332 = 6999;// 该帐户不支持网络支付。

    /**
     * Same value as OVERFLOW_PAYMENT_LIMIT_IN_ONE_PAY_340 below.
     */
    public final static int OVERFLOW_BINDING_CARD_LIMIT_333 = 6251;// 超出银行卡绑定数量。

    public final static int OVERFLOW_TIMES_LIMIT_OF_THIS_CARD_TODAY_334 = 6254;// 		该卡今日内完成次数
    // 已超出限额。
    public final static int OVERFLOW_PAYMENT_LIMIT_OF_THIS_CARD_TODAY_335 = 6252;// 		该卡今日内完成金额
    // 已超出限额。

    public final static int OVERFLOW_TIMES_LIMIT_OF_THIS_CARD_MONTH_336 = 6255;
    // 该卡本月完成次数已超出限额
    public final static int OVERFLOW_PAYMENT_LIMIT_OF_THIS_CARD_MONTH_337 = 6253;

    /**
     * Unlike most codes here, the value equals the numeric suffix of the name.
     */
    public final static int OVERFLOW_PAYMENT_LIMIT_OF_THIS_CARD_IN_BANK_338 = 338;	// 您今日在该银行的充值额度已满，请尝试其他银行的银行卡。

    public final static int PHONENUM_OF_BINDED_CARD_HAS_CHANGED_339 = 339; // 该卡绑定的手机号已更换。

    public final static int OVERFLOW_PAYMENT_LIMIT_IN_ONE_PAY_340 = 6251;// 		该卡单笔完成金额已超出限额
    public final static int OVERFLOW_TIMES_LIMIT_IN_ONE_DAY_341 = 6254;// 		该卡今日内完成次数
    // 已超出限额。
    public final static int OVERFLOW_PAYMENT_LIMIT_IN_ONE_DAY_342 = 6252;// 		该卡今日内完成金额
    // 已超出限额。

    public final static int OVERFLOW_TIMES_LIMIT_IN_ONE_MONTH_343 = 6255;// 		该卡本月完成次数
    // 已超出限额。
    public final static int OVERFLOW_PAYMENT_LIMIT_IN_ONE_MONTH_344 = 6253;// 		该卡本月完成金额
    // 已超出限额。

    public final static int OVERFLOW_PAYMENT_AND_AUTH_PWD_350 = 6410;// 超出单笔支付限额并需要校验支付密码。

    public final static int PASSWORD_AUTHED_FAILED_351 = 6411;// 校验支付密码失败。

    /**
     * Its value is outside both the negative client range and the 6xxx server codes.
     */
    public final static int PAY_OR_CHARGE = 9876;// 通用的 支付或者充值

}
