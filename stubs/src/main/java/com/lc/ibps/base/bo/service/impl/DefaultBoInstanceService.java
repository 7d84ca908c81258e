/* 平台替代（stubs）：替代 ibps-bo 的业务对象实例服务（仅数据日志开关） */
package com.lc.ibps.base.bo.service.impl;

import com.lc.ibps.base.core.util.AppUtil;

import org.springframework.stereotype.Service;

@Service
public class DefaultBoInstanceService {

	public boolean isUpdateLogOpenning() {
		return AppUtil.getProperty("com.lc.ibps.bo.data.log.enabled", Boolean.class, false);
	}

	public boolean isUpdateSubLogOpenning() {
		return AppUtil.getProperty("com.lc.ibps.bo.data.log.sub.enabled", Boolean.class, false);
	}

	public String getDataLoggerClassName() {
		return AppUtil.getProperty("com.lc.ibps.bo.data.log.class", String.class, null);
	}
}
