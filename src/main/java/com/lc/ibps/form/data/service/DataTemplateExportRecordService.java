/*
 * Enriches export records for display, and modifies the given objects in place. The creator id is
 * resolved to a name through the organization service, and the template id to a template name
 * through DataTemplateRepository.
 */
package com.lc.ibps.form.data.service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.data.persistence.entity.DataTemplateExportRecordPo;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.org.api.IPartyEntityService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 数据模板导出记录 服务
 */
@Service
public class DataTemplateExportRecordService {
	private final IPartyEntityService partyEntityService;
	private final DataTemplateRepository dataTemplateRepository;

	public DataTemplateExportRecordService(IPartyEntityService partyEntityService, DataTemplateRepository dataTemplateRepository) {
		this.partyEntityService = partyEntityService;
		this.dataTemplateRepository = dataTemplateRepository;
	}

	/**
	 * 填充操作人名称和模板名称
	 */
	public void transferOperatorTemplateName(List<DataTemplateExportRecordPo> list) {
		for (DataTemplateExportRecordPo po : list) {
			if (StringUtil.isNotBlank(po.getCreateBy())) {
				// One name lookup is made per record that has a creator, so a page of n records
				// costs up to n service calls.
				po.setCreateByName(partyEntityService.getNameById(po.getCreateBy()).getData());
			}
			// A blank template id skips the lookup, and an id with no stored template leaves
			// templateName unset.
			DataTemplatePo template = StringUtil.isBlank(po.getTemplateId()) ? null : dataTemplateRepository.get(po.getTemplateId());
			if (template != null) {
				po.setTemplateName(template.getName());
			}
		}
	}
}
