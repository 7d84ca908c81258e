/* 平台替代（stubs）：替代 ibps-base 的数据日志模型 */
package com.lc.ibps.base.framework.data.logger.event;

import java.util.Date;

import lombok.Data;

@Data
public class DataLogModel {
	private String moduleCode;
	private String command;
	private String userId;
	private String userFullName;
	private String orgId;
	private String positionId;
	private String tenantId;
	private String ip;
	private String uri;
	private String token;
	private String spiClassName;
	private String unique;
	private Date createTime;
	private Boolean compareSub;
	private Object oldObject;
	private Object newObject;
}
