/*
 * Stores login history in preferences as a JSON object, read back into a LinkedHashMap whose
 * insertion order is the recency order. Saving puts the given account first, then copies older
 * entries with putIfAbsent, so the account's old position and old password are dropped. For
 * example, stored {a:1, b:2} plus saving b with 3 gives {b:3, a:1}.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录过的账号和它们最后一次的密码，最近的在前
 */
public class AutoLoginUtil {
    private static final String KEY_ACCOUNTS = "h5sdk_login_history";

    private static LinkedHashMap<String, String> load(Context context) {
        LinkedHashMap<String, String> accounts = new Gson().fromJson(SPUtil.get(context, KEY_ACCOUNTS, "{}"),
                new TypeToken<LinkedHashMap<String, String>>() {
                }.getType());
        // Gson returns null for stored text such as "" or "null", so callers always get a map.
        return accounts == null ? new LinkedHashMap<>() : accounts;
    }

    public static void saveAccountInfo(Context context, String account, String pwd) {
        LinkedHashMap<String, String> accounts = new LinkedHashMap<>();
        accounts.put(account, pwd);
        for (Map.Entry<String, String> entry : load(context).entrySet()) {
            accounts.putIfAbsent(entry.getKey(), entry.getValue());
        }
        SPUtil.save(context, KEY_ACCOUNTS, new Gson().toJson(accounts));
    }

    public static List<String> getHistoryList(Context context) {
        // Account names, most recent first, in a new list separate from the parsed map.
        return new ArrayList<>(load(context).keySet());
    }

    public static String getLastLoginPwd(Context context, String account) {
        String pwd = load(context).get(account);
        // An unknown account gives "" rather than null.
        return pwd == null ? "" : pwd;
    }
}
