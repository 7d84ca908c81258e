/*
 * Row model for a data template: id, key and name.
 */
package com.lc.ibps.form.data.persistence.entity;

import lombok.Data;

/**
 * 数据模板
 */
@Data
public class DataTemplatePo {
	private String id;
	private String key;
	private String name;
}
