// Stand-in for the host framework's IAPWrapper: order-id request to the framework server and
// delivery of pay plug-in results to the game.
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

public class IAPWrapper {

    /** The game's receiver of pay plug-in results. */
    public interface PayResultListener {
        void onPayResult(InterfaceIAP plugin, int code, String msg);
    }

    private static volatile PayResultListener sListener;

    public static void setPayResultListener(PayResultListener listener) {
        sListener = listener;
    }

    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        Log.i(PluginWrapper.TAG, "pay result: code=" + code + " msg=" + msg);
        PayResultListener listener = sListener;
        if (listener != null) {
            listener.onPayResult(adapter, code, msg);
        }
    }

    public static Hashtable<String, String> formatPayRequestData(String productPrice, String roleID,
            String serverID, String userID, String productID, String productName, String coinNum,
            String productType, String productCount, String ext) {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("product_price", UserWrapper.orEmpty(productPrice));
        data.put("role_id", UserWrapper.orEmpty(roleID));
        data.put("server_id", UserWrapper.orEmpty(serverID));
        data.put("user_id", UserWrapper.orEmpty(userID));
        data.put("product_id", UserWrapper.orEmpty(productID));
        data.put("product_name", UserWrapper.orEmpty(productName));
        data.put("coin_num", UserWrapper.orEmpty(coinNum));
        data.put("product_type", UserWrapper.orEmpty(productType));
        data.put("product_count", UserWrapper.orEmpty(productCount));
        data.put("ext", UserWrapper.orEmpty(ext));
        return data;
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> payInfo, SdkHttpListener listener) {
        RSDKIAP.getInstance().startPay();
        FrameworkHttp.post("framework/order_id", payInfo, listener);
    }

    /** {"status":"ok","data":{"order_id"}} -> info; null otherwise. */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"ok".equals(json.optString("status"))) {
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            info.orderId = json.getJSONObject("data").getString("order_id");
            return info;
        } catch (JSONException | NullPointerException e) {
            Log.w(PluginWrapper.TAG, "bad order id answer: " + response);
            return null;
        }
    }
}
