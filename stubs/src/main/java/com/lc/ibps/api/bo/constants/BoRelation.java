/* 平台替代（stubs）：替代 ibps-api 的业务对象关系 */
package com.lc.ibps.api.bo.constants;

public enum BoRelation {
	ONE2ONE("one2one"),
	ONE2MANY("one2many");

	private final String value;

	BoRelation(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
