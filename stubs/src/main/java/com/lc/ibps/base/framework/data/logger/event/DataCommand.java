/* 平台替代（stubs）：替代 ibps-base 的数据日志操作类型 */
package com.lc.ibps.base.framework.data.logger.event;

public enum DataCommand {
	CREATE("create"),
	UPDATE("update");

	private final String code;

	DataCommand(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
