/*
 * Converts one stored field value into display text, based on the field's type and its JSON
 * options.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * 表单数据值转换
 */
public class JacksonFormDefDataBuilder {

	/**
	 * 单选、下拉、复选的值转为选项标签（复选逗号分隔），日期按datefmt格式化，其它原值
	 */
	@SuppressWarnings("rawtypes")
	public static Object getFieldValue(Object value, String fieldType, String fieldOptions, boolean isExport, Map<String, Object> row) {
		// Options are parsed on every call, even for types that never use them.
		Map<String, Object> options = JacksonUtil.toMap(fieldOptions);
		if (FieldType.DATE_PICKER.key().equals(fieldType) && value instanceof Date) {
			// Only Date values are formatted; a date stored as a string passes through unchanged.
			// The pattern falls back to yyyy-MM-dd when datefmt is absent.
			return new SimpleDateFormat(MapUtil.getString(options, "datefmt", "yyyy-MM-dd", true)).format(value);
		}
		if (value == null || !(FieldType.RADIO.key().equals(fieldType) || FieldType.SELECT.key().equals(fieldType) || FieldType.CHECKBOX.key().equals(fieldType))) {
			return value;
		}
		Map<String, Object> labels = new HashMap<>();
		// Labels are keyed by val as a string, so numeric vals still match the split string
		// tokens.
		for (Object o : MapUtil.get(options, "options", List.class, new ArrayList())) {
			labels.put(MapUtil.getString((Map) o, "val"), ((Map) o).get("label"));
		}
		StringJoiner joiner = new StringJoiner(",");
		// Each comma-separated token maps to its label, and unknown tokens stay as written. For
		// example, with options 1 and 2, the value 1,3 becomes the label of 1, then 3.
		for (String v : value.toString().split(",")) {
			joiner.add(String.valueOf(labels.getOrDefault(v, v)));
		}
		return joiner.toString();
	}
}
