/*
 * JDBC repository for export records in table IBPS_DATA_TEMPLATE_EXPORT_RECORD. It relies on
 * inherited generic operations, such as the filtered query that marks stuck exports as abnormal.
 */
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.db.jdbc.AbstractJdbcRepository;
import com.lc.ibps.form.data.persistence.entity.DataTemplateExportRecordPo;

import org.springframework.stereotype.Repository;

/**
 * 数据模板导出记录 仓库
 */
@Repository
public class DataTemplateExportRecordRepository extends AbstractJdbcRepository<DataTemplateExportRecordPo> {

	public DataTemplateExportRecordRepository() {
		super(DataTemplateExportRecordPo.class, "IBPS_DATA_TEMPLATE_EXPORT_RECORD");
	}
}
