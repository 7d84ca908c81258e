/* 平台替代（stubs）：替代 ibps-base 的处理器校验工具 */
package com.lc.ibps.base.framework.validation.handler;

import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;

import java.util.concurrent.TimeUnit;

public class HandlerValidationUtil {

	/**
	 * 唯一性校验器：同一类型下的键在超时前只能通过一次（超时为空时至重启）
	 */
	public static IHandlerValidator<UniqueHandlerValidation> createUniqueHandlerValidator(String key, String type, Long timeout, TimeUnit unit) {
		return new UniqueHandlerValidation(type, timeout, unit);
	}
}
