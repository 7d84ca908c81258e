/* 平台替代（stubs）：替代 ibps-base 的唯一性处理器校验 */
package com.lc.ibps.base.framework.validation.handler.impl;

import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class UniqueHandlerValidation implements IHandlerValidator<UniqueHandlerValidation> {
	/** 键 -> 失效时间（毫秒），进程内共享 */
	private static final Map<String, Long> EXPIRES = new HashMap<>();
	private final String type;
	private final Long timeout;
	private final TimeUnit unit;

	@Override
	public HandlerValidationErrors validate(String key) {
		HandlerValidationErrors errors = new HandlerValidationErrors();
		long now = System.currentTimeMillis();
		String k = type + ":" + key;
		synchronized (EXPIRES) {
			Long expire = EXPIRES.get(k);
			if (expire != null && expire > now) {
				errors.addError("重复处理：" + key);
			} else {
				EXPIRES.put(k, timeout == null ? Long.MAX_VALUE : now + unit.toMillis(timeout));
			}
		}
		return errors;
	}
}
