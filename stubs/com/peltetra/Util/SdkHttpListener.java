// Stand-in for the host framework's HTTP result listener: receives the body of a framework server call.
package com.peltetra.Util;

public interface SdkHttpListener {
    void onResponse(String response);
    void onError();
}
