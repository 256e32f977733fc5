/*
 * Wraps the SDK's backend endpoints. Each public method builds a parameter map from its arguments,
 * values stored through SPUtil, or the CacheHelper cache, and sends it with an HttpController GET
 * or POST. The response string then goes through parseData, which decodes the code/msg envelope
 * with Gson and calls the caller's callback. The login and register calls share one online_time
 * rule. getImageBitmap skips parseData, and reward, getUserNotice and reportUserRoleInfo need the
 * cache to already hold the token, app info and role info they read.
 */
package com.lanrenia.welfareh5sdk.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.data.UserLevelBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.RewardBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields, so instances carry no state between calls and each request depends only on its
 * arguments and the shared caches.
 */
public class WelfareController {

    /**
     * 成功时同时返回基础数据和 data 内容的回调
     */
    public interface ResultWithOtherParamsCallback<T> extends ResultCallback<T> {

        /**
         * parseData calls this instead of onSuccess(T) only when the response has a data key.
         * Without one, the inherited onSuccess(T) receives the BaseData envelope instead.
         */
        void onSuccess(BaseData baseData, T data);

        /**
         * Has the same signature as the inherited onFailed, so one implementation serves both
         * interfaces.
         */
        void onFailed(int err, String msg);
    }

    public interface ResultCallback<T> {

        /**
         * Receives the Gson-decoded data value. When code is 1 but the response has no data key,
         * it receives the BaseData envelope itself, so raw-typed callers may get either type.
         */
        void onSuccess(T data);

        /**
         * err is the server's code when code is not 1. It is -1 for local failures, such as a
         * parse exception or a null bitmap.
         */
        void onFailed(int err, String msg);
    }

