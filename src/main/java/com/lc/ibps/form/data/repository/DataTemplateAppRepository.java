/*
 * JDBC repository for mobile data templates in table IBPS_DATA_TEMPLATE_APP. It adds a finder by
 * template key and default flag, which DataTemplateApp.setDefault uses to find the records it
 * clears.
 */
package com.lc.ibps.form.data.repository;

import com.lc.ibps.base.db.jdbc.AbstractJdbcRepository;
import com.lc.ibps.form.data.persistence.entity.DataTemplateAppPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 数据模板-移动端 仓库
 */
@Repository
public class DataTemplateAppRepository extends AbstractJdbcRepository<DataTemplateAppPo> {

	public DataTemplateAppRepository() {
		super(DataTemplateAppPo.class, "IBPS_DATA_TEMPLATE_APP");
	}

	public List<DataTemplateAppPo> findByTemplateKeyDefault(String templateKey, String isDefault) {
		return find("TEMPLATE_KEY_ = ? AND IS_DEFAULT_ = ?", templateKey, isDefault);
	}
}
