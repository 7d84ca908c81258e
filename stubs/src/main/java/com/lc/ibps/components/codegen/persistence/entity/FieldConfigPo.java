/* 平台替代（stubs）：替代 ibps-components-codegen 的字段配置 */
package com.lc.ibps.components.codegen.persistence.entity;

import lombok.Data;

@Data
public class FieldConfigPo {
	private String id;
	private String tableId;
	private String name;
	private String comment;
	private String type;
	private Integer length;
	/** Y/N */
	private String isPk;
	/** Y/N */
	private String isNull;
	private String attrCode;
	private Integer sn;
}
