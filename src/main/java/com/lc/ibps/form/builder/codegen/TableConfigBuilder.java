/*
 * Fills in the business-object name on code-generator table configurations by looking up each
 * one's bound definition through the BoDefRepository bean.
 */
package com.lc.ibps.form.builder.codegen;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

import java.util.List;

/**
 * 表配置构建：填充绑定的业务对象名称
 */
public class TableConfigBuilder {

	public static void build(List<TableConfigPo> list) {
		// A null list is ignored, and each element goes through the single-item overload.
		if (list != null) {
			list.forEach(TableConfigBuilder::build);
		}
	}

	public static void build(TableConfigPo po) {
		// Null configurations and those with no bound business object are skipped without a
		// lookup.
		if (po == null || StringUtil.isBlank(po.getBoId())) {
			return;
		}
		BoDefPo boDef = AppUtil.getBean(BoDefRepository.class).get(po.getBoId());
		// An id with no matching definition leaves boName as it was rather than clearing it.
		if (boDef != null) {
			po.setBoName(boDef.getName());
		}
	}
}
