/*
 * Serves code-generator table configurations: saving, listing, loading and deleting them, and
 * looking up the physical tables and columns a configuration can be built on. Most lookups pick a
 * table-metadata reader from an explicit data-source alias or from a business object's alias,
 * falling back to the default alias. They may switch to the tenant's own data source, query tables
 * or columns, and then clear the tenant flag and data-source context in a finally block. Save and
 * syncTable read the configured table's live columns through getFieldMap and hand them, with the
 * configuration, to the injected TableConfig domain object for a cascading save. Each API method
 * catches its exceptions and reports them through setExceptionResult rather than throwing.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.form.constants.FormMode;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.config.util.DataSourceXmlUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.codegen.domain.TableConfig;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;
import com.lc.ibps.components.codegen.repository.TableConfigRepository;
import com.lc.ibps.form.api.ITableConfigMgrService;
import com.lc.ibps.form.api.ITableConfigService;
import com.lc.ibps.form.builder.codegen.TableConfigBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.helper.DataSourceHelper;
import com.lc.ibps.saas.utils.TenantDatasourceUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Spring service implementing both the query-side and the management-side table-configuration
 * interfaces. Collaborators arrive through the autowired setters below and are shared by every
 * request, so per-call state lives in locals and in the tenant and data-source context holders,
 * never in fields.
 */
@Api(tags = "代码生成器表配置", value = "代码生成器表配置")
@Service
public class TableConfigProvider extends GenericProvider implements ITableConfigService,ITableConfigMgrService {

	/**
	 * Persisted table configurations: duplicate-name check, filtered query and cascading load by
	 * id or by table name.
	 */
	private TableConfigRepository tableConfigRepository;
	/**
	 * Default metadata reader. Only fieldList, when neither boId nor dsAlias is given, and the
	 * private findTable, when no alias resolves, keep it; the other lookups replace it with an
	 * alias-specific reader or abort.
	 */
	private ITableMeta tableMeta;
	/**
	 * Used only for findByMainBodef and getByDefCode, which give the tables bound to main business
	 * objects that the table filters compare against.
	 */
	private BoTableRepository boTableRepository;
	private BoDefRepository boDefRepository;
	private BoAttrColumnRepository boAttrColumnRepository;
	/**
	 * Domain object that performs the cascading save and delete of a configuration together with
	 * its field configurations.
	 */
	private TableConfig tableConfig;
	

	/**
	 * None of the methods checks these collaborators for null, so every setter must have run
	 * before any endpoint is called.
	 */
	@Autowired
	public void setTableConfigRepository(TableConfigRepository tableConfigRepository) {
		this.tableConfigRepository = tableConfigRepository;
	}
	
	@Autowired
	public void setTableMeta(ITableMeta tableMeta) {
		this.tableMeta = tableMeta;
	}
	
	@Autowired
	public void setBoTableRepository(BoTableRepository boTableRepository) {
		this.boTableRepository = boTableRepository;
	}
	
	@Autowired
	public void setBoDefRepository(BoDefRepository boDefRepository) {
		this.boDefRepository = boDefRepository;
	}
	
	@Autowired
	public void setBoAttrColumnRepository(BoAttrColumnRepository boAttrColumnRepository) {
		this.boAttrColumnRepository = boAttrColumnRepository;
	}
	
	@Autowired
	public void setTableConfig(TableConfig tableConfig) {
		this.tableConfig = tableConfig;
	}
	

	/**
	 * Saves a configuration only if the repository reports no clash for its id and table name. It
	 * then reads the physical table's columns from the configuration's own data source and passes
	 * them to the cascading save.
	 */
	@ApiOperation(value = "保存数据", notes = "保存数据", extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
	@Signature
	public APIResult<Void> save(@ApiParam(name = "tableConfigPo", value = "表配置po", required = true) @RequestBody(required = true) TableConfigPo tableConfigPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("com.lc.ibps.form.provider.TableConfigProvider.get()--->{}".concat(tableConfigPo.toJsonString()));
			}
			// The check receives both the id and the table name; on a clash the table name goes
			// into the formatted message and into the argument array.
			if(tableConfigRepository.exsitTableConfig(tableConfigPo.getId(), tableConfigPo.getTableName())) {
				throw new BaseException(StateEnum.ERROR_FORM_TABLE_CONFIGURATION_EXIST.getCode(), 
						String.format(StateEnum.ERROR_FORM_TABLE_CONFIGURATION_EXIST.getText(), tableConfigPo.getTableName()), 
						new Object[]{tableConfigPo.getTableName()});
			}
			
			// getFieldMap throws when the configuration has no dsAlias or the alias resolves to no
			// reader, so such a configuration is never saved here.
			Map<String ,Column> columMap = getFieldMap(tableConfigPo);
			tableConfig.saveCascade(columMap,tableConfigPo);
		}
		catch (Exception e) {
			// Every failure, the duplicate-name BaseException included, is reported under the
			// generic table-config code and text, with the exception passed along.
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}
	
