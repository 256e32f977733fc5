package com.lanrenia.welfareh5sdk.oaid;

import android.app.Application;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.lang.reflect.Method;

/**
 * 读取设备提供的OAID（系统自带的 com.android.id 接口），保存为 DEVICE_OAID
 */
public class AndroidOAIDAPI {
    private static final AndroidOAIDAPI instance = new AndroidOAIDAPI();

    public static AndroidOAIDAPI getInstance() {
        return instance;
    }

    /**
     * Looks up the provider class by reflection, so the code runs on devices that lack it. There
     * Class.forName throws, the catch below logs it, and nothing is stored.
     */
    public void initApplication(Application application) {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Method getOAID = provider.getMethod("getOAID", android.content.Context.class);
            String oaid = (String) getOAID.invoke(provider.newInstance(), application);
            // Empty or null results are skipped, so a previously saved DEVICE_OAID is not
            // overwritten with nothing.
            if (!TextUtils.isEmpty(oaid)) {
                SPUtil.save(application, "DEVICE_OAID", oaid);
            }
        } catch (Exception e) {
            // Any exception from the lookup or invoke ends here; the caller never sees a failure.
            LogUtils.d("设备不提供OAID: " + e);
        }
    }
}
