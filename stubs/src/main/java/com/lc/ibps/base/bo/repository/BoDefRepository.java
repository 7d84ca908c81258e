/* 平台替代（stubs）：替代 ibps-bo 的业务对象定义仓库 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.db.jdbc.AbstractJdbcRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefRepository extends AbstractJdbcRepository<BoDefPo> {

	public BoDefRepository() {
		super(BoDefPo.class, "IBPS_BO_DEF");
	}

	/**
	 * 含属性及子业务对象（递归）
	 */
	public BoDefPo getByDefId(String id) {
		BoDefPo po = get(id);
		if (po != null) {
			po.setAttrList(select(BoAttributePo.class, "SELECT * FROM IBPS_BO_ATTR WHERE DEF_ID_ = ?", id));
			List<BoDefPo> subs = find("PARENT_ID_ = ?", id);
			subs.replaceAll(sub -> getByDefId(sub.getId()));
			po.setSubDefList(subs);
		}
		return po;
	}

	/**
	 * 该编码最高版本的主业务对象
	 */
	public BoDefPo getByCode(String code) {
		List<BoDefPo> list = find("CODE_ = ? AND IS_MAIN_ = 'Y' ORDER BY VERSION_ DESC", code);
		return list.isEmpty() ? null : list.get(0);
	}
}
