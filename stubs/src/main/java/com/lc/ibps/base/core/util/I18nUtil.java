/* 平台替代（stubs）：替代 ibps-base 的国际化工具，读取 messages.properties */
package com.lc.ibps.base.core.util;

import org.springframework.context.i18n.LocaleContextHolder;

public class I18nUtil {

	public static String getMessage(String key, Object... args) {
		return AppUtil.getApplicationContext().getMessage(key, args, key, LocaleContextHolder.getLocale());
	}
}
