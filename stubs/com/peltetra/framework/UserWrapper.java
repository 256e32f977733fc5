// Stand-in for the host framework's UserWrapper: access-token request to the framework server and
// delivery of user plug-in results to the game.
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

public class UserWrapper {

    /** The game's receiver of user plug-in results. */
    public interface ActionListener {
        void onActionResult(InterfaceUser plugin, int code, String msg);
    }

    private static volatile ActionListener sListener;

    public static void setActionListener(ActionListener listener) {
        sListener = listener;
    }

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        Log.i(PluginWrapper.TAG, "user action result: code=" + code + " msg=" + msg);
        ActionListener listener = sListener;
        if (listener != null) {
            listener.onActionResult(adapter, code, msg);
        }
    }

    public static Hashtable<String, String> getAccessTokenInfo(String sdk_server_name, String token,
            String refresh_token, String pid, String user_name, String login_type, String channel,
            String login_time, String sign, String ext1, String ext2, String ext3, String ext4) {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("sdk_server_name", orEmpty(sdk_server_name));
        info.put("token", orEmpty(token));
        info.put("refresh_token", orEmpty(refresh_token));
        info.put("pid", orEmpty(pid));
        info.put("user_name", orEmpty(user_name));
        info.put("login_type", orEmpty(login_type));
        info.put("channel", orEmpty(channel));
        info.put("login_time", orEmpty(login_time));
        info.put("sign", orEmpty(sign));
        info.put("ext1", orEmpty(ext1));
        info.put("ext2", orEmpty(ext2));
        info.put("ext3", orEmpty(ext3));
        info.put("ext4", orEmpty(ext4));
        return info;
    }

    public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
        FrameworkHttp.post("framework/access_token", info, listener);
    }

    /** {"status":"ok","data":{"pid","pid_prefix","user_type"}} -> info; null otherwise. */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"ok".equals(json.optString("status"))) {
                return null;
            }
            JSONObject data = json.getJSONObject("data");
            LoginCallbackDataInfo info = new LoginCallbackDataInfo();
            info.pid = data.optString("pid");
            info.pid_prefix = data.optString("pid_prefix");
            info.user_type = data.optString("user_type");
            return info;
        } catch (JSONException | NullPointerException e) {
            Log.w(PluginWrapper.TAG, "bad access token answer: " + response);
            return null;
        }
    }

    static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
