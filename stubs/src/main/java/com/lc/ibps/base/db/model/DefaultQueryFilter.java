/* 平台替代（stubs）：替代 ibps-base 的查询过滤器 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class DefaultQueryFilter implements QueryFilter {
	private List<Filter> filters = new ArrayList<>();
	private Map<String, Object> params = new HashMap<>();
	private Map<String, String> sorts = new LinkedHashMap<>();
	private DefaultPage page;

	@Override
	public void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op) {
		addFilterWithRealValue(name, "p" + UniqueIdUtil.getId(), value, realValue, op);
	}

	@Override
	public void addFilterWithRealValue(String name, String paramKey, Object value, Object realValue, QueryOP op) {
		filters.add(new Filter(name, paramKey, value, realValue, op));
	}

	@Override
	public void addParamsFilter(String key, Object value) {
		params.put(key, value);
	}

	public void addSort(String field, String order) {
		sorts.put(field, order);
	}

	@Override
	public String toJsonString() {
		return JacksonUtil.toJsonString(this);
	}
}
