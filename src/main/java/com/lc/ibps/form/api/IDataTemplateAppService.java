/*
 * Declares the HTTP endpoints for mobile data-template records under /data/template/app. They
 * cover a paged query, fetch by id, save, bulk remove, marking one record as default, and looking
 * up the default record for a template key. Each result is wrapped in APIResult and written as the
 * response body.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DataTemplateAppPo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据模板-移动端 服务接口
 */
@RequestMapping("/data/template/app")
@ResponseBody
public interface IDataTemplateAppService {

	@PostMapping("/query")
	APIResult<APIPageList<DataTemplateAppPo>> query(APIRequest request);

	@GetMapping("/get")
	APIResult<DataTemplateAppPo> get(String id);

	@PostMapping("/save")
	APIResult<Void> save(DataTemplateAppPo dataTemplateAppPo);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	@PostMapping("/setDefault")
	APIResult<Void> setDefault(String id);

	@GetMapping("/getDefaultByTempalteKey")
	APIResult<DataTemplateAppPo> getDefaultByTempalteKey(String templateKey);
}
