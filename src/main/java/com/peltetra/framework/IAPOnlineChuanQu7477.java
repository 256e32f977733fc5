/*
 * Runs an in-app purchase through the shared ChuanQu7477Wrapper singleton and WelfareH5SDK. The
 * constructor starts SDK initialization on the main thread. Later, payForProduct checks init,
 * network and login state on the main thread, logging in first if needed. getPayOrderId then
 * normalizes the product fields and asks the server for an order id; on success it hands the same
 * map to payInSDK, which builds role and order objects and calls the SDK pay. Outcomes are
 * reported through payResult to IAPWrapper with this instance as the adapter, and the server's
 * order id is kept in mOrderId for getOrderId and payInSDK.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

/**
 * 在线支付实现
 */
public class IAPOnlineChuanQu7477 implements InterfaceIAP {
    private static final String LOG_TAG = "IAPOnlineChuanQu7477";
    private final Context mContext;
    private final InterfaceIAP mAdapter;
    /**
     * Set only when the order server returns parsable order data, so it stays null until the first
     * successful order; each later success overwrites it.
     */
    private String mOrderId;

    /**
     * payInSDK casts this context to Activity, so it must be an Activity for a pay to reach the
     * SDK.
     */
    public IAPOnlineChuanQu7477(Context context) {
        mContext = context;
        mAdapter = this;
        Hashtable<String, String> curCPInfo = Wrapper.getDeveloperInfo();
        // Initialization is posted to the main thread and may not be finished when the constructor
        // returns; payForProduct checks isInited and reports code 1 if it is not.
        configDeveloperInfo(curCPInfo);//解析cfg
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return ChuanQu7477Wrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return ChuanQu7477Wrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return ChuanQu7477Wrapper.getInstance().getSDKVersion();
    }
    

