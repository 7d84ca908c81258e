/*
 * Rewrites result rows in place for display or export, using each column's template field to
 * decide how its value is shown. Selector, current-user and current-org fields turn
 * comma-separated ids into names through the organization service. All other typed values go to
 * JacksonFormDefDataBuilder.getFieldValue, which also receives the export flag and the whole row.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.data.persistence.entity.DataTemplateFieldPo;
import com.lc.ibps.org.api.IPartyEntityService;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * 表单数据转义
 */
public class FormDefDataTransBuilder {

	/**
	 * 原地转义：选项类值转为标签，选择器、当前用户、当前组织的id转为名称
	 */
	public static void transfer(List<Map<String, Object>> rows, Map<String, DataTemplateFieldPo> fieldMap, List<Map<String, Object>> fields, boolean isExport) {
		IPartyEntityService partyService = AppUtil.getBean(IPartyEntityService.class);
		for (Map<String, Object> row : rows) {
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				DataTemplateFieldPo field = fieldMap.get(entry.getKey());
				// Columns without a template field, and null values, are left as they are.
				if (field == null || entry.getValue() == null) {
					continue;
				}
				String type = field.getFieldType();
				if (FieldType.SELECTOR.key().equals(type) || FieldType.CURRENT_USER.key().equals(type) || FieldType.CURRENT_ORG.key().equals(type)) {
					StringJoiner names = new StringJoiner(",");
					for (String id : StringUtil.split(entry.getValue().toString(), ",")) {
						// An id with no resolvable name is kept as written. For example, 1,2 with
						// only 1 known becomes name1,2.
						names.add(StringUtil.defaultString(partyService.getNameById(id).getData(), id));
					}
					// entry.setValue is allowed during iteration because it does not change the
					// map's structure.
					entry.setValue(names.toString());
				} else {
					entry.setValue(JacksonFormDefDataBuilder.getFieldValue(entry.getValue(), type, field.getFieldOptions(), isExport, row));
				}
			}
		}
	}
}
