/* 平台替代（stubs）：替代 ibps-base 的物理表模型 */
package com.lc.ibps.base.framework.table.model;

import java.util.List;

import lombok.Data;

@Data
public class Table {
	private String name;
	private String comment;
	private List<Column> columnList;
}
