// Stand-in for the analytics SDK's configuration result callback.
package com.lanrenia.sdk.analy.api;

public interface ConfigNotifier {
    void onFinish(int cmdId, String msg);
}
