/* 平台替代（stubs）：替代 ibps-base 的Map取值工具 */
package com.lc.ibps.base.core.util;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MapUtil {

	public static Object get(Map<?, ?> map, String key) {
		return map == null ? null : map.get(key);
	}

	/**
	 * 值为该类型时取值，否则取默认值
	 */
	public static <T> T get(Map<?, ?> map, String key, Class<T> clazz, T defaultValue) {
		Object value = get(map, key);
		return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
	}

	public static Boolean getBoolean(Map<?, ?> map, String key, Boolean defaultValue) {
		Object value = get(map, key);
		return value == null ? defaultValue : Boolean.valueOf(value.toString());
	}

	public static String getString(Map<?, ?> map, String key) {
		return getString(map, key, null);
	}

	public static String getString(Map<?, ?> map, String key, String defaultValue) {
		return getString(map, key, defaultValue, false);
	}

	/**
	 * @param blankAsDefault 空白值也取默认值
	 */
	public static String getString(Map<?, ?> map, String key, String defaultValue, boolean blankAsDefault) {
		Object value = get(map, key);
		if (value == null || (blankAsDefault && StringUtils.isBlank(value.toString()))) {
			return defaultValue;
		}
		return value.toString();
	}
}
