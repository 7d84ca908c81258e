/*
 * Domain service for data-template export records over DataTemplateExportRecordRepository. Saving
 * inserts or updates by whether an id is present, and deletion passes ids straight through.
 * updateStatus moves every record still in the exporting status to abnormal and stamps its update
 * time.
 */
package com.lc.ibps.form.data.domain;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.form.constants.DataTemplateExportStatus;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.form.data.persistence.entity.DataTemplateExportRecordPo;
import com.lc.ibps.form.data.repository.DataTemplateExportRecordRepository;

import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * 数据模板导出记录 领域对象
 */
@Service
public class DataTemplateExportRecord {
	private final DataTemplateExportRecordRepository repository;

	public DataTemplateExportRecord(DataTemplateExportRecordRepository repository) {
		this.repository = repository;
	}

	/**
	 * 无id时新增（生成id、创建人、创建时间），否则更新（更新时间）
	 */
	public void save(DataTemplateExportRecordPo po) {
		if (StringUtil.isBlank(po.getId())) {
			po.setId(UniqueIdUtil.getId());
			po.setCreateBy(ContextUtil.getCurrentUserId());
			po.setCreateTime(new Date());
			repository.create(po);
		} else {
			// Only the update path stamps updateTime; a new record keeps whatever the caller
			// supplied.
			po.setUpdateTime(new Date());
			repository.update(po);
		}
	}

	public void deleteByIds(String... ids) {
		repository.deleteByIds(ids);
	}

	/**
	 * 未导出完成（导出中）的记录改为异常导出
	 */
	public void updateStatus() {
		String exporting = DataTemplateExportStatus.EXPORTING.getKey();
		DefaultQueryFilter filter = new DefaultQueryFilter();
		// Builds an equality filter on column STATUS_, giving the exporting key as both the value
		// and the real value.
		filter.addFilterWithRealValue("STATUS_", exporting, exporting, QueryOP.EQUAL);
		// Matching records are updated one by one, so k stuck exports cost one query plus k
		// updates. With none in the exporting status, nothing is written.
		for (DataTemplateExportRecordPo po : repository.query(filter)) {
			po.setStatus(DataTemplateExportStatus.ABNORMAL.getKey());
			po.setUpdateTime(new Date());
			repository.update(po);
		}
	}
}
