/* 平台替代（stubs）：替代 ibps-api 的状态码枚举 */
package com.lc.ibps.api.base.constants;

public enum StateEnum {
	SUCCESS(200, "成功"),
	ERROR_FORM(6010000, "表单服务异常"),
	ERROR_FORM_DATATPL_APP(6010100, "数据模板-移动端操作失败"),
	ERROR_DATA_TEMPLATE_EXPORT_RECORD(6010200, "数据模板导出记录操作失败"),
	ERROR_FORM_SET_EXPORT_FIELD(6010300, "未设置导出字段"),
	ERROR_FORM_NO_PERMISSION_TO_EXPORT_DATA(6010301, "没有导出数据的权限"),
	ERROR_CODEGEN_TABLE_CONFIG(6010400, "代码生成器表配置操作失败"),
	ERROR_FORM_TABLE_CONFIGURATION_EXIST(6010401, "表【%s】的配置已存在"),
	ERROR_FORM_EXTERNAL_DATA_SHEET_NOT_EXIST(6010402, "外部数据表【%s】不存在");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
