// Stand-in for the host framework's payment plug-in interface: the members the IAP plug-in implements.
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
    String getOrderId();
    String getPluginId();
    String getPluginVersion();
    String getSDKVersion();
    void payForProduct(Hashtable<String, String> productInfo);
    void setDebugMode(boolean debug);
}
