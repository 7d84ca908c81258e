/* 平台替代（stubs）：替代 ibps-bo-api 的表单字段类型枚举 */
package com.lc.ibps.api.bo.constants;

public enum FieldType {
	HIDDEN("hidden"),
	RADIO("radio"),
	CHECKBOX("checkbox"),
	SELECT("select"),
	DICTIONARY("dictionary"),
	SELECTOR("selector"),
	CURRENT_USER("currentUser"),
	CURRENT_ORG("currentOrg"),
	ATTACHMENT("attachment"),
	IMAGE("image"),
	CASCADER("cascader"),
	ADDRESS("address"),
	CUSTOMDIALOG("customDialog"),
	LINKDATA("linkdata"),
	DATE_PICKER("datePicker");

	private final String key;

	FieldType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
