/*
 * Names the three dataset kinds, each mapped to the key stored in a dataset's type.
 */
package com.lc.ibps.api.form.constants;

/**
 * 数据集类型
 */
public enum DatasetType {
	BO("bo"),
	TABLE("table"),
	THIRD_PARTY("thirdParty");

	private final String key;

	DatasetType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
