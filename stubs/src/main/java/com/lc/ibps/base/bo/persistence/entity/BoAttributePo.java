/* 平台替代（stubs）：替代 ibps-bo 的业务对象属性 */
package com.lc.ibps.base.bo.persistence.entity;


import lombok.Data;

@Data
public class BoAttributePo {
	private String id;
	private String defId;
	private String code;
	private String name;
	private String dataType;
	private Integer precision;
}
