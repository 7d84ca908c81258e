/* 平台替代（stubs）：替代 ibps-api 的查询过滤器接口 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.base.db.mybatis.domain.DefaultPage;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

public interface QueryFilter {

	void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op);

	/**
	 * @param paramKey 绑定参数名
	 */
	void addFilterWithRealValue(String name, String paramKey, Object value, Object realValue, QueryOP op);

	void addParamsFilter(String key, Object value);

	List<Filter> getFilters();

	Map<String, Object> getParams();

	/** 排序：字段 -> 方向 */
	Map<String, String> getSorts();

	DefaultPage getPage();

	String toJsonString();

	@Data
	@AllArgsConstructor
	class Filter {
		private String name;
		private String paramKey;
		private Object value;
		private Object realValue;
		private QueryOP op;
	}
}
