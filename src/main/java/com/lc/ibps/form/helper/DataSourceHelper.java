/*
 * Lists the data sources this service may use. That is at most the default source, described from
 * the spring.datasource properties.
 */
package com.lc.ibps.form.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.saas.utils.TenantDatasourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源帮助类
 */
public class DataSourceHelper {

	/**
	 * 当前可用的数据源：本服务的数据源，租户模式下须经授权
	 */
	public static List<DataSourceVo> findAuthDataSource() {
		List<DataSourceVo> list = new ArrayList<>();
		String alias = DataSourceUtil.getDefaultDsAlias();
		// Tenant checks apply only when tenancy is enabled and the current tenant id is not
		// "-999". Otherwise the default source is returned without an authorization check.
		boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
		// A tenant without authorization for the default alias gets an empty list rather than an
		// error.
		if (isTenant && !TenantDatasourceUtil.isAuth(alias)) {
			return list;
		}
		DataSourceVo vo = new DataSourceVo();
		vo.setAlias(alias);
		vo.setName("默认数据源");
		vo.setUrl(AppUtil.getProperty("spring.datasource.url", String.class, ""));
		vo.setDbType(StringUtil.substringBetween(vo.getUrl(), ":", ":"));
		vo.setUserName(AppUtil.getProperty("spring.datasource.username", String.class, ""));
		vo.setPassword(AppUtil.getProperty("spring.datasource.password", String.class, ""));
		list.add(vo);
		return list;
	}
}
