/*
 * Keeps one install identifier in the private SharedPreferences file shared with the engine,
 * through a single eagerly created instance whose read and write methods both open that same file
 * and key.
 */
package com.obdenix.dc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置: 安装标识存于与引擎共用的缓存文件(SharedPreferences)
 */
public class GspLocalSetting {
	// 与引擎共用的缓存文件名
	public static final String ENGINE_SAME_CACHE_FILE = "gsp_engine_cache";
	// 安装标识的键
	public static final String INSTALL_KEY = "install_key";

	private static final GspLocalSetting instance = new GspLocalSetting();

	public static GspLocalSetting getInstance() {
		return instance;
	}

	/**
	 * 读取安装标识, 未存过时返回null
	 */
	public String getStringValueByKeyWithEngineSameCacheFile(Context context) {
		return getCacheFile(context).getString(INSTALL_KEY, null);
	}

	/**
	 * 保存安装标识
	 */
	public void setStringValueByKeyWithEngineSameCacheFile(Context context, String value) {
		// commit() writes to disk before it returns, so a read made straight afterwards sees the
		// new value.
		getCacheFile(context).edit().putString(INSTALL_KEY, value).commit();
	}

	private static SharedPreferences getCacheFile(Context context) {
		return context.getSharedPreferences(ENGINE_SAME_CACHE_FILE, Context.MODE_PRIVATE);
	}
}
