/* 平台替代（stubs）：替代 ibps-base 的日期工具 */
package com.lc.ibps.base.core.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
