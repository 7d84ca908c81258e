/*
 * Declares the write-side HTTP endpoints for code-generator table configurations under
 * /codegen/table/config. They are save, bulk remove, and syncTable. syncTable takes a
 * business-object definition id, a table config id and a data-source alias, returns a Boolean, and
 * may throw any exception.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代码生成器表配置 管理服务接口
 */
@RequestMapping("/codegen/table/config")
@ResponseBody
public interface ITableConfigMgrService {

	@PostMapping("/save")
	APIResult<Void> save(TableConfigPo tableConfigPo);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	@PostMapping("/syncTable")
	APIResult<Boolean> syncTable(String boDefId, String tableConfigId, String dsAlias) throws Exception;
}
