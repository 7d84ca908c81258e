/* 平台替代（stubs）：替代 ibps-bo 的业务对象属性与列的绑定（读自 IBPS_BO_ATTR） */
package com.lc.ibps.base.bo.persistence.entity;


import lombok.Data;

@Data
public class BoAttrColumnPo {
	private String id;
	private String defId;
	private String code;
	private String name;
	private String columnName;
}
