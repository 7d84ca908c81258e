/* 平台替代（stubs）：替代 ibps-bo 的业务对象绑定表仓库 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.db.jdbc.AbstractJdbcRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoTableRepository extends AbstractJdbcRepository<BoTablePo> {

	public BoTableRepository() {
		super(BoTablePo.class, "IBPS_BO_TABLE");
	}

	/**
	 * 主业务对象绑定的表
	 */
	public List<BoTablePo> findByMainBodef() {
		return find("DEF_ID_ IN (SELECT ID_ FROM IBPS_BO_DEF WHERE IS_MAIN_ = 'Y')");
	}

	public BoTablePo getByDefCode(String code, Integer version) {
		List<BoTablePo> list = find("DEF_ID_ IN (SELECT ID_ FROM IBPS_BO_DEF WHERE CODE_ = ? AND VERSION_ = ?)", code, version);
		return list.isEmpty() ? null : list.get(0);
	}
}
