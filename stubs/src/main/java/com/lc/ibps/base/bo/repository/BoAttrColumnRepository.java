/* 平台替代（stubs）：替代 ibps-bo 的业务对象属性列仓库 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.db.jdbc.AbstractJdbcRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoAttrColumnRepository extends AbstractJdbcRepository<BoAttrColumnPo> {

	public BoAttrColumnRepository() {
		super(BoAttrColumnPo.class, "IBPS_BO_ATTR");
	}

	public List<BoAttrColumnPo> findByDefId(String defId) {
		return find("DEF_ID_ = ?", defId);
	}
}
