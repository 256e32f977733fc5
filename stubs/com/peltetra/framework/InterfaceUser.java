// Stand-in for the host framework's user plug-in interface: the members the user plug-in implements.
package com.peltetra.framework;

public interface InterfaceUser {
    String getPluginId();
    String getPluginVersion();
    String getSDKVersion();
    String getUserID();
    boolean isLogined();
    boolean isSupportFunction(String function);
    void login();
    void setDebugMode(boolean debug);
    void setGameUserInfo(GameUserInfo info);
    String getLoginUserType();
    String getUserIDPrefix();
    String getUserIDWithPrefix();
}
