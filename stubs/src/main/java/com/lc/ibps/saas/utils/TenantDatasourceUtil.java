/* 平台替代（stubs）：替代 ibps-saas 的租户数据源授权工具，授权别名取自属性 db.tenant.<租户id>.datasources */
package com.lc.ibps.saas.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.saas.context.TenantContext;

import java.util.Arrays;

public class TenantDatasourceUtil {

	public static boolean isAuth(String alias) {
		String aliases = AppUtil.getProperty("db.tenant." + TenantContext.getCurrentTenantId() + ".datasources", String.class, "");
		return Arrays.asList(aliases.split("\\s*,\\s*")).contains(alias);
	}
}
