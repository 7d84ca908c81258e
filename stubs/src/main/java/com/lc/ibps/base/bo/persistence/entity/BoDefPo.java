/* 平台替代（stubs）：替代 ibps-bo 的业务对象定义 */
package com.lc.ibps.base.bo.persistence.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class BoDefPo {
	private String id;
	private String code;
	private String name;
	private Integer version;
	private String isMain;
	private String parentId;
	private String relation;
	private String pk;
	private String dsAlias;
	private Date updateTime;
	private List<BoAttributePo> attrList;
	private List<BoDefPo> subDefList;
}