    /**
     * 获取应用信息
     */
    public void getAppInfo(Context context, final ResultCallback callback) {
        // Uses the variant without a device id, unlike getWhiteList and getUserInfo, which use
        // doGet.
        HttpController.doGetWithoutDeviceId(context, APIs.APP_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                // The anonymous TypeToken subclass captures the target type, which parseData uses
                // to decode the data field.
                parseData((String) result, new TypeToken<AppInfoBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取初始化接口
     */
    public void getSwitch(Context context, final ResultCallback callback) {
        HttpController.doGetWithoutDeviceId(context, APIs.SWITCH_INIT, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<SwitchBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取白名单
     */
    public void getWhiteList(Context context, final ResultCallback callback) {
        HttpController.doGet(context, APIs.WHITE_LIST, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取设备黑名单
     */
    public void getDeviceBanned(Context context, final ResultCallback callback) {
        HttpController.doGet(context, APIs.DEVICE_BANNED, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<PublicBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 下载图片
     */
    public void getImageBitmap(String url, final ResultCallback callback) {
        // The bitmap is not passed through parseData, so there is no envelope or code check, only
        // a null test.
        HttpController.getImageBitmap(url, new HttpUtil.HttpCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    // A null bitmap becomes a local failure with code -1, the same code parseData
                    // uses for exceptions.
                    callback.onFailed(-1, "Bitmap data is Null");
                }
            }
        });
    }

    /**
     * 账号登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public void login(Context context, String username, String password, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // A new day resets the reported online time to "0". Otherwise the stored value is sent,
        // and the default 0 also gives "0" when nothing has been saved yet.
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            // Concatenating with "" turns whatever SPUtil returns into a string; for example, a
            // stored 360 becomes "360".
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.ACCOUNT_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 发送验证码
     */
    public void sendSMS(Context context, String phone, String smsMode, String areaCode, final ResultCallback callback) {
        // smsMode travels as the type parameter, and the area code goes separately from the phone
        // number.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", smsMode);
        params.put("area_code", areaCode);
        HttpController.doGet(context, APIs.SEND_SMS, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                // Decodes into BaseData. With no data key the callback gets the envelope anyway,
                // so callers only check the code/msg outcome.
                parseData((String) result, new TypeToken<BaseData>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param phone    手机号
     * @param code     验证码
     */
    public void phoneLogin(Context context, String phone, String code, final ResultCallback callback) {
        // Sends the verification code instead of a password and applies the same online_time rule
        // as login.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.PHONE_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 自动登录
     */
    public void autoLogin(Context context, final ResultCallback callback) {
        // Replays the uid, username and token saved by earlier logins. Each one defaults to ""
        // when absent, so the request is still sent with empty credentials.
        Map params = new HashMap<>();
        params.put("uid", SPUtil.get(context, "h5sdk_uid", ""));
        params.put("username", SPUtil.get(context, "h5sdk_username", ""));
        params.put("token", SPUtil.get(context, "h5sdk_token", ""));
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.AUTO_LOGIN, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Context context, final ResultCallback callback) {
        // Uses no extra parameters beyond what doGet adds itself.
        HttpController.doGet(context, APIs.USER_INFO, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<UserInfo>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 注册
     *
     * @param username 用户名
     * @param password 密码
     */
    public void register(Context context, String username, String password, final ResultCallback callback) {
        // Same request shape as login, posted to the register endpoint, and decoded as a
        // LoginResult so the caller gets login data back.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.REGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 注册
     *
     * @param username 用户名
     * @param password 密码
     */
    public void accountRegister(Context context, String username, String password, String idCard, String
            realName, final ResultCallback callback) {
        // Unlike register, it also sends the real name and id card, so account creation and
        // identity binding happen in one request.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("realname", realName);
        params.put("idcard", idCard);
        if (GameHelper.getGameHelper().isNextDay(context)) {
            params.put("online_time", "0");
        } else {
            params.put("online_time", "" + SPUtil.get(context, "h5sdk_online_time", 0));
        }
        HttpController.doPost(context, APIs.ACCOUNTREGISTER, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<LoginResult>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取游戏公告
     */
    public void getGameNotice(Context context, final ResultWithOtherParamsCallback callback) {
        // The empty map means no filter parameters are sent.
        HashMap<String, String> params = new HashMap<>();
        HttpController.doGetWithoutDeviceId(context, APIs.GAME_NOTICE, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                // List<NoticeBean> needs a TypeToken because the list's element type is erased at
                // runtime.
                parseData((String) result, new TypeToken<List<NoticeBean>>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取用户公告
     */
    public void getUserNotice(Context context, final ResultWithOtherParamsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike the game notice, this call is tied to the user, so the cached token and uid are
        // sent.
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("uid", CacheHelper.getCache().getUid());
        HttpController.doGet(context, APIs.USER_NOTICE, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<List<NoticeBean>>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取游戏福利
     */
    public void reward(Context context, final ResultCallback<List<RewardBean>> callback) {
        // The app info and role info objects from CacheHelper are dereferenced directly, so
        // setAppInfo and role reporting must have filled the cache before this runs.
        HashMap params = new HashMap<>();
        params.put("token", CacheHelper.getCache().getToken(context));
        params.put("appid", CacheHelper.getCache().getAppInfo().getAppid());
        params.put("sid", CacheHelper.getCache().getGameRoleInfo().getServerID());
        params.put("role_name", CacheHelper.getCache().getGameRoleInfo().getGameRoleName());
        params.put("role_id", CacheHelper.getCache().getGameRoleInfo().getGameRoleID());
        HttpController.doGet(context, APIs.REWARD, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<List<RewardBean>>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 实名制接口
     */
    public void bindIdCard(Context context, String idCard, String realName, final ResultCallback<Object> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id_card", idCard);
        params.put("real_name", realName);
        params.put("token", CacheHelper.getCache().getToken(context));
        HttpController.doPost(context, APIs.REAL_NAME, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                // With TypeToken<Object>, Gson decodes data into generic maps, lists or
                // primitives, not a typed bean.
                parseData((String) result, new TypeToken<Object>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取任务信息
     */
    public void minTask(Context context, final ResultCallback<MinTaskBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        // auth is always sent as an empty string here.
        params.put("auth", "");
        HttpController.doGet(context, APIs.MIN_TASK, params, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<MinTaskBean>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 上报角色信息
     */
    public void reportUserRoleInfo(Context context, GameRoleInfo gameRoleInfo, final ResultCallback<Object> callback) {
        // ts is in milliseconds, while start_time, create_time and level_time are in seconds.
        Map map = new HashMap<>();
        map.put("gid", SDKConfig.getConfig().getAppId());
        map.put("auth", CacheHelper.getCache().getUid());
        map.put("token", CacheHelper.getCache().getToken(context));
        map.put("ts", "" + System.currentTimeMillis());
        map.put("cur_level", "" + gameRoleInfo.getGameRoleLevel());
        map.put("report_level", gameRoleInfo.getReportLevel());
        // The millisecond string is converted to seconds; for example, "1700000000000" becomes
        // 1700000000. A non-numeric or null string throws NumberFormatException here, before any
        // request, outside parseData's try block, so no callback fires.
        map.put("start_time", "" + (Long.parseLong(gameRoleInfo.getServerStartTime()) / 1000));
        map.put("sid", gameRoleInfo.getServerID());
        map.put("role", gameRoleInfo.getGameRoleID());
        map.put("s_name", gameRoleInfo.getServerName());
        map.put("role_name", gameRoleInfo.getGameRoleName());
        map.put("create_time", "" + (Long.parseLong(gameRoleInfo.getCreateRoleTime()) / 1000));
        // Sends the moment of this report, in seconds, as the level time.
        map.put("level_time", "" + (System.currentTimeMillis() / 1000));
        HttpController.doGet(context, APIs.REPORT_ROLE_INFO, map, new HttpUtil.HttpCallback() {
            @Override
            public void onResult(Object result) {
                parseData((String) result, new TypeToken<Object>() {
                }.getType(), callback);
            }
        });
    }

    /**
     * 获取红包等级信息
     */
    public void getRedPacketLevel(Context context, GameRoleInfo gameRoleInfo, final ResultCallback<UserLevelBean> callback) {
        Map map = new HashMap<>();
        map.put("sid", gameRoleInfo.getServerID());
        map.put("role", gameRoleInfo.getGameRoleID());
        // The lambda works the same way as the anonymous HttpCallback classes in the other
        // methods.
        HttpController.doGet(context, APIs.USER_LEVEL, map, result ->
                parseData((String) result, new TypeToken<UserLevelBean>() {
                }.getType(), callback));
    }

    /**
     * code 为 1 表示成功；返回中含 data 字段时按 type 解析 data，否则直接回调基础数据
     */
    private void parseData(String result, Type type, ResultCallback callback) {
        // Any exception becomes onFailed(-1, message): malformed JSON, a null result (Gson returns
        // null, so reading baseData.code fails), a type mismatch, or an exception thrown by the
        // callback's own onSuccess. In that last case the caller sees both outcomes.
        try {
            Gson gson = new Gson();
            BaseData baseData = gson.fromJson(result, new TypeToken<BaseData>() {
            }.getType());
            // Only code 1 counts as success. Any other code goes to onFailed with the server's
            // msg.
            if (baseData.code == 1) {
                // Only a data key at the top level takes this branch.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data")) {
                    // data is turned back into a string and decoded again with the requested type.
                    // For example, "data":null gives JSONObject.NULL, whose string is "null", so
                    // onSuccess receives null.
                    if (callback instanceof ResultWithOtherParamsCallback) {
                        ((ResultWithOtherParamsCallback) callback).onSuccess(baseData, gson.fromJson(jsonObject.get("data").toString(), type));
                    } else {
                        callback.onSuccess(gson.fromJson(jsonObject.get("data").toString(), type));
                    }
                } else {
                    // In this branch T is effectively BaseData, whatever type the caller asked
                    // for.
                    callback.onSuccess(baseData);
                }
            } else {
                // Logs the whole raw response with the server message before reporting the
                // failure.
                LogUtils.e("HTTP_RESULT_ERR", "result:" + result + ", e:" + baseData.msg);
                callback.onFailed(baseData.code, baseData.msg);
            }
        } catch (Exception e) {
            // Logs the raw input and the exception message, then reports -1 with that message,
            // which may be null.
            LogUtils.e("HTTP_RESULT_ERR", "data:" + result + ", e:" + e.getMessage());
            callback.onFailed(-1, e.getMessage());
        }
    }

}
