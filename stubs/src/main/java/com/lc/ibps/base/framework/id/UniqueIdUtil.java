/* 平台替代（stubs）：替代 ibps-base 的唯一ID生成器 */
package com.lc.ibps.base.framework.id;

import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdUtil {
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000);

	/**
	 * 进程内唯一、递增的数字串
	 */
	public static String getId() {
		return String.valueOf(SEQ.incrementAndGet());
	}
}
