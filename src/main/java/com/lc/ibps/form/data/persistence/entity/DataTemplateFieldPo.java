/*
 * One template field's name, label, type and JSON options.
 */
package com.lc.ibps.form.data.persistence.entity;

import lombok.Data;

/**
 * 数据模板字段
 */
@Data
public class DataTemplateFieldPo {
	private String name;
	private String label;
	private String fieldType;
	/** 字段选项（JSON） */
	private String fieldOptions;
}
