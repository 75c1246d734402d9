/*
 * Treats a third-party status that is null or empty as invalid, via TextUtils.isEmpty.
 */
package com.fentenix.alpha.utils;

import android.text.TextUtils;

/**
 * 检查第三方支付返回的状态
 */
public class PayResultChecker {
	/**
	 * @return true 状态为空，无法使用
	 */
	public static boolean isInvalid(String status) {
		return TextUtils.isEmpty(status);
	}
}
