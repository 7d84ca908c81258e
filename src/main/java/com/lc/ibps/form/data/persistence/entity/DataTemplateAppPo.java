/*
 * Row model for a mobile data template that ties a named JSON payload to a template key with a Y/N
 * default flag.
 */
package com.lc.ibps.form.data.persistence.entity;

import java.util.Date;

import lombok.Data;

/**
 * 数据模板-移动端
 */
@Data
public class DataTemplateAppPo {
	private String id;
	private String name;
	private String templateKey;
	/** 是否默认 Y/N */
	private String isDefault;
	/** 模板数据（JSON） */
	private String data;
	private String createBy;
	private Date createTime;
}
