/*
 * Declares the read-side HTTP endpoints for code-generator table configurations under the same
 * /codegen/table/config prefix as the management interface. Apart from the paged query, get and
 * design, most lookups take a table or column name filter plus a business-object id and a
 * data-source alias. They return lists of string maps, the shape that TableDataBuilder produces
 * for configurations, tables and columns.
 */
package com.lc.ibps.form.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代码生成器表配置 查询服务接口
 */
@RequestMapping("/codegen/table/config")
@ResponseBody
public interface ITableConfigService {

	@PostMapping("/query")
	APIResult<APIPageList<TableConfigPo>> query(APIRequest request);

	/**
	 * Returns a string-to-string map for one configuration id, not the configuration entity.
	 */
	@GetMapping("/design")
	APIResult<Map<String, String>> design(String id);

	@GetMapping("/findByName")
	APIResult<List<Map<String, String>>> findByName(String tableName);

	@GetMapping("/findTable")
	APIResult<List<Map<String, String>>> findTable(String tableName, String tableSource, String boId, String dsAlias);

	/**
	 * Takes the same four filters as findTable.
	 */
	@GetMapping("/ptableList")
	APIResult<List<Map<String, String>>> ptableList(String tableName, String tableSource, String boId, String dsAlias);

	@GetMapping("/pcolumnList")
	APIResult<List<Map<String, String>>> pcolumnList(String tableName, String columnName, String boId, String dsAlias);

	@GetMapping("/columnList")
	APIResult<List<Map<String, String>>> columnList(String tableName, String columnName, String boId, String dsAlias);

	@GetMapping("/get")
	APIResult<TableConfigPo> get(String id);

	/**
	 * Returns full field configurations rather than string maps, one per field of the named table.
	 */
	@GetMapping("/fieldList")
	APIResult<List<FieldConfigPo>> fieldList(String tableName, String boId, String dsAlias);

	/**
	 * Loads a configuration by table name instead of id, with a caller-chosen throwException flag.
	 */
	@GetMapping("/loadCascadeByTableName")
	APIResult<TableConfigPo> loadCascadeByTableName(String tableName, boolean throwException);
}
