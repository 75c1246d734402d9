/*
 * Immutable user details that toJson writes under fixed keys for the UserInfo part of a statistics
 * body; a field that is null, such as an unknown phone or email, is omitted because put with null
 * removes the key.
 */
package com.fentenix.service.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志中的用户信息
 */
public class UserInfo {
	private final String userId;
	private final String loginName;
	private final String nickName;
	private final String phone;
	private final String email;
	private final String userType;

	public UserInfo(String userId, String loginName, String nickName, String phone,
			String email, String userType) {
		this.userId = userId;
		this.loginName = loginName;
		this.nickName = nickName;
		this.phone = phone;
		this.email = email;
		this.userType = userType;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("UserID", userId).put("LoginName", loginName)
				.put("NickName", nickName).put("Phone", phone).put("Email", email)
				.put("UserType", userType);
	}
}
