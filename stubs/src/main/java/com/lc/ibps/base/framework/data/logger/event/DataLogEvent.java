/* 平台替代（stubs）：替代 ibps-base 的数据日志事件，事件源为数据日志模型 */
package com.lc.ibps.base.framework.data.logger.event;

import org.springframework.context.ApplicationEvent;

public class DataLogEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public DataLogEvent(DataLogModel model) {
		super(model);
	}
}
