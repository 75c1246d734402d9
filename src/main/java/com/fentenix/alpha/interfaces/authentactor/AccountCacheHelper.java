/*
 * Keeps logged-in accounts as a JSON array under one preferences key. The array is loaded into
 * memory on first use and written back whole on every change. getAcccountList and
 * addOrUpdateAccount share the in-memory list and are synchronized on the instance.
 * addOrUpdateAccount replaces entries with the same userID and appends the new one, so the newest
 * account is last. destroy drops the singleton, so the next getInstance reloads from preferences.
 */
package com.fentenix.alpha.interfaces.authentactor;

import android.content.Context;
import android.text.TextUtils;

import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.interfaces.confighelper.PreferencesHelper;
import com.fentenix.alpha.interfaces.network.protocol.schemas.User_Schema;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已登录账号的缓存，保存在应用的偏好设置中，同一 UserID 只保留一条
 */
public class AccountCacheHelper {
    private static final String KEY_ACCOUNTS = "accounts";
    private static AccountCacheHelper instance;
    private List<User_Schema> accounts;

    private AccountCacheHelper() {
    }

    public static synchronized AccountCacheHelper getInstance() {
        if (instance == null) {
            instance = new AccountCacheHelper();
        }
        return instance;
    }

    public synchronized List<User_Schema> getAcccountList(Context context) {
        // Loaded once; later calls return the same mutable list, and changes to it are shared with
        // addOrUpdateAccount.
        if (accounts == null) {
            accounts = new ArrayList<User_Schema>();
            String saved = new PreferencesHelper(context).getString(KEY_ACCOUNTS);
            try {
                // PreferencesHelper returns "" for a missing key, which is read here as an empty
                // array.
                JSONArray array = new JSONArray(TextUtils.isEmpty(saved) ? "[]" : saved);
                for (int i = 0; i < array.length(); i++) {
                    User_Schema user = new User_Schema();
                    user.readFrom(array.getJSONObject(i));
                    accounts.add(user);
                }
            } catch (JSONException e) {
                // Accounts read before the bad entry stay in the list.
                Logger.warn("cached accounts unreadable: " + e);
            }
        }
        return accounts;
    }

    public synchronized void addOrUpdateAccount(Context context, User_Schema user) {
        List<User_Schema> list = getAcccountList(context);
        // Walks backwards so removing an index does not skip the next entry. Every match is
        // removed, not only the first: [A, B, A] plus a new A gives [B, A].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).userID, user.userID)) {
                list.remove(i);
            }
        }
        list.add(user);
        // Rebuilt from the whole list, so the saved array always mirrors memory in order.
        JSONArray array = new JSONArray();
        try {
            for (User_Schema u : list) {
                array.put(new JSONObject().put("Token", u.token).put("TExpire", u.tExpire)
                        .put("LoginName", u.loginName).put("UserID", u.userID)
                        .put("Voucher", u.voucher).put("VoExpire", u.voExpire));
            }
        } catch (JSONException e) {
            // Nothing is saved, but the in-memory list already holds the change.
            Logger.warn("accounts not saved: " + e);
            return;
        }
        new PreferencesHelper(context).putString(KEY_ACCOUNTS, array.toString());
    }

    /**
     * 丢弃内存中的缓存，下次使用时重新从偏好设置读取
     */
    public void destroy() {
        synchronized (AccountCacheHelper.class) {
            instance = null;
        }
    }
}
