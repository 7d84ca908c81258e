/* 平台替代（stubs）：替代 ibps-components-codegen 的表配置 */
package com.lc.ibps.components.codegen.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class TableConfigPo {
	private String id;
	private String tableName;
	private String comment;
	private String boId;
	private String dsAlias;
	private String creator;
	private Date createTime;
	/** 绑定的业务对象名称（非列） */
	private String boName;
	/** 字段配置（非列） */
	private List<FieldConfigPo> fieldConfigPoList;

	public String toJsonString() {
		return JacksonUtil.toJsonString(this);
	}
}
