/* 平台替代（stubs）：替代 ibps-base 的请求签名注解；签名校验属于网关，此处仅为标记 */
package com.lc.ibps.base.framework.request.signature.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Signature {
}
