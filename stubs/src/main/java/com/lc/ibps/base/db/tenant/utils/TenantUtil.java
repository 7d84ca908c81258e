/* 平台替代（stubs）：替代 ibps-base 的租户开关工具 */
package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;

public class TenantUtil {

	public static boolean isTenantEnabled() {
		return AppUtil.getProperty("db.tenant.enabled", Boolean.class, false);
	}
}
