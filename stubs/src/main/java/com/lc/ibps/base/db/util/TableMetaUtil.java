/* 平台替代（stubs）：替代 ibps-base 的按数据源别名取表元数据工具 */
package com.lc.ibps.base.db.util;

import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.impl.JdbcTableMeta;

import javax.sql.DataSource;

public class TableMetaUtil {

	/**
	 * 该别名数据源上的表元数据，未知别名为null
	 */
	public static ITableMeta getTableMetaByDsAlias(String alias) {
		DataSource dataSource = DataSourceUtil.getDataSource(alias);
		if (dataSource == null) {
			return null;
		}
		DbContextHolder.setDataSource(alias);
		return new JdbcTableMeta(dataSource);
	}
}
