/* 平台替代（stubs）：替代 ibps-cloud 的查询条件转换工具 */
package com.lc.ibps.cloud.utils;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIRequestSorts;

import java.util.List;

public class QueryFilterUtil {

	/**
	 * 参数键为 Q^列名^操作符 且值非空时成为过滤条件，其它键忽略
	 */
	public static QueryFilter getQueryFilter(List<APIRequestParameter> parameters, List<APIRequestSorts> sorts, DefaultPage page) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(page);
		if (parameters != null) {
			for (APIRequestParameter parameter : parameters) {
				String[] keys = StringUtil.split(parameter.getKey(), "^");
				if (keys == null || keys.length != 3 || !"Q".equals(keys[0]) || StringUtil.isBlank(parameter.getValue())) {
					continue;
				}
				QueryOP op = QueryOP.get(keys[2]);
				String value = parameter.getValue();
				queryFilter.addFilterWithRealValue(keys[1], QueryOP.LIKE == op ? StringUtil.build("%", value, "%") : value, value, op);
			}
		}
		if (sorts != null) {
			for (APIRequestSorts sort : sorts) {
				queryFilter.addSort(sort.getField(), sort.getOrder());
			}
		}
		return queryFilter;
	}
}
