/*
 * Wrapper over the app-private SharedPreferences file fentenix_config that stores strings only; a
 * missing key reads as "".
 */
package com.fentenix.alpha.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的偏好设置存储（fentenix_config）
 */
public class PreferencesHelper {
    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("fentenix_config", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so the value is stored when putString returns, on whatever
        // thread called it.
        preferences.edit().putString(key, value).commit();
    }
}
