// Stand-in for the host framework's analytics plug-in interface: the members the analytics plug-ins implement.
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceAnalytics {
    void setCaptureUncaughtException(boolean isEnable);
    void setSessionContinueMillis(int milliseconds);
    void setDebugMode(boolean isDebugMode);
    void logEvent(String eventId);
    void logEvent(String eventId, Hashtable<String, String> paramMap);
    void logError(String errorId, String message);
    void startSession();
    void stopSession();
    void logTimedEventBegin(String eventId);
    void logTimedEventEnd(String eventId);
    String getPluginId();
    String getPluginVersion();
    String getSDKVersion();
}
