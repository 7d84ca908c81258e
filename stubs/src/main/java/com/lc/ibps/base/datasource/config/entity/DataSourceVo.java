/* 平台替代（stubs）：替代 ibps-base 的数据源信息 */
package com.lc.ibps.base.datasource.config.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DataSourceVo {
	private String alias;
	private String name;
	private String dbType;
	private String url;
	private String userName;
	private String password;
}
