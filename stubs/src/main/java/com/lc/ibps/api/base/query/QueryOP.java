/* 平台替代（stubs）：替代 ibps-api 的查询操作符 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.base.core.exception.BaseException;

public enum QueryOP {
	EQUAL("EQ", "="),
	LIKE("SL", "LIKE"),
	IN("IN", "IN");

	private final String value;
	private final String op;

	QueryOP(String value, String op) {
		this.value = value;
		this.op = op;
	}

	public String value() {
		return value;
	}

	public String op() {
		return op;
	}

	public static QueryOP get(String value) {
		for (QueryOP queryOP : values()) {
			if (queryOP.value.equals(value)) {
				return queryOP;
			}
		}
		throw new BaseException(new IllegalArgumentException("不支持的查询操作符：" + value));
	}
}
