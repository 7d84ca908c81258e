/* 平台替代（stubs）：替代 ibps-base 的对象拷贝工具 */
package com.lc.ibps.base.core.util;

public class BeanCopier {

	public static Object copy(Object o) {
		return BeanUtils.copy(o);
	}
}
