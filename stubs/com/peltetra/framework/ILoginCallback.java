// Stand-in for the host framework's login callback.
package com.peltetra.framework;

public interface ILoginCallback {
    void onFailed(int code, String msg);
    void onSuccessed(int code, String msg);
}
