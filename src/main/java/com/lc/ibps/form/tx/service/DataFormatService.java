/*
 * Runs a one-pass rewrite over every form definition's design JSON, normalizing the panel lists of
 * collapse and steps fields. formatCollapse reads the id and design of each IBPS_FORM_DEF row and
 * hands the top-level fields list to formatFields. It writes the re-serialized design back only
 * when that walk reports a change. formatFields edits the parsed maps in place and recurses into
 * each panel's children, so nested collapses are normalized too.
 */
package com.lc.ibps.form.tx.service;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 数据处理服务
 */
@Service
public class DataFormatService {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 规范所有表单的折叠面板和步骤条：面板为字符串时转为{label}，补全name和children，递归处理children；只回写有变化的表单
	 */
	public void formatCollapse() {
		// All rows are loaded into memory before any update is issued.
		List<String[]> rows = jdbcTemplate.query("SELECT ID_, DESIGN_TEMPLATE_ FROM IBPS_FORM_DEF",
				(rs, i) -> new String[] { rs.getString(1), rs.getString(2) });
		for (String[] row : rows) {
			// Rows with a blank design are skipped without parsing.
			if (StringUtil.isBlank(row[1])) {
				continue;
			}
			Map<String, Object> design = JacksonUtil.toMap(row[1]);
			if (formatFields(design.get("fields"))) {
				jdbcTemplate.update("UPDATE IBPS_FORM_DEF SET DESIGN_TEMPLATE_ = ? WHERE ID_ = ?", JacksonUtil.toJsonString(design), row[0]);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private boolean formatFields(Object fields) {
		boolean changed = false;
		// Input that is not a list, including a missing fields or children value, counts as
		// unchanged.
		if (!(fields instanceof List)) {
			return false;
		}
		for (Object item : (List<Object>) fields) {
			if (!(item instanceof Map)) {
				continue;
			}
			Map<String, Object> field = (Map<String, Object>) item;
			Object type = field.get("field_type");
			// Only collapse or steps fields whose options hold a columns list are touched. The
			// pattern variable options is bound only when its instanceof test succeeds.
			if (!("collapse".equals(type) || "steps".equals(type)) || !(field.get("field_options") instanceof Map<?, ?> options)
					|| !(options.get("columns") instanceof List)) {
				continue;
			}
			List<Object> columns = (List<Object>) options.get("columns");
			for (int i = 0; i < columns.size(); i++) {
				// A plain string panel becomes {label: string} and then falls through to the map
				// handling below in the same iteration.
				if (columns.get(i) instanceof String label) {
					Map<String, Object> panel = new LinkedHashMap<>();
					panel.put("label", label);
					columns.set(i, panel);
					changed = true;
				}
				// Elements that are neither strings nor maps are left as they are.
				if (!(columns.get(i) instanceof Map)) {
					continue;
				}
				Map<String, Object> panel = (Map<String, Object>) columns.get(i);
				if (BeanUtils.isEmpty(panel.get("name"))) {
					// Names come from the field name and the 1-based position. For example, panel
					// index 0 of field c1 gets the name c1_1.
					panel.put("name", field.get("name") + "_" + (i + 1));
					changed = true;
				}
				if (panel.get("children") == null) {
					panel.put("children", new ArrayList<>());
					changed = true;
				}
				// The non-short-circuit |= keeps any earlier change while still recursing into
				// every panel's children.
				changed |= formatFields(panel.get("children"));
			}
		}
		return changed;
	}
}
