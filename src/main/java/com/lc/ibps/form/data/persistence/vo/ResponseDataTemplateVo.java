/*
 * Carries a template data query: the action and filter-condition key, the QueryFilter applied to
 * table queries, and the template definition whose datasetKey selects the dataset.
 */
package com.lc.ibps.form.data.persistence.vo;

import com.lc.ibps.api.base.query.QueryFilter;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 数据模板查询参数
 */
@Data
@AllArgsConstructor
public class ResponseDataTemplateVo {
	private String action;
	private String filterConditionKey;
	private QueryFilter queryFilter;
	/** 数据模板定义 */
	private Map<String, Object> responseData;
}
