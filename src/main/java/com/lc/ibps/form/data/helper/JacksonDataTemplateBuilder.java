/*
 * Converts raw template field definitions into DataTemplateFieldPo objects keyed by field name.
 * getFormFieldByThridParty maps every definition. getFormFieldByDataset starts from that map,
 * drops names missing from the dataset tree, and takes type and options from a display-column map
 * entry of the same name.
 */
package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.form.data.persistence.entity.DataTemplateFieldPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 数据模板字段构建
 */
public class JacksonDataTemplateBuilder {

	/**
	 * 数据集中存在的模板字段：字段名 -> 字段；同名显示列给出类型及选项
	 */
	public static Map<String, DataTemplateFieldPo> getFormFieldByDataset(List<Map<String, Object>> fields, List<DatasetTreeVo> tree, Map<String, DataTemplateFieldPo> displayMaps) {
		Map<String, DataTemplateFieldPo> map = getFormFieldByThridParty(fields);
		// retainAll on the key set removes entries from the backing map. For example, fields a, b,
		// c checked against tree nodes b, c, d leave b and c.
		map.keySet().retainAll(tree.stream().map(DatasetTreeVo::getName).collect(Collectors.toSet()));
		map.forEach((name, field) -> {
			DataTemplateFieldPo display = displayMaps == null ? null : displayMaps.get(name);
			if (display != null) {
				field.setFieldType(display.getFieldType());
				field.setFieldOptions(display.getFieldOptions());
			}
		});
		return map;
	}

	/**
	 * 全部模板字段：字段名 -> 字段
	 */
	public static Map<String, DataTemplateFieldPo> getFormFieldByThridParty(List<Map<String, Object>> fields) {
		Map<String, DataTemplateFieldPo> map = new HashMap<>();
		for (Map<String, Object> f : fields) {
			DataTemplateFieldPo field = new DataTemplateFieldPo();
			field.setName(MapUtil.getString(f, "name"));
			field.setLabel(MapUtil.getString(f, "label"));
			field.setFieldType(MapUtil.getString(f, "field_type"));
			// Options are kept as a JSON string of whatever field_options holds.
			field.setFieldOptions(JacksonUtil.toJsonString(f.get("field_options")));
			// A later definition with the same name replaces the earlier one.
			map.put(field.getName(), field);
		}
		return map;
	}
}