	/**
	 * Builds a QueryFilter from the request's conditions and paging, loads matching
	 * configurations, lets TableConfigBuilder work on the loaded list, and wraps that same list in
	 * a page.
	 */
	@ApiOperation(value = "获取【表配置】列表", notes = "获取【表配置】列表")
	public APIResult<APIPageList<TableConfigPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<TableConfigPo>> result = new APIResult<APIPageList<TableConfigPo>>();
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			if (logger.isDebugEnabled()) {
				logger.debug("com.lc.ibps.form.provider.TableConfigProvider.query()--->requeset={}", queryFilter.toJsonString());
			}
			List<TableConfigPo> tableConfigList = tableConfigRepository.query(queryFilter);
			
			// The return value is not used; the list handed to getAPIPageList is the same object
			// passed here.
			TableConfigBuilder.build(tableConfigList);
			APIPageList<TableConfigPo> pageList = getAPIPageList(tableConfigList);
			result.setData(pageList);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}
	
	/**
	 * Tells the form designer how to open a configuration. With no bound business object the mode
	 * is code generation, keyed by the table name. With a bound object the mode is BO, keyed by
	 * that object's code. The map always carries "result"; it becomes "false" with an i18n "msg"
	 * when the bound object is missing or not a main object. Example: boId "b1" whose def has
	 * isMain "N" yields {result: "false", msg: notMain text}.
	 */
	@ApiOperation(value = "根据表配置设计表单", notes = "根据表配置设计表单")
	public APIResult<Map<String,String>> design(@ApiParam(name = "id", value = "表配置id", required = true) @RequestParam(required = true) String id){
		APIResult<Map<String,String>> result = new APIResult<Map<String,String>>();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("com.lc.ibps.form.provider.TableConfigProvider.design()--->id={}", id);
			}

			// This local hides the tableConfig field within the method.
			TableConfigPo tableConfig = tableConfigRepository.loadCascade(id);
			Map<String,String> rsMap = new HashMap<String,String>();
			// Optimistic default; only the two error branches below overwrite it with "false".
			rsMap.put("result", "true");
			//不存在业务对象id
			if(StringUtil.isEmpty(tableConfig.getBoId())){
				rsMap.put("mode", FormMode.CODE_GEN.key());
				rsMap.put("code", tableConfig.getTableName());
			}else{
				//加载绑定的业务对象
				BoDefPo bindBoDefPo = boDefRepository.get(tableConfig.getBoId());
				if(BeanUtils.isEmpty(bindBoDefPo)){
					rsMap.put("result", "false");
					rsMap.put("msg", I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.design.notExist"));
				}else if("N".equals(bindBoDefPo.getIsMain())){
					rsMap.put("result", "false");
					rsMap.put("msg", I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.design.notMain"));
				}else{
					rsMap.put("mode", FormMode.BO.key());
					rsMap.put("code", bindBoDefPo.getCode());
				}
			}
			result.setData(rsMap);
			
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}
	
	/**
	 * Fuzzy search on the TABLE_NAME_ column, converted to maps by
	 * TableDataBuilder.buildTableConfig. Example: "user" becomes the pattern "%user%". The default
	 * empty name gives "%%", a pattern that matches every non-null table name.
	 */
	@ApiOperation(value = "根据表配置名称获取【表配置】列表", notes = "根据表配置名称获取【表配置】列表")
	public APIResult<List<Map<String, String>>> findByName(@ApiParam(name = "tableName", value = "表名", required = false) @RequestParam(name = "tableName", required = false, defaultValue = "") String tableName) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("com.lc.ibps.form.provider.TableConfigProvider.findByName()--->tableName={}", tableName);
			}
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			// The page is cleared so the query is not limited to one page of matches.
			queryFilter.setPage(null);
			// Optional turns a null name into an empty string before it is wrapped in percent
			// signs; the raw name is passed separately as the real value.
			queryFilter.addFilterWithRealValue("TABLE_NAME_", StringUtil.build("%", Optional.ofNullable(tableName).orElse(""), "%"), tableName, QueryOP.LIKE);
			List<TableConfigPo> tableConfigList = tableConfigRepository.query(queryFilter);
			List<Map<String, String>> rs = TableDataBuilder.buildTableConfig(tableConfigList);
			result.setData(rs);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}
	
	/**
	 * Lists physical tables whose names match in one data source, then narrows them by tableSource
	 * against tables bound to main business objects. Without a boId a dsAlias is required; with a
	 * boId the object's alias, or the default alias, is used. Failures during the lookup are only
	 * logged, leaving tableMap null, so the caller gets a successful result without data.
	 */
	@ApiOperation(value = "根据条件获取【物理表】列表", notes = "根据条件获取【物理表】列表")
	public APIResult<List<Map<String, String>>> findTable(@ApiParam(name = "tableName", value = "表名", required = false) @RequestParam(name = "tableName", required = false, defaultValue = "") String tableName, @ApiParam(name = "tableSource", value = "表来源", required = false) @RequestParam(required = false, defaultValue = "table") String tableSource, @ApiParam(name = "boId", value = "业务对象id", required = false) @RequestParam(name = "boId", required = false, defaultValue = "") String boId, @ApiParam(name = "dsAlias", value = "数据源别名", required = false) @RequestParam(name = "dsAlias", required = false, defaultValue = "") String dsAlias) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			Map<String, String> tableMap = null;
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("com.lc.ibps.form.provider.TableConfigProvider.findTable()--->tableName={} ,tableSource={}, boId={}, dsAlias={}", tableName, tableSource, boId, dsAlias);
				}
				// The injected reader is only a starting value; every branch below either replaces
				// it or aborts.
				ITableMeta meta = tableMeta;
				if(StringUtil.isBlank(boId)){
					if(StringUtil.isNotBlank(dsAlias)){
						meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
						if(BeanUtils.isEmpty(meta)){
							// A bare Exception only jumps to the inner catch, which logs and
							// leaves tableMap null.
							throw new Exception();
						}
					}else{
						throw new Exception();
					}
				}else{
					BoDefPo boDefPo = boDefRepository.get(boId);
					// The caller's dsAlias is overwritten, so the filter and the result builder
					// below use the same source the tables were read from.
					dsAlias = boDefPo.getDsAlias();
					if(StringUtil.isBlank(dsAlias)){
						dsAlias = DataSourceUtil.getDefaultDsAlias();
					}
					meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
					if(BeanUtils.isEmpty(meta)){
						throw new Exception();
					}
				}
				// Tenant switching is considered only when tenancy is enabled and the current
				// tenant id is not "-999". It is turned on only if the tenant is authorised for
				// this alias and db.tenant.datasource.jdbctemplate, false by default, is true.
				boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
				if(isTenant) {
					boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
					boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
					if(isTenant && isJdbctemplate && isAuth) {
						TenantContext.setTenantDatasource(true);
					}
				}
				//根据名称检索
				tableMap = meta.getTablesByName(tableName);
			}catch (Exception e) {
				// The alias is put into the logged message; nothing is rethrown.
				logger.error(I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.findTable.error", dsAlias));
			}finally {
				// Runs whether the lookup succeeded or not, clearing the tenant flag and the
				// data-source context before the repository query below.
				TenantContext.clearTenantDatasource();
				DbContextHolder.clearDataSource();
			}

			// No matching tables: the result is returned with no data set and no error.
			if(BeanUtils.isEmpty(tableMap)){
				return result;
			}
			List<BoTablePo> boTableList = boTableRepository.findByMainBodef();
			//过滤表
			tableMap = filterTable(dsAlias,tableSource,boId,tableMap,boTableList);
			List<Map<String, String>> rs = TableDataBuilder.buildTable(dsAlias,tableMap);
			result.setData(rs);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}

	/**
	 * @param dsAlias 数据源别名
	 */
	private Map<String, String> filterTable(String dsAlias,String tableSource, String boId, Map<String, String> tableMap,
			List<BoTablePo> boTableList) {
		// Collects the tables kept in "bo" mode; it is also what comes back, empty, for any
		// tableSource other than "bo" or "table".
		Map<String, String> rsTableMap = new HashMap<String,String>();
		// "bo" mode keeps only tables bound to a main business object; with a resolvable boId,
		// only that object's own table.
		if("bo".equals(tableSource)){
			//没有绑定关系直接返回空
			if(BeanUtils.isEmpty(boTableList)){
				// With no bindings at all, nothing qualifies.
				return rsTableMap;
			}
			BoDefPo boDef = null;
			BoTablePo boTablePo = null;
			if(StringUtil.isNotBlank(boId)){
				boDef = boDefRepository.get(boId);
				// Looks up the bound table by the object's code and version; if none is found, the
				// loop below falls back to all bound tables.
				boTablePo = boTableRepository.getByDefCode(boDef.getCode(),boDef.getVersion());
			}
			if(BeanUtils.isEmpty(boTablePo)){
				for(BoTablePo table:boTableList){
					String tableDsAlias = table.getDsAlias();
					if(StringUtil.isBlank(tableDsAlias)){
						tableDsAlias = DataSourceUtil.getDefaultDsAlias();
					}
					// Tries the upper-case name, then the lower-case name, then the name as
					// stored, because the metadata reader's key case may differ from the
					// binding's. Example: binding "t_user" with map key "T_USER" is kept under
					// "T_USER". The last, exact-name branch keeps an entry only if its comment is
					// non-blank.
					if(tableMap.containsKey(table.getName().toUpperCase())){
						rsTableMap.put(table.getName().toUpperCase(), tableMap.get(table.getName().toUpperCase()));
					}else if(tableMap.containsKey(table.getName().toLowerCase())){
						rsTableMap.put(table.getName().toLowerCase(), tableMap.get(table.getName().toLowerCase()));
					}else{
						String tableComment = tableMap.get(table.getName());
						if(StringUtil.isNotBlank(tableComment)){
							rsTableMap.put(table.getName(), tableComment);
						}
					}
				}
			}else{
				//只显示该业务所绑定的对应表
				if(tableMap.containsKey(boTablePo.getName().toUpperCase())){
					// Same three-way case lookup, applied only to the one table bound to the given
					// object.
					rsTableMap.put(boTablePo.getName().toUpperCase(), tableMap.get(boTablePo.getName().toUpperCase()));
				}else if(tableMap.containsKey(boTablePo.getName().toLowerCase())){
					rsTableMap.put(boTablePo.getName().toLowerCase(), tableMap.get(boTablePo.getName().toLowerCase()));
				}else{
					String tableComment = tableMap.get(boTablePo.getName());
					if(StringUtil.isNotBlank(tableComment)){
						rsTableMap.put(boTablePo.getName(), tableComment);
					}
				}
			}
			return rsTableMap;
		}else if("table".equals(tableSource)){
			//没有绑定关系直接返回
			if(BeanUtils.isEmpty(boTableList)){
				// "table" mode with no bindings offers every table found.
				return tableMap;
			}
			// A blank alias is resolved to the default so it compares equal to bindings that also
			// have a blank alias.
			if(StringUtil.isBlank(dsAlias)){
				dsAlias = DataSourceUtil.getDefaultDsAlias();
			}
			for(BoTablePo table:boTableList){
				String tableDsAlias = table.getDsAlias();
				if(StringUtil.isBlank(tableDsAlias)){
					tableDsAlias = DataSourceUtil.getDefaultDsAlias();
				}
				// Removes bound tables only when they live in the same data source, under all
				// three case forms. Example: request alias blank and binding "t_order" with blank
				// alias both resolve to the default, so "t_order", "T_ORDER" and "t_order" are
				// removed from tableMap itself.
				if(dsAlias.equals(tableDsAlias)){
					tableMap.remove(table.getName());
					tableMap.remove(table.getName().toUpperCase());
					tableMap.remove(table.getName().toLowerCase());
				}
			}
			return tableMap;
		}
		//否则
		return rsTableMap;
	}
	
	/**
	 * Same alias resolution, tenant switch, lookup, logging and cleanup as findTable, but filtered
	 * by filterPTable. In its "bo" mode the boId plays no part; it keeps bound tables from the
	 * same data source.
	 */
	@ApiOperation(value = "根据条件获取父级【物理表】列表", notes = "根据条件获取父级【物理表】列表")
	public APIResult<List<Map<String, String>>> ptableList(@ApiParam(name = "tableName", value = "表名", required = false) @RequestParam(name = "tableName", required = false, defaultValue = "") String tableName, @ApiParam(name = "tableSource", value = "表来源", required = false) @RequestParam(required = false, defaultValue = "table") String tableSource, @ApiParam(name = "boId", value = "业务对象id", required = false) @RequestParam(name = "boId", required = false, defaultValue = "") String boId, @ApiParam(name = "dsAlias", value = "数据源别名", required = false) @RequestParam(name = "dsAlias", required = false, defaultValue = "") String dsAlias) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			Map<String, String> tableMap = null;
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("com.lc.ibps.form.provider.TableConfigProvider.findTable()--->tableName={} ,tableSource={}, boId={}, dsAlias={}", tableName, tableSource, boId, dsAlias);
				}
				ITableMeta meta = tableMeta;
				if(StringUtil.isBlank(boId)){
					if(StringUtil.isNotBlank(dsAlias)){
						meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
						if(BeanUtils.isEmpty(meta)){
							throw new Exception();
						}
					}else{
						throw new Exception();
					}
				}else{
					BoDefPo boDefPo = boDefRepository.get(boId);
					dsAlias = boDefPo.getDsAlias();
					if(StringUtil.isBlank(dsAlias)){
						dsAlias = DataSourceUtil.getDefaultDsAlias();
					}
					meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
					if(BeanUtils.isEmpty(meta)){
						throw new Exception();
					}
				}
				boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
				if(isTenant) {
					boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
					boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
					if(isTenant && isJdbctemplate && isAuth) {
						TenantContext.setTenantDatasource(true);
					}
				}
				//根据名称检索
				tableMap = meta.getTablesByName(tableName);
			}catch (Exception e) {
				logger.error(I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.findTable.error", dsAlias));
			}finally {
				TenantContext.clearTenantDatasource();
				DbContextHolder.clearDataSource();
			}
			if(BeanUtils.isEmpty(tableMap)){
				return result;
			}
			List<BoTablePo> boTableList = boTableRepository.findByMainBodef();
			//过滤表
			tableMap = filterPTable(dsAlias,tableSource,boId,tableMap,boTableList);
			List<Map<String, String>> rs = TableDataBuilder.buildTable(dsAlias,tableMap);
			result.setData(rs);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}

	/**
	 * @param dsAlias 数据源别名
	 */
	private Map<String, String> filterPTable(String dsAlias,String tableSource, String boId, Map<String, String> tableMap,
			List<BoTablePo> boTableList) {
		// Tables kept in "bo" mode; also returned empty for any tableSource other than "bo" or
		// "table".
		Map<String, String> rsTableMap = new HashMap<String,String>();
		if("bo".equals(tableSource)){
			if(BeanUtils.isEmpty(boTableList)){
				return rsTableMap;
			}
			// A blank request alias becomes the default alias before it is compared with each
			// binding.
			if(StringUtil.isBlank(dsAlias)){
				dsAlias = DataSourceUtil.getDefaultDsAlias();
			}
			for(BoTablePo table:boTableList){
				String tableDsAlias = table.getDsAlias();
				if(StringUtil.isBlank(tableDsAlias)){
					tableDsAlias = DataSourceUtil.getDefaultDsAlias();
				}
				// Only bindings whose alias, blank treated as default, equals the request alias
				// are considered. Example: request alias "a" and binding alias "b" means the
				// binding is skipped even if a table of that name exists.
				if(tableDsAlias.equals(dsAlias)){
					if(tableMap.containsKey(table.getName().toUpperCase())){
						rsTableMap.put(table.getName().toUpperCase(), tableMap.get(table.getName().toUpperCase()));
					}else if(tableMap.containsKey(table.getName().toLowerCase())){
						rsTableMap.put(table.getName().toLowerCase(), tableMap.get(table.getName().toLowerCase()));
					}else{
						String tableComment = tableMap.get(table.getName());
						if(StringUtil.isNotBlank(tableComment)){
							rsTableMap.put(table.getName(), tableComment);
						}
					}
				}
			}
			return rsTableMap;
		}else if("table".equals(tableSource)){
			//没有绑定关系直接返回
			if(BeanUtils.isEmpty(boTableList)){
				// With no bindings, every table found is offered.
				return tableMap;
			}
			if(StringUtil.isBlank(dsAlias)){
				dsAlias = DataSourceUtil.getDefaultDsAlias();
			}
			for(BoTablePo table:boTableList){
				String tableDsAlias = table.getDsAlias();
				if(StringUtil.isBlank(tableDsAlias)){
					tableDsAlias = DataSourceUtil.getDefaultDsAlias();
				}
				// Same-source bound tables are removed under all three case forms, modifying the
				// passed map.
				if(dsAlias.equals(tableDsAlias)){
					tableMap.remove(table.getName());
					tableMap.remove(table.getName().toUpperCase());
					tableMap.remove(table.getName().toLowerCase());
				}
			}
			return tableMap;
		}
		//否则
		return rsTableMap;
	}
	
	/**
	 * Lists a table's columns via the metadata reader resolved from boId or dsAlias, with the same
	 * tenant switch as the table lookups. Unlike findTable, a failure here becomes an error
	 * result, and the cleanup sits on the outer try, so it also runs when alias resolution throws.
	 */
	@ApiOperation(value = "获取父级表字段列表", notes = "获取父级表字段列表")
	public APIResult<List<Map<String, String>>> pcolumnList(@ApiParam(name = "tableName", value = "表名", required = true) @RequestParam(name = "tableName", required = true, defaultValue = "") String tableName, @ApiParam(name = "columnName", value = "列名", required = false) @RequestParam(name = "columnName", required = false, defaultValue = "") String columnName, @ApiParam(name = "boId", value = "业务对象Id", required = false) @RequestParam(name = "boId", required = false, defaultValue = "") String boId, @ApiParam(name = "dsAlias", value = "数据源别名", required = false) @RequestParam(name = "dsAlias", required = false, defaultValue = "") String dsAlias) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			// Never assigned, so buildColumn always gets null attribute mappings here.
			List<BoAttrColumnPo> acList = null;
			List<Map<String, String>> rs = null;
			if (logger.isDebugEnabled()) {
				logger.debug("com.lc.ibps.form.provider.TableConfigProvider.pcolumnList()--->tableName={},columnName={}, boId={}, dsAlias={}", tableName, columnName, boId, dsAlias);
			}
			ITableMeta meta = tableMeta;
			if(StringUtil.isBlank(boId)){
				if(StringUtil.isNotBlank(dsAlias)){
					meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
					if(BeanUtils.isEmpty(meta)){
						throw new Exception();
					}
				}else{
					// Without boId or dsAlias there is no source to read; the catch turns this
					// into an error result.
					throw new Exception();
				}
			}else{
				BoDefPo boDefPo = boDefRepository.get(boId);
				dsAlias = boDefPo.getDsAlias();
				if(StringUtil.isBlank(dsAlias)){
					dsAlias = DataSourceUtil.getDefaultDsAlias();
				}
				meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				if(BeanUtils.isEmpty(meta)){
					throw new Exception();
				}
			}
			boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
			if(isTenant) {
				boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
				boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
				if(isTenant && isJdbctemplate && isAuth) {
					TenantContext.setTenantDatasource(true);
				}
			}
			List<Column> fieldList = meta.getColumnsByTableName(tableName);
			// columnName is passed to buildColumn as given.
			rs = TableDataBuilder.buildColumn(fieldList, acList, columnName);
			result.setData(rs);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}finally {
			// Runs on success and failure alike, so a tenant flag set above never outlives the
			// request.
			TenantContext.clearTenantDatasource();
			DbContextHolder.clearDataSource();
		}
		return result;
	}
	
	/**
	 * Same as pcolumnList, except that with a boId the business object's attribute-column mappings
	 * are loaded and passed to buildColumn with the columns.
	 */
	@ApiOperation(value = "获取表字段列表", notes = "获取表字段列表")
	public APIResult<List<Map<String, String>>> columnList(@ApiParam(name = "tableName", value = "表名", required = false) @RequestParam(required = true, defaultValue = "") String tableName, @ApiParam(name = "columnName", value = "列名", required = false) @RequestParam(required = false, defaultValue = "") String columnName, @ApiParam(name = "boId", value = "业务对象名字", required = false) @RequestParam(required = false, defaultValue = "") String boId, @ApiParam(name = "dsAlias", value = "数据源别名", required = false) @RequestParam(required = false, defaultValue = "") String dsAlias) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("com.lc.ibps.form.provider.TableConfigProvider.columnList()--->tableName={},columnName={}, boId={}, dsAlias={}", tableName, columnName, boId, dsAlias);
			}
			List<BoAttrColumnPo> acList = null;
			ITableMeta meta = tableMeta;
			if(StringUtil.isBlank(boId)){
				if(StringUtil.isNotBlank(dsAlias)){
					meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
					if(BeanUtils.isEmpty(meta)){
						throw new Exception();
					}
				}else{
					throw new Exception();
				}
			}else{
				// Loaded by the boId as given, before the object's data-source alias is resolved.
				acList = boAttrColumnRepository.findByDefId(boId);
				BoDefPo boDefPo = boDefRepository.get(boId);
				dsAlias = boDefPo.getDsAlias();
				if(StringUtil.isBlank(dsAlias)){
					dsAlias = DataSourceUtil.getDefaultDsAlias();
				}
				meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				if(BeanUtils.isEmpty(meta)){
					throw new Exception();
				}
			}
			boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
			if(isTenant) {
				boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
				boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
				if(isTenant && isJdbctemplate && isAuth) {
					TenantContext.setTenantDatasource(true);
				}
			}
			List<Column> fieldList = meta.getColumnsByTableName(tableName);
			List<Map<String, String>> rs = TableDataBuilder.buildColumn(fieldList, acList, columnName);
			result.setData(rs);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}finally {
			TenantContext.clearTenantDatasource();
			DbContextHolder.clearDataSource();
		}
		return result;
	}
	
	
	/**
	 * With an id, loads the configuration with its children and passes it to TableConfigBuilder.
	 * Without one, returns a blank configuration stamped with the current user as creator and the
	 * current time. Either way it attaches, as variable "dataSourceList", the data sources from
	 * DataSourceHelper.findAuthDataSource with their sensitive attributes removed.
	 */
	@ApiOperation(value = "获取【表配置】数据", notes = "获取【表配置】数据")
	public APIResult<TableConfigPo> get(@ApiParam(name = "id", value = "表配置id", required = false) @RequestParam(name = "id", required = false, defaultValue = "") String id) {
		APIResult<TableConfigPo> result = new APIResult<TableConfigPo>();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("com.lc.ibps.form.provider.TableConfigProvider.get()--->id={}", id);
			}
			TableConfigPo tableConfig = null;
			if (StringUtil.isNotEmpty(id)) {
				tableConfig = tableConfigRepository.loadCascade(id);
				TableConfigBuilder.build(tableConfig);
			}
			else {
				// 初始创建者和创建时间
				tableConfig = new TableConfigPo();
				tableConfig.setCreator(ContextUtil.getCurrentUserId());
				tableConfig.setCreateTime(new Date());
			}
			
			//去除数据源的敏感属性
			List<DataSourceVo> dataSourceList = DataSourceHelper.findAuthDataSource();
			// The reassigned list, not the original, is the one placed in the result.
			dataSourceList = DataSourceXmlUtil.removeSensitiveAttibutes(dataSourceList);
			
			result.setData(tableConfig);
			result.addVariable("dataSourceList", dataSourceList);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}
	
	
	/**
	 * Delegates to the domain object's cascading delete; any failure becomes an error result.
	 */
	@ApiOperation(value = "删除表配置", notes = "删除表配置", extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
	@Signature
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "表配置ids", required = true) @RequestParam(required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			if (logger.isDebugEnabled()) {
				// An empty or null id array is logged as an empty string rather than formatted.
				logger.debug("com.lc.ibps.form.provider.TableConfigProvider.remove()--->ids={}", (BeanUtils.isNotEmpty(ids) ? Arrays.toString(ids) : ""));
			}
			tableConfig.deleteByIdsCascade(ids);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}
	
	/**
	 * 获取字段
	 */
	private  Map<String ,Column> getFieldMap(TableConfigPo tableConfigPo){
		// The alias must come from the configuration itself; there is no fallback to the default
		// alias or the injected reader.
		String dsAlias = tableConfigPo.getDsAlias();
		ITableMeta meta = null;
		try {
			if(StringUtil.isNotBlank(dsAlias)){
				meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				if(BeanUtils.isEmpty(meta)){
					throw new Exception();
				}
			}else{
				// A blank alias or an unresolved reader throws BaseException wrapping a bare
				// Exception, which aborts save and syncTable.
				throw new Exception();
			}
		}catch(Exception e) {
			throw new BaseException(e);
		}finally {
			// The data-source context is cleared once the reader is resolved, before the columns
			// are read below.
			DbContextHolder.clearDataSource();
		}
		String tableName = tableConfigPo.getTableName();
		// A null table name becomes the empty string before the column lookup.
		tableName = Optional.ofNullable(tableName).orElse("");
		List<Column> fieldList = meta.getColumnsByTableName(tableName);
		
		Map<String ,Column> fieldMap = new HashMap<String ,Column>();
		// No columns yields an empty map, not null.
		if(BeanUtils.isEmpty(fieldList)){
			return fieldMap;
		}
		for(Column column:fieldList){
			// Keyed by column name as returned; if two columns share a name, the later one wins.
			fieldMap.put(column.getName(), column);
		}
		return fieldMap;
	}
	
	/**
	 * Builds field configurations for a table. With a boId, the object's attribute mappings are
	 * loaded and its alias, or the default alias, replaces the caller's dsAlias. Any non-blank
	 * alias then selects the reader. With neither boId nor dsAlias, the injected default reader is
	 * used, so blank input is not an error here.
	 */
	@ApiOperation(value = "获取字段列表", notes = "获取字段列表")
	public APIResult<List<FieldConfigPo>> fieldList(@ApiParam(name = "tableName", value = "表名", required = false) @RequestParam(name = "tableName", required = false, defaultValue = "") String tableName, @ApiParam(name = "boId", value = "业务对象id", required = false) @RequestParam(name = "boId", required = false, defaultValue = "") String boId, @ApiParam(name = "dsAlias", value = "数据源别名", required = false) @RequestParam(name = "dsAlias", required = false, defaultValue = "") String dsAlias) {
		APIResult<List<FieldConfigPo>> result = new APIResult<List<FieldConfigPo>>();
		try {
			ITableMeta meta = tableMeta;
			List<BoAttrColumnPo> acList = null;
			if(StringUtil.isNotBlank(boId)){
				acList = boAttrColumnRepository.findByDefId(boId);
				BoDefPo boDefPo = boDefRepository.get(boId);
				dsAlias = boDefPo.getDsAlias();
				if(StringUtil.isBlank(dsAlias)){
					dsAlias = DataSourceUtil.getDefaultDsAlias();
				}
			}
			if(StringUtil.isNotBlank(dsAlias)){
				meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
				if(BeanUtils.isEmpty(meta)){
					throw new Exception();
				}
			}
			boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
			if(isTenant) {
				boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
				boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
				if(isTenant && isJdbctemplate && isAuth) {
					TenantContext.setTenantDatasource(true);
				}
			}
			List<Column> fieldList = meta.getColumnsByTableName(tableName);
			List<FieldConfigPo> rs = TableDataBuilder.buildField(fieldList, acList);
			result.setData(rs);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}finally {
			// Only the tenant flag is cleared in this method.
			TenantContext.clearTenantDatasource();
		}
		return result;
	}
	
	/**
	 * Loads a configuration with its children by table name; throwException is passed straight to
	 * the repository, which decides what it changes.
	 */
	@ApiOperation(value = "获取字段列表", notes = "获取字段列表")
	public APIResult<TableConfigPo> loadCascadeByTableName(@ApiParam(name = "tableName", value = "表名", required = true) @RequestParam(name = "tableName", required = true) String tableName, @ApiParam(name = "throwException", value = "是否抛异常", required = false) @RequestParam(name = "throwException", required = false, defaultValue = "false") boolean throwException) {
		APIResult<TableConfigPo> result = new APIResult<TableConfigPo>();
		try {
			TableConfigPo tableConfig = tableConfigRepository.loadCascadeByTableName(tableName,throwException);
			result.setData(tableConfig);
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}
	
	
	/**
	 * Refreshes a configuration from a business object and its physical tables, then saves it. A
	 * non-main def is swapped for the def found by its code, and the configuration is rebound to
	 * that id. Live columns come from getFieldMap, and table models for the def and its sub-defs
	 * from the private findTable. TableDataBuilder.buildField receives the columns, attribute
	 * mappings and field list, and saveCascade stores the result. Data is true, with an i18n
	 * message, only when every step completes.
	 */
	@ApiOperation(value = "同步表结构", notes = "同步表结构", extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
	@Signature
	public APIResult<Boolean> syncTable(@ApiParam(name = "boDefId", value = "业务对象定义Id", required = true) @RequestParam(name = "boDefId", required = true) String boDefId, @ApiParam(name = "tableConfigId", value = "表配置Id", required = true) @RequestParam(name = "tableConfigId", required = true) String tableConfigId, @ApiParam(name = "dsAlias", value = "数据源别名", required = false) @RequestParam(name = "dsAlias", required = false, defaultValue = "") String dsAlias) throws Exception {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			if (logger.isDebugEnabled()) {
                logger.debug("com.lc.ibps.form.provider.BoDefProvider.syncBoTable()--->param={}", boDefId);
            }
			// false is the answer unless every step below finishes.
			result.setData(false);
			BoDefPo po = boDefRepository.getByDefId(boDefId);
			TableConfigPo configPo = tableConfigRepository.loadCascade(tableConfigId);
			// Only the exact value "N" counts as non-main, and only when a def was found.
			boolean isNotMain = BeanUtils.isNotEmpty(po) && po.getIsMain().equals("N");
			if(isNotMain){
				po = boDefRepository.getByCode(po.getCode());
				configPo.setBoId(po.getId());
			}
			List<BoAttrColumnPo> acList = new ArrayList<BoAttrColumnPo>();
			Map<String, Table> tableMap = new HashMap<String, Table>();
			// Read before the table models, so a configuration without a usable dsAlias fails
			// here.
			Map<String ,Column> columMap = getFieldMap(configPo);
			// No def found: a placeholder with id "_boId" and code equal to the configured table
			// name lets findTable look up that table by name. The table is then stored under
			// "_boId", the key read on the next line.
			if(BeanUtils.isEmpty(po)){
				//创建空的对象
				po = new BoDefPo();
				po.setDsAlias(dsAlias);
				po.setId("_boId");
				po.setCode(configPo.getTableName());
				//查询表
				findTable(po,tableMap);
				//创建字段
				TableDataBuilder.buildField(tableMap.get("_boId").getColumnList(), acList, configPo.getFieldConfigPoList());
			}else{
				// The request's dsAlias replaces the def's stored alias; a blank value becomes the
				// default alias inside findTable.
				po.setDsAlias(dsAlias);
				findTable(po,tableMap);
				// Replaces the empty list with the def's stored attribute mappings.
				acList = boAttrColumnRepository.findByDefId(po.getId());
				//创建字段
				TableDataBuilder.buildField(tableMap.get(po.getId()).getColumnList(), acList, configPo.getFieldConfigPoList());
			}
			//保存表配置
			tableConfig.saveCascade(columMap,configPo);
			result.setData(true);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.form.provider.TableConfigProvider.syncTable"));
		}
		catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getText(), e);
		}
		return result;
	}
	
	
	/**
	 * 查找相关表
	 * @param po
	 */
	private void findTable(BoDefPo po,Map<String, Table> tableMap){
		// Recursively puts into tableMap, keyed by def id, the first table model matching each
		// def's code, for the def and then each sub-def in list order. Example: main def "m" with
		// sub-def "s" yields {m: table named by m's code, s: table named by s's code}. A blank
		// alias becomes the default before the reader is chosen.
		String dsAlias = po.getDsAlias();
		if(StringUtil.isBlank(dsAlias)){
			dsAlias = DataSourceUtil.getDefaultDsAlias();
		}
		ITableMeta meta = tableMeta;
		if(StringUtil.isNotBlank(dsAlias)){
			meta = TableMetaUtil.getTableMetaByDsAlias(dsAlias);
		}
		try {
			boolean isTenant = TenantUtil.isTenantEnabled() && !"-999".equals(TenantContext.getCurrentTenantId());
			if(isTenant) {
				boolean isAuth = TenantDatasourceUtil.isAuth(dsAlias);
				boolean isJdbctemplate = AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false);
				if(isTenant && isJdbctemplate && isAuth) {
					TenantContext.setTenantDatasource(true);
				}
			}
			String tableName = po.getCode();
			//设置当前数据源别名
			meta.setCurrentAlias(dsAlias);
			List<Table> tables = meta.getTableModelByName(tableName);
			// No table with that name throws BaseException carrying the table name, which aborts
			// syncTable.
			if(BeanUtils.isEmpty(tables)) {
				throw new BaseException(StateEnum.ERROR_FORM_EXTERNAL_DATA_SHEET_NOT_EXIST.getCode(), String.format(StateEnum.ERROR_FORM_EXTERNAL_DATA_SHEET_NOT_EXIST.getText(), tableName),new Object[] {tableName});
			}
			// If several tables match, only the first is kept.
			tableMap.put(po.getId(), tables.get(0));
		}catch (Exception e) {
			// Rethrown unchanged; the finally block still runs first.
			throw e;
		}finally {
			// Cleanup happens before recursing, so each sub-def sets its own alias and tenant flag
			// from scratch.
			meta.removeCurrentAlias();
			TenantContext.clearTenantDatasource();
			DbContextHolder.clearDataSource();
		}
		// Sub-defs are visited depth-first; a missing table at any level aborts the whole walk.
		List<BoDefPo> subDefs = po.getSubDefList();
		if(BeanUtils.isNotEmpty(subDefs)){
			for(BoDefPo subDef : subDefs){
				findTable(subDef,tableMap);
			}
		}
	}

}
