/* 平台替代（stubs）：替代 ibps-base 的处理器校验错误 */
package com.lc.ibps.base.framework.validation.handler;

import java.util.ArrayList;
import java.util.List;

public class HandlerValidationErrors {
	private final List<String> errors = new ArrayList<>();

	public void addError(String error) {
		errors.add(error);
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}
}
