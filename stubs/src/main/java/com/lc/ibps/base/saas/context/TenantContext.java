/* 平台替代（stubs）：替代 ibps-base 的租户上下文，租户取自请求头 X-Tenant-Id */
package com.lc.ibps.base.saas.context;

import com.lc.ibps.base.web.context.ContextUtil;

import javax.servlet.http.HttpServletRequest;

public class TenantContext {
	private static final ThreadLocal<Boolean> TENANT_DATASOURCE = new ThreadLocal<>();

	public static String getCurrentTenantId() {
		HttpServletRequest request = ContextUtil.getRequest();
		return request == null ? null : request.getHeader("X-Tenant-Id");
	}

	public static void setTenantDatasource(boolean tenantDatasource) {
		TENANT_DATASOURCE.set(tenantDatasource);
	}

	public static void clearTenantDatasource() {
		TENANT_DATASOURCE.remove();
	}
}
