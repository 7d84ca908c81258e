/* 平台替代（stubs）：替代 ibps-base 的动态数据源工具，本服务只有一个数据源 */
package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.core.util.AppUtil;

import javax.sql.DataSource;

public class DataSourceUtil {
	private static final String DEFAULT_DS_ALIAS = "dataSource_Default";

	public static String getDefaultDsAlias() {
		return DEFAULT_DS_ALIAS;
	}

	/**
	 * 别名对应的数据源，未知别名为null
	 */
	public static DataSource getDataSource(String alias) {
		return DEFAULT_DS_ALIAS.equals(alias) ? AppUtil.getBean(DataSource.class) : null;
	}
}
