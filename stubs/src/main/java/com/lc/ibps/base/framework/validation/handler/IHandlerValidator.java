/* 平台替代（stubs）：替代 ibps-base 的处理器校验接口 */
package com.lc.ibps.base.framework.validation.handler;

public interface IHandlerValidator<T> {

	HandlerValidationErrors validate(String key);
}
