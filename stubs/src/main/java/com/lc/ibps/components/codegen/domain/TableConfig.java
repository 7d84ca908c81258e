/* 平台替代（stubs）：替代 ibps-components-codegen 的表配置领域服务 */
package com.lc.ibps.components.codegen.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;
import com.lc.ibps.components.codegen.repository.TableConfigRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TableConfig {
	@Autowired
	private TableConfigRepository tableConfigRepository;

	/**
	 * 新增或更新表配置并替换其字段，字段的类型、长度、主键、可空取自同名列
	 */
	@Transactional
	public void saveCascade(Map<String, Column> columnMap, TableConfigPo po) {
		if (StringUtil.isBlank(po.getId())) {
			po.setId(UniqueIdUtil.getId());
			if (StringUtil.isBlank(po.getCreator())) {
				po.setCreator(ContextUtil.getCurrentUserId());
			}
			if (po.getCreateTime() == null) {
				po.setCreateTime(new Date());
			}
			tableConfigRepository.create(po);
		} else {
			tableConfigRepository.update(po);
		}
		List<FieldConfigPo> fields = po.getFieldConfigPoList() == null ? new ArrayList<>() : po.getFieldConfigPoList();
		for (int i = 0; i < fields.size(); i++) {
			FieldConfigPo field = fields.get(i);
			if (StringUtil.isBlank(field.getId())) {
				field.setId(UniqueIdUtil.getId());
			}
			field.setTableId(po.getId());
			field.setSn(i + 1);
			Column column = columnMap.get(field.getName());
			if (column != null) {
				field.setType(column.getColumnType());
				field.setLength(column.getLength());
				field.setIsPk(Boolean.TRUE.equals(column.getIsPk()) ? "Y" : "N");
				field.setIsNull(Boolean.TRUE.equals(column.getIsNull()) ? "Y" : "N");
			}
		}
		tableConfigRepository.replaceFields(po.getId(), fields);
	}

	@Transactional
	public void deleteByIdsCascade(String... ids) {
		tableConfigRepository.deleteFields(ids);
		tableConfigRepository.deleteByIds(ids);
	}
}
