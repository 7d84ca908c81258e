/* 平台替代（stubs）：替代 ibps-base 的字符串工具 */
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringUtil extends StringUtils {

	/**
	 * 拼接，null按空串
	 */
	public static String build(Object... values) {
		return join(values);
	}
}
