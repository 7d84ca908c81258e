/* 平台替代（stubs）：替代 ibps-base 的物理表列模型 */
package com.lc.ibps.base.framework.table.model;


import lombok.Data;

@Data
public class Column {
	private String name;
	private String comment;
	private String columnType;
	private Integer length;
	private Boolean isPk;
	private Boolean isNull;
	private String tableName;
}
