/*
 * JDBC repository for datasets in table IBPS_DATASET. getDatasetByKey returns the first row whose
 * KEY_ equals the key, or null when none does.
 */
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.db.jdbc.AbstractJdbcRepository;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 数据集 仓库
 */
@Repository
public class DatasetRepository extends AbstractJdbcRepository<DatasetPo> {

	public DatasetRepository() {
		super(DatasetPo.class, "IBPS_DATASET");
	}

	public DatasetPo getDatasetByKey(String key) {
		List<DatasetPo> list = find("KEY_ = ?", key);
		return list.isEmpty() ? null : list.get(0);
	}
}
