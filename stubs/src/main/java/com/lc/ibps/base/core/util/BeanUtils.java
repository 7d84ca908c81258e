/* 平台替代（stubs）：替代 ibps-base 的对象工具 */
package com.lc.ibps.base.core.util;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

public class BeanUtils {

	/**
	 * null、空白字符串、空集合、空Map、空数组为空
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return StringUtils.isBlank((CharSequence) o);
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		return o.getClass().isArray() && Array.getLength(o) == 0;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/**
	 * 序列化深拷贝
	 */
	public static Object copy(Object o) {
		return SerializationUtils.clone((Serializable) o);
	}
}
