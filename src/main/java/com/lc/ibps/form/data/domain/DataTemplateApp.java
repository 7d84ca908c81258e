/*
 * Domain service for mobile data-template records that hands persistence to
 * DataTemplateAppRepository. Saving chooses insert or update by whether an id is present.
 * setDefault clears the flag on every record of the same template key now marked Y, then marks the
 * chosen record.
 */
package com.lc.ibps.form.data.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.form.data.persistence.entity.DataTemplateAppPo;
import com.lc.ibps.form.data.repository.DataTemplateAppRepository;

import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * 数据模板-移动端 领域对象
 */
@Service
public class DataTemplateApp {
	private final DataTemplateAppRepository repository;

	public DataTemplateApp(DataTemplateAppRepository repository) {
		this.repository = repository;
	}

	/**
	 * 无id时新增（生成id、创建人、创建时间），否则更新
	 */
	public void save(DataTemplateAppPo po) {
		// Unlike the export-record save, the update path here sets no update time.
		if (StringUtil.isBlank(po.getId())) {
			po.setId(UniqueIdUtil.getId());
			po.setCreateBy(ContextUtil.getCurrentUserId());
			po.setCreateTime(new Date());
			repository.create(po);
		} else {
			repository.update(po);
		}
	}

	public void deleteByIds(String... ids) {
		repository.deleteByIds(ids);
	}

	/**
	 * 设为默认，同一模板key的其它移动端模板取消默认
	 */
	public void setDefault(String id) {
		DataTemplateAppPo po = repository.get(id);
		// The chosen record may itself be in this list and get reset to N. The final update of po,
		// which was loaded before the loop, then sets it back to Y.
		for (DataTemplateAppPo app : repository.findByTemplateKeyDefault(po.getTemplateKey(), "Y")) {
			app.setIsDefault("N");
			repository.update(app);
		}
		po.setIsDefault("Y");
		repository.update(po);
	}
}
