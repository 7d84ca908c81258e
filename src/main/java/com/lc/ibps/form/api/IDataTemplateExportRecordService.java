/*
 * Declares the HTTP endpoints for data-template export records under /data/template/export/record.
 * They cover a paged query, fetch by id, save, bulk remove, a parameterless execute action, and a
 * lookup that returns an array of DataTemplateExportStatus values. That enum is serialized in
 * object shape, so each status reaches the client with both its key and its label.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.api.form.constants.DataTemplateExportStatus;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DataTemplateExportRecordPo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据模板导出记录 服务接口
 */
@RequestMapping("/data/template/export/record")
@ResponseBody
public interface IDataTemplateExportRecordService {

	@PostMapping("/query")
	APIResult<APIPageList<DataTemplateExportRecordPo>> query(APIRequest request);

	@GetMapping("/get")
	APIResult<DataTemplateExportRecordPo> get(String id);

	@PostMapping("/save")
	APIResult<Void> save(DataTemplateExportRecordPo dataTemplateExportRecordPo);

	@GetMapping("/findExportStatus")
	APIResult<DataTemplateExportStatus[]> findExportStatus();

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	@PostMapping("/execute")
	APIResult<Void> execute();
}
