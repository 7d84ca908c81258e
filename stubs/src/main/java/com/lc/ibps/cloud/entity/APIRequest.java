/* 平台替代（stubs）：替代 ibps-cloud 的查询请求对象 */
package com.lc.ibps.cloud.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class APIRequest {
	private List<APIRequestParameter> parameters = new ArrayList<>();
	private List<APIRequestSorts> sorts = new ArrayList<>();
	private APIRequestPage requestPage = new APIRequestPage();

	@JsonIgnore
	public Map<String, String> getParameterMap() {
		Map<String, String> map = new HashMap<>();
		for (APIRequestParameter parameter : parameters) {
			map.put(parameter.getKey(), parameter.getValue());
		}
		return map;
	}
}
