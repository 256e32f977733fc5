/*
 * Runs WelfareH5SDK's application-level initialization once the process Application is created,
 * after the superclass onCreate.
 */
package com.peltetra.framework;

import android.app.Application;

import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;

/**
 *
 * 添加Application[可选将业务代码放入application时，务必检查属性是否存在application的声明]
 */
public class ChuanQu7477Application extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化
		WelfareH5SDK.getSDK().initApplication(this);
	}
}
