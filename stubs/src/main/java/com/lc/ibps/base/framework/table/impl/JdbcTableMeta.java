/* 平台替代（stubs）：替代 ibps-base 的物理表元数据实现，以 JDBC DatabaseMetaData 读取当前用户模式的表和列 */
package com.lc.ibps.base.framework.table.impl;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.support.DatabaseMetaDataCallback;
import org.springframework.stereotype.Component;

@Component
public class JdbcTableMeta implements ITableMeta {
	private final ThreadLocal<DataSource> current = new ThreadLocal<>();
	private final DataSource dataSource;

	public JdbcTableMeta(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public Map<String, String> getTablesByName(String name) {
		String key = name == null ? "" : name.toUpperCase();
		return meta(md -> {
			Map<String, String> map = new HashMap<>();
			try (ResultSet rs = md.getTables(md.getConnection().getCatalog(), md.getConnection().getSchema(), null, null)) {
				while (rs.next()) {
					String table = rs.getString("TABLE_NAME");
					if (table.toUpperCase().contains(key)) {
						map.put(table, rs.getString("REMARKS"));
					}
				}
			}
			return map;
		});
	}

	@Override
	public List<Column> getColumnsByTableName(String tableName) {
		List<Column> list = columns(tableName);
		return list.isEmpty() && tableName != null ? columns(tableName.toUpperCase()) : list;
	}

	@Override
	public List<Table> getTableModelByName(String tableName) {
		List<Table> tables = new ArrayList<>();
		List<Column> columns = getColumnsByTableName(tableName);
		if (!columns.isEmpty()) {
			Table table = new Table();
			table.setName(columns.get(0).getTableName());
			table.setComment(getTablesByName(table.getName()).get(table.getName()));
			table.setColumnList(columns);
			tables.add(table);
		}
		return tables;
	}

	@Override
	public void setCurrentAlias(String alias) {
		current.set(DataSourceUtil.getDataSource(alias));
	}

	@Override
	public void removeCurrentAlias() {
		current.remove();
	}

	/**
	 * 表的列（表名须完全相同），含主键、可空
	 */
	private List<Column> columns(String tableName) {
		return meta(md -> {
			String catalog = md.getConnection().getCatalog(), schema = md.getConnection().getSchema();
			Set<String> pks = new HashSet<>();
			try (ResultSet rs = md.getPrimaryKeys(catalog, schema, tableName)) {
				while (rs.next()) {
					pks.add(rs.getString("COLUMN_NAME"));
				}
			}
			List<Column> list = new ArrayList<>();
			try (ResultSet rs = md.getColumns(catalog, schema, tableName, null)) {
				while (rs.next()) {
					if (!rs.getString("TABLE_NAME").equals(tableName)) {
						continue;
					}
					Column column = new Column();
					column.setName(rs.getString("COLUMN_NAME"));
					column.setComment(rs.getString("REMARKS"));
					column.setColumnType(type(rs.getInt("DATA_TYPE")));
					column.setLength(rs.getInt("COLUMN_SIZE"));
					column.setIsPk(pks.contains(column.getName()));
					column.setIsNull(rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
					column.setTableName(tableName);
					list.add(column);
				}
			}
			return list;
		});
	}

	/**
	 * JDBC类型转为平台列类型
	 */
	private static String type(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.FLOAT, Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL:
			return "number";
		case Types.DATE, Types.TIME, Types.TIMESTAMP, Types.TIME_WITH_TIMEZONE, Types.TIMESTAMP_WITH_TIMEZONE:
			return "date";
		case Types.CLOB, Types.NCLOB:
			return "clob";
		case Types.BLOB, Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY:
			return "blob";
		default:
			return "varchar";
		}
	}

	private <T> T meta(DatabaseMetaDataCallback<T> callback) {
		DataSource ds = current.get() == null ? dataSource : current.get();
		try (Connection conn = ds.getConnection()) {
			return callback.processMetaData(conn.getMetaData());
		} catch (Exception e) {
			throw new BaseException(e);
		}
	}
}
