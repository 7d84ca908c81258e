/* 平台替代（stubs）：替代 ibps-cloud 的接口返回对象 */
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.constants.StateEnum;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class APIResult<T> {
	private int state = StateEnum.SUCCESS.getCode();
	private String message;
	private String cause;
	private T data;
	private Map<String, Object> variables = new HashMap<>();

	public void addVariable(String key, Object value) {
		variables.put(key, value);
	}

	public boolean isSuccess() {
		return state == StateEnum.SUCCESS.getCode();
	}
}
