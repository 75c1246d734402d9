/*
 * Resolves resource ids by name and type in the running app's own package through getIdentifier,
 * which returns 0 when nothing matches.
 */
package com.fentenix.alpha.res.util;

import android.content.Context;

/**
 * 按名称查找应用包中的资源
 */
public class ResourceUtil {
	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	/**
	 * @return 同名字符串资源；没有时返回传入的文字本身
	 */
	public static String getString(Context context, String text) {
		int id = context == null ? 0 : getIdentifier(context, text, "string");
		// Id 0, from a null context or an unknown name, returns the given text unchanged, so
		// callers may pass either a resource name or literal text.
		return id == 0 ? text : context.getString(id);
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
