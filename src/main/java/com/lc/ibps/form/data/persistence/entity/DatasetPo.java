/*
 * Row model for a dataset; its type decides whether from is read as a table or a URL.
 */
package com.lc.ibps.form.data.persistence.entity;

import lombok.Data;

/**
 * 数据集
 */
@Data
public class DatasetPo {
	private String id;
	private String key;
	private String name;
	/** 类型：bo、table、thirdParty */
	private String type;
	/** 表名，第三方数据集为URL */
	private String from;
}
