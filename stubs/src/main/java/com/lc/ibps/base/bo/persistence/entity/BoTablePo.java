/* 平台替代（stubs）：替代 ibps-bo 的业务对象绑定表 */
package com.lc.ibps.base.bo.persistence.entity;


import lombok.Data;

@Data
public class BoTablePo {
	private String id;
	private String defId;
	private String name;
	private String dsAlias;
}
