/* 平台替代（stubs）：替代 ibps-base 的物理表元数据接口 */
package com.lc.ibps.base.framework.table;

import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.List;
import java.util.Map;

public interface ITableMeta {

	/**
	 * 名称包含name（忽略大小写，空为全部）的表和视图：表名 -> 注释
	 */
	Map<String, String> getTablesByName(String name);

	List<Column> getColumnsByTableName(String tableName);

	/**
	 * 0或1个表，含列
	 */
	List<Table> getTableModelByName(String tableName);

	/**
	 * 为当前线程切换数据源
	 */
	void setCurrentAlias(String alias);

	void removeCurrentAlias();
}
