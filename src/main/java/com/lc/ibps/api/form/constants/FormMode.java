/*
 * Names the two form modes, each with its stored string key.
 */
package com.lc.ibps.api.form.constants;

/**
 * 表单模式
 */
public enum FormMode {
	BO("bo"),
	CODE_GEN("codegen");

	private final String key;

	FormMode(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
