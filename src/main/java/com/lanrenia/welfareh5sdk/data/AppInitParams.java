package com.lanrenia.welfareh5sdk.data;

/**
 * 统计在Application中初始化时的参数
 */
public class AppInitParams {
}
