/*
 * Shapes table configurations, physical tables and columns into string maps for responses, and
 * builds or re-syncs field configurations from database column metadata. Every column-to-field
 * copy goes through fill. fill sets name, type, length, the primary-key and nullability flags as
 * Y/N, and the bound attribute code found by a case-insensitive column-name match.
 */
package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 表配置、物理表、列、字段的返回数据构建
 */
public class TableDataBuilder {

	public static List<Map<String, String>> buildTableConfig(List<TableConfigPo> list) {
		List<Map<String, String>> rs = new ArrayList<>();
		for (TableConfigPo po : list) {
			Map<String, String> map = new HashMap<>();
			map.put("id", po.getId());
			map.put("tableName", po.getTableName());
			map.put("comment", po.getComment());
			rs.add(map);
		}
		return rs;
	}

	/**
	 * 按表名排序
	 */
	public static List<Map<String, String>> buildTable(String dsAlias, Map<String, String> tableMap) {
		List<Map<String, String>> rs = new ArrayList<>();
		// Copying into a TreeMap orders tables by natural string order. For example, B_T comes
		// before a_t, since uppercase letters sort first.
		new TreeMap<>(tableMap).forEach((name, comment) -> {
			Map<String, String> map = new HashMap<>();
			map.put("dsAlias", dsAlias);
			map.put("name", name);
			map.put("comment", comment);
			rs.add(map);
		});
		return rs;
	}

	/**
	 * 列名包含columnName（忽略大小写）的列
	 */
	public static List<Map<String, String>> buildColumn(List<Column> columns, List<BoAttrColumnPo> acList, String columnName) {
		List<Map<String, String>> rs = new ArrayList<>();
		for (Column column : columns) {
			// Only the column name is matched. For example, the filter id keeps both ID_ and
			// USER_ID.
			if (!StringUtil.containsIgnoreCase(column.getName(), columnName)) {
				continue;
			}
			Map<String, String> map = new HashMap<>();
			map.put("name", column.getName());
			map.put("comment", column.getComment());
			map.put("type", column.getColumnType());
			map.put("attrCode", attrCode(acList, column.getName()));
			rs.add(map);
		}
		return rs;
	}

	public static List<FieldConfigPo> buildField(List<Column> columns, List<BoAttrColumnPo> acList) {
		List<FieldConfigPo> rs = new ArrayList<>();
		for (Column column : columns) {
			rs.add(newField(column, acList));
		}
		return rs;
	}

	/**
	 * 按列同步fields：保留并刷新有列的字段（注释保留），去掉无列的字段，追加新列
	 */
	public static void buildField(List<Column> columns, List<BoAttrColumnPo> acList, List<FieldConfigPo> fields) {
		// Keys are upper-cased so that field names and column names match regardless of case.
		Map<String, Column> columnMap = new HashMap<>();
		columns.forEach(column -> columnMap.put(column.getName().toUpperCase(), column));
		// Fields with no name or no matching column are dropped first, so the lookup below finds a
		// column for every field that remains.
		fields.removeIf(field -> field.getName() == null || !columnMap.containsKey(field.getName().toUpperCase()));
		for (FieldConfigPo field : fields) {
			// Removing each matched column from the map leaves behind only the columns that no
			// field covers.
			fill(field, columnMap.remove(field.getName().toUpperCase()), acList);
		}
		// Iterating the original list rather than the map appends new fields in column order. For
		// example, fields [A, X] with columns [a, b]: X is dropped, A is refreshed from a, and b
		// is appended, giving [A, b].
		for (Column column : columns) {
			if (columnMap.containsKey(column.getName().toUpperCase())) {
				fields.add(newField(column, acList));
			}
		}
	}

	private static FieldConfigPo newField(Column column, List<BoAttrColumnPo> acList) {
		FieldConfigPo field = new FieldConfigPo();
		// Only new fields take the column comment; refreshed fields keep theirs, because fill
		// never sets comment.
		field.setComment(column.getComment());
		fill(field, column, acList);
		return field;
	}

	private static void fill(FieldConfigPo field, Column column, List<BoAttrColumnPo> acList) {
		field.setName(column.getName());
		field.setType(column.getColumnType());
		field.setLength(column.getLength());
		// Boolean.TRUE.equals maps a null flag to N as well as false.
		field.setIsPk(Boolean.TRUE.equals(column.getIsPk()) ? "Y" : "N");
		field.setIsNull(Boolean.TRUE.equals(column.getIsNull()) ? "Y" : "N");
		field.setAttrCode(attrCode(acList, column.getName()));
	}

	/**
	 * 绑定该列的业务对象属性编码
	 */
	private static String attrCode(List<BoAttrColumnPo> acList, String columnName) {
		if (acList != null) {
			for (BoAttrColumnPo ac : acList) {
				// The first binding whose column name matches case-insensitively wins. A null
				// acList or no match yields null.
				if (columnName.equalsIgnoreCase(ac.getColumnName())) {
					return ac.getCode();
				}
			}
		}
		return null;
	}
}
