/* 平台替代（stubs）：替代 ibps-base 的数据日志工具 */
package com.lc.ibps.base.framework.data.logger.utils;

import com.lc.ibps.base.core.util.string.StringUtil;

public class DataLogUtil {

	/**
	 * 首字母大写
	 */
	public static String firstWordsToUpperCase(String s) {
		return StringUtil.capitalize(s);
	}
}