    @Override
    public void payForProduct(final Hashtable<String, String> curCPInfo) {
    	LogD("7477 payForProduct(" + curCPInfo.toString() + ")invoked!");
        // The method returns at once; the checks and any login prompt run on the main thread, and
        // the outcome is reported only through payResult.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
               // Checks run in the order init, network, login; the first failing one ends the pay,
               // with code 1 for init and 3 for network.
               if (!ChuanQu7477Wrapper.getInstance().isInited()){
                   payResult(1,"init fail");
                   return;
               }
               //没有网络
                if (!ChuanQu7477Wrapper.getInstance().networkReachable(mContext)){
                    payResult(3,"Network not available!");
                    return;
                }

                Log.d(LOG_TAG,"支付"+ChuanQu7477Wrapper.getInstance().isLogined());
                //判断是否登录
                if (ChuanQu7477Wrapper.getInstance().isLogined()){
                    getPayOrderId(curCPInfo);
                }else {
                    // When no user is logged in, the order request waits for a successful login; a
                    // failed login reports code 1 with the login message.
                    ChuanQu7477Wrapper.getInstance().userLogin(new ILoginCallback() {
                        @Override
                        public void onFailed(int code, String msg) {
                            payResult(1,"login fail,msg:" + msg);
                        }

                        @Override
                        public void onSuccessed(int code, String msg) {
                            getPayOrderId(curCPInfo);
                        }
                    });
                }
            }
        });
    }
    /**
     * 获取orderId
     */
    private void getPayOrderId(final Hashtable<String, String> curCPInfo) {
        String productID = curCPInfo.get("Product_Id");
        String productName = curCPInfo.get("Product_Name");
        String productPrice = curCPInfo.get("Product_Price");
        String productCount = curCPInfo.get("Product_Count");
        String roleID = curCPInfo.get("Role_Id");
        String roleName = curCPInfo.get("Role_Name");
        String serverID = curCPInfo.get("Server_Id");
        String extReserved = curCPInfo.get("EXT");
        String coinNum = curCPInfo.get("Coin_Num");
        String productType = curCPInfo.get("Product_Type");
        // These seven fields are required, and a missing one ends the pay with code 4. Coin_Num
        // and Product_Type may be null and are passed on as they are.
        if (productID == null || productName == null || productPrice == null || productCount == null
                || roleID == null || roleName == null || serverID == null) {
        	LogD("something is null");
        	payResult(4, "something is null");
            return;
        }
        if (extReserved == null) {
            extReserved = "";
        }
        // Counts below 1 and prices below 0.01 are raised to those floors before the total is
        // taken.
        int _productCount = Integer.parseInt(productCount);
        if (_productCount < 1) {
            _productCount = 1;
        }
        float _productPrice = Float.parseFloat(productPrice);
        if (_productPrice < 0.01f) {
            _productPrice = 0.01f;
        }

        // Product_Price becomes the total for all units. Price "6" with count "3" gives 18.0,
        // formatted as "18.00"; price "0" with count "0" becomes 0.01 × 1, or "0.01".
        _productPrice = _productPrice * _productCount;
        // Locale.US fixes the decimal separator as a dot, so Double.parseDouble in payInSDK can
        // read the value back whatever the device locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        productPrice = df.format(_productPrice);
        productCount = String.valueOf(_productCount);

        // The caller's map is updated in place, so payInSDK, which receives the same map, sends
        // the total price and the defaulted EXT.
        curCPInfo.put("Product_Price", productPrice);
        curCPInfo.put("Product_Count", productCount);
        curCPInfo.put("EXT", extReserved);
        Hashtable<String, String> payInfo = IAPWrapper.formatPayRequestData(productPrice, roleID, serverID,
                ChuanQu7477Wrapper.getInstance().getUserID(), productID, productName, coinNum,
                productType, productCount,extReserved);


        // The order URL is looked up in the SDK parameters by this plugin's name.
        payInfo.put("r_order_url", Wrapper.getSDKParm_r_order_url(ChuanQu7477Wrapper.getInstance().getPluginName()));
        IAPWrapper.getPayOrderId(mContext, payInfo, new SdkHttpListener() {
            /**
             * 下单成功回调
             * @param response
             */
            @Override
            public void onResponse(String response) {
                LogD("getPayOrderId onResponse:" +response);
                //解析返回结果
                GetOrderIdCallbackDataInfo orderData = IAPWrapper.handlerGetOrderIdDataFromServer(response);
                // A null parse result counts as a failed order and reports code 1 with "status
                // error".
                if (orderData != null){
                    mOrderId = orderData.orderId;
                    //状态重置
                	RSDKIAP.getInstance().resetPayState();
                    payInSDK(curCPInfo);
                }else {
                    payResult(1, "status error");
                }

            }
            /**
             * 下单失败回调
             */
            @Override
            public void onError() {
            	RSDKIAP.getInstance().resetPayState();//状态重置
                LogD("-------- PayOrderId onError -------");
                payResult(1, "getPayOrderId onError");
            }
        });
    }
    
    /**
     * 调起7477支付
     * @param productInfo
     */
    private void payInSDK(final Hashtable<String, String> productInfo){
        // The try covers only posting the runnable. Exceptions thrown inside run happen later on
        // the main thread and are not caught here; run handles only its own NumberFormatException.
        try {
            LogD("pay params:" +productInfo);
            PluginWrapper.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // Role_Level and Role_Vip_Level must hold integers. They are not among the
                    // fields checked in getPayOrderId; other values end the pay with code 1.
                    String roleID = productInfo.get("Role_Id");
                    String roleName = productInfo.get("Role_Name");
                    String roleLevel = productInfo.get("Role_Level");
                    String serverID = productInfo.get("Server_Id");
                    String productID = productInfo.get("Product_Id");
                    String productName = productInfo.get("Product_Name");
                    String productPrice = productInfo.get("Product_Price");
                    String extReserved = productInfo.get("EXT");
                    String vipLevel = productInfo.get("Role_Vip_Level");

                    //角色信息
                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    gameRoleInfo.setServerID(serverID);
                    gameRoleInfo.setServerName("default");
                    // The server start, role creation and last login times are all filled with the
                    // current time in milliseconds, as strings.
                    gameRoleInfo.setServerStartTime("" + System.currentTimeMillis());
                    gameRoleInfo.setGameRoleName(roleName);
                    gameRoleInfo.setGameRoleID(roleID);
                    try {
                        gameRoleInfo.setGameRoleLevel(Integer.parseInt(roleLevel));
                        gameRoleInfo.setVipLevel(Integer.parseInt(vipLevel));
                    } catch (NumberFormatException e) {
                        LogE("payInSDK error", e);
                        payResult(1, "payInSDK error");
                        return;
                    }
                    gameRoleInfo.setGameBalance("0");//角色余额，若没有则传“0”
                    gameRoleInfo.setPartyName("default");//帮派，若没有则传“default”即可
                    gameRoleInfo.setCreateRoleTime("" + System.currentTimeMillis());//创角时间
                    gameRoleInfo.setGameRolePower("default");//角色战力
                    gameRoleInfo.setRoleAccumulatesRecharge("default");//角色累计充值
                    gameRoleInfo.setRoleRechargeDay("default");//上次充值的天数
                    gameRoleInfo.setRoleCumulativeLoginDays("default");//游戏角色累计登录天数
                    gameRoleInfo.setRoleLastLoginTime("" + System.currentTimeMillis());//最后一次登录时间

                    //订单信息
                    OrderInfo orderInfo = new OrderInfo();
                    //CP订单号，在cp方惟一标示
                    orderInfo.setcPOrderID(mOrderId);
                    //商品id，由开发商提供
                    orderInfo.setProductID(productID);
                    //商品名称，由开发商提供
                    orderInfo.setProductName(productName);
                    //商品描述，由开发商提供
                    orderInfo.setProductDesc("default");
                    //商品类型
                    orderInfo.setItemTypes("7477");
                    //virtualPrice
                    orderInfo.setPrice(0.0);
                    //实际金额
                    orderInfo.setAmount(Double.parseDouble(productPrice));
                    //玩家充值商品兑换内购币汇率
                    orderInfo.setExchangeRate(0);
                    //私点购买币种CNY（人民币）
                    orderInfo.setCurrencyCode("CNY");
                    //额外参数  回调返回
                    orderInfo.setExtrasParams(extReserved);
                    //支付渠道
                    orderInfo.setPayChannel(7477);
                    // The order sent carries mOrderId from the server reply as its CP order id and
                    // Double.parseDouble of the reformatted total as its amount, so "18.00"
                    // becomes 18.0; the virtual price and exchange rate are zero. No payResult is
                    // sent on this path after the call.
                    WelfareH5SDK.getSDK().pay((Activity) mContext,gameRoleInfo,orderInfo);
                }
            });
        } catch (Exception e) {
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }

    }
    @Override
    public void setDebugMode(boolean debug) {
        LogD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    
    /**
     * 初始化
     * @param curCPInfo
     */
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
    	LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Login results that arrive during initialization are forwarded as pay results: 5
                // on success, 6 on failure.
                ILoginCallback iLoginCallback = new ILoginCallback() {
                    @Override
                    public void onFailed(int code, String msg) {
                        payResult(6,msg);
                    }

                    @Override
                    public void onSuccessed(int code, String msg) {
                        payResult(5,msg);
                    }
                };
                // A false return from initSDK also reports code 6, right away and without waiting
                // for the callback.
                if(!ChuanQu7477Wrapper.getInstance().initSDK(mContext, "IAPOnlineChuanqu7477", curCPInfo, mAdapter,iLoginCallback)){
                	payResult(6,"initSDK false");
                }
            }
        });
    }

    /**
     * Passes the state code and message to IAPWrapper, with this instance as the adapter.
     */
    public void payResult(int state, String msg) {
        LogD("payResult( " + state + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(mAdapter, state, msg);
    }
    /**
     * Logs the stack trace when an exception is given, otherwise only the message.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }
    /**
     * A failure while logging is caught and passed to LogE rather than thrown to the caller.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

}
