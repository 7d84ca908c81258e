/*
 * One column node of a dataset field tree. The generated constructor takes name, label, object
 * name and data type, in that order.
 */
package com.lc.ibps.form.data.persistence.vo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 数据集字段树节点
 */
@Data
@AllArgsConstructor
public class DatasetTreeVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	/** 所属对象（表名） */
	private String objName;
	private String dataType;
}
