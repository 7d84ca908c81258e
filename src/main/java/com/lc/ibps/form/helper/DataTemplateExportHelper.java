/*
 * Turns a data-template export request into what an Excel export needs: a file name, easypoi
 * ExportParams, a list of ExcelExportEntity headers and a list of row maps, returned together in
 * one map. Both public entry points parse the request's response_data JSON and resolve the export
 * columns. They turn those columns into header entities and throw a BaseException when no columns
 * are set or the rights check leaves none. exportDataMap also loads the rows through
 * DataTemplateRepository, while exportDataTplMap loads none. When export_type is page, row values
 * are converted per field type and hidden columns are dropped from the headers; exportExcel
 * renders headers and rows into an HSSF or XSSF workbook.
 */
package com.lc.ibps.form.helper;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanCopier;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateUtil;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestPage;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.utils.QueryFilterUtil;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.helper.JacksonDataTemplateBuilder;
import com.lc.ibps.form.data.persistence.entity.DataTemplateFieldPo;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.data.persistence.vo.ResponseDataTemplateVo;
import com.lc.ibps.form.data.repository.DataTemplateRepository;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.form.helper.FormDefDataTransBuilder;
import com.lc.ibps.form.form.helper.JacksonFormDefDataBuilder;
import com.lc.ibps.form.helper.poi.ExcelExportService;
import com.lc.ibps.form.util.DatasetUtil;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityCheckVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据模版导出助手类
 * @className DataTemplateExportHelper
 * @package com.lc.ibps.form.helper
 */
public class DataTemplateExportHelper {
	
	/**
	 * Written to only when the party-entity rights check fails in the JSON-string overload of
	 * getEntityList.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(DataTemplateExportHelper.class);
	/**
	 * 导出数据
	 * @param request
	 * @return
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Map<String, Object> exportDataTplMap(APIRequest request) {
		// Every parameter arrives as a string, so response_data and export_columns are JSON text
		// that is parsed into maps before use.
		Map<String, String> params = request.getParameterMap(); 
		Map<String, Object> responseData = JacksonUtil.toMap(params.get("response_data"));
		
		Map<String, Object> attrs = (Map<String, Object>)MapUtil.get(responseData, "attrs");
		Boolean multilevel = MapUtil.getBoolean(attrs, "multilevel", false); // 表头是否是多级

		// Read before getExportColumnsMap runs, so this local list keeps the display columns even
		// when that call removes display_columns from responseData.
		List<Map<String, Object>> displayColumns= MapUtil.get(responseData, "display_columns", List.class, new ArrayList());
		
		Map<String, Object> exportColumns = getExportColumnsMap(JacksonUtil.toMap(params.get("export_columns")), responseData);
		
		String label = MapUtil.getString(responseData, "label", "数据模版");
		// An empty or missing column set is a configuration error, reported before any header
		// entity is built.
		if(BeanUtils.isEmpty(exportColumns)) {
			throw new BaseException(StateEnum.ERROR_FORM_SET_EXPORT_FIELD.getCode(), StateEnum.ERROR_FORM_SET_EXPORT_FIELD.getText());
		}
		
		// 导出单位
		List<ExcelExportEntity> entityList;
		// With multilevel headers the map overload reads fields straight from exportColumns;
		// otherwise the fields are serialized back to JSON for the string overload. Both keep only
		// the columns the current user passes the rights check for.
		if(multilevel) {
			entityList = getEntityList(exportColumns);
		} else {
			entityList = getEntityList(JacksonUtil.toJsonString(MapUtil.get(exportColumns, "fields")));
		}
		// Empty here means either no named columns or a rights check that allowed none or failed,
		// so it is reported as missing export permission.
		if(BeanUtils.isEmpty(entityList)) {
			throw new BaseException(StateEnum.ERROR_FORM_NO_PERMISSION_TO_EXPORT_DATA.getCode(), StateEnum.ERROR_FORM_NO_PERMISSION_TO_EXPORT_DATA.getText());
		}
		
		//是否导前台分页数据
		boolean isPageData = "page".equals(MapUtil.getString(exportColumns, "export_type", "db", true));
		List<Map<String,Object>> fields = MapUtil.get(responseData, "fields",List.class, new ArrayList());//所有列
		
		// 导出数据以及处理
		List<Map<String,Object>> listMap =  new ArrayList<>();
		List<ExcelExportEntity> exportEntityList = new ArrayList<>();
		// The dataset is looked up in every case but used only for page exports, to build the
		// field tree.
		String datasetKey = MapUtil.getString(responseData, "datasetKey");
		DatasetRepository datasetRepository = AppUtil.getBean(DatasetRepository.class);
		DatasetPo datasetPo = datasetRepository.getDatasetByKey(datasetKey);
		// No rows are loaded in this method, so listMap stays empty; handDataMap returns that same
		// list because transfer returns at once on an empty list, so mapList is always empty and
		// the result describes headers only.
		if(isPageData ){
			List<DatasetTreeVo> treeVos = DatasetBuilder.getTree(datasetPo);
			// Display columns take precedence; all fields are used only when no display columns
			// were sent.
			List<Map<String, Object>> maps = BeanUtils.isEmpty(displayColumns)?fields:displayColumns;
			listMap = handDataMap(listMap , treeVos, fields, maps);
			exportEntityList = handExportColumns(entityList, maps);
		}
		
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		// The name is the label, an underscore and a 14-digit yyyyMMddHHmmss timestamp, so
		// repeated exports of one template differ down to the second.
		resultMap.put("fileName", StringUtil.build(label, "_", DateUtil.getCurrentTime("yyyyMMddHHmmss")));
		// easypoi ExportParams takes a title and a sheet name; the title is left null and the
		// label names the sheet.
		resultMap.put("params", new ExportParams(null, label));
		// Page exports use the headers with hidden columns removed; other exports use the
		// rights-filtered headers as they are.
		resultMap.put("entityList", isPageData?exportEntityList:entityList);
		resultMap.put("mapList", listMap);
		return resultMap;
	}

	/**
	 * Builds the column set for multilevel headers from response_data's multilevel_columns: fields
	 * receives a flat list of the leaf columns, entityList receives the nested header entities,
	 * and level is fixed at 1. exportDataMap merges this map into its export columns, replacing
	 * any fields and entityList keys already there.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> getExportColumns(Map<String, Object> responseData) {
		List<Map<String, Object>> multilevelColumns = (List<Map<String, Object>>) MapUtil.get(responseData, "multilevel_columns");
		List<Map<String, Object>> columns = Lists.newArrayList();
		List<ExcelExportEntity> entityList = Lists.newArrayList();
		
		Map<String, Object> data = Maps.newHashMap();
		data.put("fields", columns);
		data.put("level", 1);
		data.put("entityList", entityList);
		getColumns(multilevelColumns, data, entityList);
		return data;
	}

	/**
	 * Walks one level of the column tree depth first. Every node becomes a merged
	 * ExcelExportEntity in the given list; a header node with children gets its own child list,
	 * filled by recursion, while a leaf is appended to the shared fields list and tagged with
	 * rights. Example: header A with leaves a1 and a2, then leaf b, yields entities [A[a1, a2], b]
	 * and fields [a1, a2, b]. A header node without children becomes an entity with no child list.
	 */
	private static void getColumns(List<Map<String, Object>> multilevelColumns, Map<String, Object> data, List<ExcelExportEntity> entityList) {
		// One rights list with a single entry of type all, shared by reference among every leaf
		// tagged in this call.
		List<Map> rights = JacksonUtil.getDTOList("[{\"type\":\"all\"}]");
		// This is the same list object stored under fields, so leaves from every depth collect
		// into one flat list in walk order.
		List<Map<String, Object>> columns = (List<Map<String, Object>>) MapUtil.get(data, "fields");
		for(Map<String, Object> map : multilevelColumns) {
			ExcelExportEntity entity = new ExcelExportEntity(MapUtil.getString(map, "label"), MapUtil.getString(map, "name"));
			entity.setNeedMerge(true);
			
			boolean isHeader = MapUtil.getBoolean(map, "isHeader", false);
			if(isHeader ) { // 是表头
				if(map.containsKey("children")) {
					List<Map<String, Object>> children = (List<Map<String, Object>>) MapUtil.get(map, "children");
					List<ExcelExportEntity> childEntityList = Lists.newArrayList();
					entity.setList(childEntityList);
					getColumns(children, data, childEntityList);
				}
			} else{
				columns.add(map);
				// Written into the column map itself, so the entries of multilevel_columns in
				// responseData carry these rights afterwards.
				map.put("rights", rights);
			}
			entityList.add(entity);
		}
	
	}

	/**
	 * 导出的数据，点击导出后重新请求后台返回的数据
	 *
	 * @param request
	 * @return
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Map<String, Object> exportDataMap(APIRequest request) {
		// Queries the rows to export again and builds the same result map as exportDataTplMap,
		// with mapList filled. The action picks the scope: exportCurPage limits the query to the
		// requested page, exportSelected with ids limits it to those ids, and other actions pass
		// no page and no id filter. Row values are then prepared by dataset type: BO, third party
		// or any other.
		Map<String, String> params = request.getParameterMap(); 
		Map<String, Object> responseData = JacksonUtil.toMap(params.get("response_data"));
		String action = params.get("action");
		// The key column is uniqueField, falling back to unique and then to ID_, and it is used
		// only for the selected-rows filter.
		String pk = MapUtil.getString(responseData, "uniqueField","");
		if(StringUtil.isBlank(pk)){
			pk = MapUtil.getString(responseData,"unique","ID_");
		}
		
		String datasetKey = MapUtil.getString(responseData,"datasetKey");
		DatasetRepository datasetRepository = AppUtil.getBean(DatasetRepository.class);
		DatasetPo datasetPo = datasetRepository.getDatasetByKey(datasetKey);
		//允许导出的页数
		DefaultPage page =null;
		APIRequestPage requestPage=request.getRequestPage();
		if("exportCurPage".equalsIgnoreCase(action)){
			// A page is built only for exportCurPage with a positive page number and limit; in
			// every other case null is passed as the page.
			if(requestPage.getPageNo()>0 && requestPage.getLimit()>0){
				page =new DefaultPage(requestPage.getPageNo(),requestPage.getLimit());
			}
		}
		//设置数据过滤的条件
		QueryFilter queryFilter= QueryFilterUtil.getQueryFilter(request.getParameters(), request.getSorts(), page);
		//设置标识为导出
		responseData.put("isExport", true);
		//ids不为空时，只导出选中的数据
		String ids = RequestUtil.getString(request,"ids");
		// ids is passed unchanged as the value of an IN condition on the key column, and only when
		// the action is exportSelected.
		if("exportSelected".equalsIgnoreCase(action)&& StringUtil.isNotBlank(ids)){
			queryFilter.addFilterWithRealValue(pk, UniqueIdUtil.getId(),ids,ids, QueryOP.IN);
		}
		Map<String, Object> attrs = (Map<String, Object>)MapUtil.get(responseData, "attrs");
		Boolean multilevel = MapUtil.getBoolean(attrs, "multilevel", false); // 表头是否是多级
		
		List<Map<String, Object>> displayColumns= MapUtil.get(responseData, "display_columns", List.class, new ArrayList());
		
		// When multilevel, the generated fields, level and entityList overwrite the same keys;
		// this map is the one responseData holds under export_columns, so the change is visible
		// there too, before the query runs.
		Map<String, Object> exportColumns = getExportColumnsMap(JacksonUtil.toMap(params.get("export_columns")), responseData);
		if(multilevel) {
			exportColumns.putAll(getExportColumns(responseData));
		}
		//导出数据不需要总数
		queryFilter.addParamsFilter("pageNoCountKey","0");
		DataTemplateRepository dataTemplateRepository = AppUtil.getBean(DataTemplateRepository.class);
		// filter_condition_key goes through String.valueOf, so when it is absent the text null is
		// passed. The query runs before the empty-columns check below.
		List<?> list = dataTemplateRepository.queryForList(new ResponseDataTemplateVo(action,String.valueOf(params.get("filter_condition_key")), queryFilter,responseData));
		//导出文件的名称；数据模版中维护的
		String label = MapUtil.getString(responseData, "label", "数据模版");
		//未设置导出数据...
		if(BeanUtils.isEmpty(exportColumns)) {
			throw new BaseException(StateEnum.ERROR_FORM_SET_EXPORT_FIELD.getCode(), StateEnum.ERROR_FORM_SET_EXPORT_FIELD.getText());
		}
		
		//是否导当前分页数据
		boolean isPageData = "page".equals(MapUtil.getString(exportColumns, "export_type", "db", true));
		// This is the same list object held under fields in exportColumns, so removing entries
		// from it also changes what getEntityList serializes below.
		List<Map<String,Object>> exportColumnsFields = (List) MapUtil.get(exportColumns, "fields");
		List<Map<String,Object>> fields = MapUtil.get(responseData, "fields",List.class, new ArrayList());//所有列
		//移除隐藏字段
		if(isPageData && !multilevel) {
			removeHiddenField(displayColumns, exportColumnsFields, fields);
		}
		
		
		
		// 导出单位
		List<ExcelExportEntity> entityList;// 导出的字段
		// Multilevel headers are taken as built, with no call to the rights service; flat headers
		// are rights-checked in getEntityList.
		if(multilevel) {
			entityList = (List<ExcelExportEntity>) MapUtil.get(exportColumns, "entityList");
		} else {
			entityList = getEntityList(JacksonUtil.toJsonString(MapUtil.get(exportColumns, "fields")));
		}
		// Checked after hidden-field removal, so a flat export whose columns were all hidden also
		// ends here.
		if(BeanUtils.isEmpty(entityList)) {
			throw new BaseException(StateEnum.ERROR_FORM_NO_PERMISSION_TO_EXPORT_DATA.getCode(), StateEnum.ERROR_FORM_NO_PERMISSION_TO_EXPORT_DATA.getText());
		}
		
		List<Map<String,Object>> listMap =  new ArrayList<>();
		List<ExcelExportEntity> exportEntityList = new ArrayList<>();

		// bo数据处理，层级bo数据
		if (DatasetType.BO.key().equals(datasetPo.getType())) {
			DatasetUtil.handleBoResult(list);
			listMap = (List<Map<String, Object>>) list;
			List<DatasetTreeVo> datasetList = DatasetBuilder.getTree(datasetPo);
			// Renaming below works on this copy of the tree returned by getTree.
			List<DatasetTreeVo> datasetListCopy = (List<DatasetTreeVo> )BeanCopier.copy(datasetList);
			/**
			 * 将name值改为"tablename.columnName"
			 */
			for(DatasetTreeVo datasetTreeVo :datasetListCopy){
				// Example: objName order and name amount give order.amount.
				datasetTreeVo.setName(StringUtil.build(datasetTreeVo.getObjName(),".",datasetTreeVo.getName()));
			}
			// The prefixing works on a copy; names without a dot get the objName prefix, names
			// already containing a dot are kept, and the original unqualified fields list is what
			// maps falls back to below.
			List<Map<String,Object>> fieldsCopy = (List<Map<String,Object>>) BeanUtils.copy(fields);
			
			for(Map<String,Object> field :fieldsCopy){
				String name = (String)field.get("name");
				if(!name.contains(".")){
					field.put("name", StringUtil.build(field.get("objName"),".",name));
				}
			}
			if (isPageData) {
				// Value conversion uses the qualified copies of tree and fields, while the header
				// filter matches entity keys against maps, whose names are not prefixed here.
				List<Map<String, Object>> maps = BeanUtils.isEmpty(displayColumns)?fields:displayColumns;
				listMap = handDataMap(listMap, datasetListCopy, fieldsCopy, maps);
				exportEntityList = handExportColumns(entityList, maps);
			}
		} else if (DatasetType.THIRD_PARTY.key().equals(datasetPo.getType())) {// 第三方数据
			listMap = (List<Map<String, Object>>) list;
			if (isPageData) {
				List<Map<String, Object>> origColumns = MapUtil.get(responseData, "fields", List.class, new ArrayList());
				if(BeanUtils.isEmpty(origColumns)){
					origColumns = MapUtil.get(responseData, "orig_display_columns", List.class, new ArrayList());
				}
				listMap = handDataMap4ThridParty(listMap, origColumns);
				exportEntityList = handExportColumns4ThridParty(entityList, origColumns);
			}
		} else {
			// Any other dataset type uses the dataset tree and the unmodified fields.
			listMap = (List<Map<String, Object>>) list;
			if (isPageData) {
				List<DatasetTreeVo> treeVos = DatasetBuilder.getTree(datasetPo);
				List<Map<String, Object>> maps = BeanUtils.isEmpty(displayColumns)?fields:displayColumns;
				listMap = handDataMap(listMap, treeVos, fields, maps);
				exportEntityList = handExportColumns(entityList, maps);
			}
		}

		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("fileName", StringUtil.build(label, "_", DateUtil.getCurrentTime("yyyyMMddHHmmss")));
		resultMap.put("params", new ExportParams(null, label));
		resultMap.put("entityList", isPageData ? exportEntityList : entityList);
		resultMap.put("mapList", listMap);

		return resultMap;
	}
	

	/**
	 * 移除隐藏字段
	 * @param displayColumns
	 * @param exportColumnsFields
	 * @param fields
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void removeHiddenField(List displayColumns, List<Map<String, Object>> exportColumnsFields, List fields) {
		// Removes hidden columns from exportColumnsFields in place. A display column typed hidden
		// is removed; a field typed hidden is removed unless a display column of the same name has
		// same set to N, which leaves the decision to that display column's own type. Example:
		// field a typed hidden and display column a with same N and a text type keeps a.
		Map<String, Map<String, Object>> fieldsMap = Maps.newHashMap();
		for(Object object : fields) {
			Map<String, Object> c = (Map)object;
			fieldsMap.put(MapUtil.getString(c, "name"), c);
		}
		
		// Names of display columns marked same N; these are exempt from the field-type check in
		// the second pass.
		Set<String> s = new HashSet<>();
		for(Object object : displayColumns) {
			Map<String, Object> c = (Map<String, Object>)object;
			String name = MapUtil.getString(c, "name");
			String same = MapUtil.getString(c, "same");
			String fieldType = MapUtil.getString(c, "field_type");
			if("N".equals(same)) {
				s.add(name);
			}
			
			// 隐藏字段移除
			if(FieldType.HIDDEN.key().equals(fieldType)) {
				// The iterator's remove keeps the traversal valid while deleting, and the break
				// limits removal to the first entry with that name.
				for(Iterator<Map<String, Object>> iterator = exportColumnsFields.iterator();iterator.hasNext();){
					Map<String, Object> a = iterator.next();
					if(name.equals(a.get("name"))) {
						iterator.remove();
						break;
					}
				}
			} 
		}
		
		for(Object object : fields) {
			Map<String, Object> c = (Map)object;
			String name = MapUtil.getString(c, "name");
			if(!s.contains(name) && FieldType.HIDDEN.key().equals(MapUtil.getString(c, "field_type"))) {
				for(Iterator<Map<String, Object>> iterator = exportColumnsFields.iterator();iterator.hasNext();){
					Map<String, Object> a = iterator.next();
					if(name.equals(a.get("name"))) {
						iterator.remove();
						break;
					}
				}
			}
		}
	}

	/**
	 * 组装导出字段
	 * @param exportColumns
	 * @return
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static List<ExcelExportEntity> getEntityList(String exportColumns) {
		//组装导出字段
		List<ExcelExportEntity> entityList = new ArrayList<>();
		// Builds one header entity per column with a non-empty name and, at the same index in
		// source, a map from each rights type to its rightsId; the rights service answers one
		// boolean per source entry for the current user, and index i keeps entityList.get(i).
		// Columns without a name are skipped in both lists, so the indexes stay aligned.
		if(BeanUtils.isEmpty(exportColumns)) {return entityList;}
		List<Map<String,String>> source = new ArrayList<>();
		List<Map> exportColumnsJson = JacksonUtil.getDTOList(exportColumns, Map.class);//未经鉴权，所有字段
		Map<String,String> rightsMap;
		for(Object obj : exportColumnsJson){
			Map<String,Object> jsonObject = (Map<String,Object>)obj;
			String name = MapUtil.getString(jsonObject, "name");
			if(StringUtil.isEmpty(name)) continue;
			entityList.add(new ExcelExportEntity(MapUtil.getString(jsonObject, "label"), name));
			rightsMap = new HashMap<>();
			String rightsString = JacksonUtil.toJsonString(MapUtil.get(jsonObject, "rights"));
			if(StringUtil.isNotEmpty(rightsString)){
				List<Map> rightsArray = JacksonUtil.getDTOList(rightsString, Map.class);
				for(Object rights : rightsArray){
					Map<String,Object> rightsObject = (Map<String,Object>)rights;
					// A repeated rights type overwrites the earlier one: type role with rightsId
					// r1 and then r2 leaves role mapped to r2.
					rightsMap.put(MapUtil.getString(rightsObject, "type"), MapUtil.getString(rightsObject,"rightsId"));
				}
			}
			source.add(rightsMap);
		}

		//(用户拥用的列表)string转boolean鉴权
		IPartyEntityService entityService = AppUtil.getBean(IPartyEntityService.class);
		APIResult<List<Boolean>> result = entityService.checkIfContain(new PartyEntityCheckVo(source,ContextUtil.getCurrentUserId()));
		List<ExcelExportEntity> realEntityList = new ArrayList<>();
		if(result.isSuccess()){
			//已鉴权的列表
			List<Boolean> isContains = result.getData();
			//对应的列index是做值对应
			for(int i=0;i< isContains.size();i++){
				if(isContains.get(i)){
					realEntityList.add(entityList.get(i));
				}
			}
		} else{
			// A failed check leaves realEntityList empty, so both callers in this class throw the
			// missing-permission error; the cause is only logged.
			if(LOGGER.isWarnEnabled()) {
				LOGGER.warn("PartyEntityCheck : {}", result.getCause());
			}
		}
		return realEntityList;
	}
	

	/**
	 * 组装导出字段
	 * @param exportColumns
	 * @return
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static List<ExcelExportEntity> getEntityList(Map<String, Object> exportColumns) {
		//组装导出字段
		List<ExcelExportEntity> entityList = new ArrayList<>();
		// Same rights filtering as the JSON-string overload, but the fields list is read directly
		// from the map without a JSON round trip, and a failed check returns an empty list with
		// nothing logged.
		if(BeanUtils.isEmpty(exportColumns)) {return entityList;}
		List<Map<String,String>> source = new ArrayList<>();
		List<Map> exportColumnsJson = (List<Map>) MapUtil.get(exportColumns, "fields");//未经鉴权，所有字段
		Map<String,String> rightsMap;
		for(Object obj : exportColumnsJson){
			Map<String,Object> jsonObject = (Map<String,Object>)obj;
			String name = MapUtil.getString(jsonObject, "name");
			if(StringUtil.isEmpty(name)) continue;
			entityList.add(new ExcelExportEntity(MapUtil.getString(jsonObject, "label"), name));
			rightsMap = new HashMap<>();
			String rightsString = JacksonUtil.toJsonString(MapUtil.get(jsonObject, "rights"));
			if(StringUtil.isNotEmpty(rightsString)){
				List<Map> rightsArray = JacksonUtil.getDTOList(rightsString, Map.class);
				for(Object rights : rightsArray){
					Map<String,Object> rightsObject = (Map<String,Object>)rights;
					rightsMap.put(MapUtil.getString(rightsObject, "type"), MapUtil.getString(rightsObject,"rightsId"));
				}
			}
			source.add(rightsMap);
		}

		//(用户拥用的列表)string转boolean鉴权
		IPartyEntityService entityService = AppUtil.getBean(IPartyEntityService.class);
		APIResult<List<Boolean>> result = entityService.checkIfContain(new PartyEntityCheckVo(source,ContextUtil.getCurrentUserId()));
		List<ExcelExportEntity> realEntityList = new ArrayList<>();
		if(result.isSuccess()){
			//已鉴权的列表
			List<Boolean> isContains = result.getData();
			//对应的列index是做值对应
			for(int i=0;i< isContains.size();i++){
				if(isContains.get(i)){
					realEntityList.add(entityList.get(i));
				}
			}
		}
		return realEntityList;
	}
	/**
	 * 对Map解析
	 *
	 * @param listMap
	 * @param datasetList
	 * @param fields
	 * @param displayColumns
	 * @return
	 */
	private static List<Map<String, Object>> handDataMap(List<Map<String, Object>> listMap, List<DatasetTreeVo> datasetList, List<Map<String, Object>> fields,List<Map<String, Object>> displayColumns) {
		// Collects display-column overrides keyed by name, only for entries whose same is blank or
		// N, each carrying the field type and field_options serialized to JSON.
		// JacksonDataTemplateBuilder combines them with the fields and dataset tree into
		// per-column definitions, and transfer rewrites row values in place, so the returned list
		// is the one passed in.
		Map<String,DataTemplateFieldPo> displayMaps = null;
		if(displayColumns!=null){
			displayMaps = new HashMap<>();
			for(Map<String, Object> displayMap: displayColumns){
				String same =MapUtil.getString(displayMap,"same");
				if(StringUtil.isBlank(same) || "N".equals(same)){
					String name =MapUtil.getString(displayMap,"name");
					DataTemplateFieldPo field = new DataTemplateFieldPo();
					field.setName(name);
					field.setFieldType(MapUtil.getString(displayMap,"field_type"));
					field.setFieldOptions(JacksonUtil.toJsonString(displayMap.get("field_options")));
					displayMaps.put(field.getName(),field);
				}
			}
		}
		Map<String, DataTemplateFieldPo> fieldMap = JacksonDataTemplateBuilder.getFormFieldByDataset(fields, datasetList, displayMaps);
		transfer(listMap, fieldMap, fields);
	return listMap;
	}

	/**
	 * 组装导出字段
	 * @param entityList
	 * @param displayColumns
	 * @return
	 */
	private static List<ExcelExportEntity> handExportColumns(List<ExcelExportEntity> entityList, List<Map<String, Object>> displayColumns) {
		// Builds the same name-keyed overrides as handDataMap, for blank or N same only, and hands
		// them to handHiddenField as the only source of field types.
		Map<String,DataTemplateFieldPo> displayMaps = null;
		if(displayColumns != null){
			displayMaps = new HashMap<>();
			for(Map<String, Object> displayMap: displayColumns){
				String same =MapUtil.getString(displayMap,"same");
				if(StringUtil.isBlank(same) || "N".equals(same)){
					String name =MapUtil.getString(displayMap,"name");
					DataTemplateFieldPo field = new DataTemplateFieldPo();
					field.setName(name);
					field.setFieldType(MapUtil.getString(displayMap,"field_type"));
					field.setFieldOptions(JacksonUtil.toJsonString(displayMap.get("field_options")));
					displayMaps.put(field.getName(),field);
				}
			}
		}

		//过滤隐藏列
		return handHiddenField(entityList, displayMaps);
	}

	/**
	 * Keeps each header entity unless its key matches a definition whose type is hidden; a key
	 * with no definition is kept. Example: keys a and b with only a defined as hidden leaves b.
	 */
	private static List<ExcelExportEntity> handHiddenField(List<ExcelExportEntity> entityList, Map<String, DataTemplateFieldPo> displayMaps) {
		List<ExcelExportEntity> exportEntityList = new ArrayList<>();
		for(ExcelExportEntity entity : entityList){
			Object value = entity.getKey();
			DataTemplateFieldPo po = displayMaps.get(value);
			if(BeanUtils.isNotEmpty(po)){
				String fieldType = po.getFieldType();
				if(!FieldType.HIDDEN.key().equals(fieldType)){
					exportEntityList.add(entity);
				}
			} else{
				exportEntityList.add(entity);
			}
		}
		return exportEntityList;
	}

	/**
	 * Rewrites each row's values in place by the definition found for each key. With the transfer
	 * property on, a bulk translation runs first and the selectable and reference types listed
	 * below keep what it produced; every other defined field, and every defined field when the
	 * property is off, is formatted by getFieldValue. Keys without a definition keep their value.
	 */
	private static void transfer(List<Map<String, Object>> listMap, Map<String, DataTemplateFieldPo> fieldMap, List<Map<String, Object>> fields) {
		if (BeanUtils.isEmpty(listMap)) {
			return;
		}

		// Read from application configuration and false when the property is unset.
		Boolean transEnabled = AppUtil.getProperty("com.lc.ibps.form.def.data.transfer.enabled",Boolean.class,false);// 是否允许数据转义
		if (transEnabled) { // 允许转义
			FormDefDataTransBuilder.transfer(listMap, fieldMap, fields, true);
		}

		for (Map<String, Object> map : listMap) {
			for (String key : map.keySet()) {
				Object value = map.get(key);
				DataTemplateFieldPo po = fieldMap.get(key);
				if(BeanUtils.isNotEmpty(po)) {
					String fieldType = po.getFieldType();

					// 对单选下拉复选等等类型组件显示值处理
					if(transEnabled &&
							(FieldType.RADIO.key().equals(fieldType)
						|| FieldType.CHECKBOX.key().equals(fieldType)
						|| FieldType.SELECT.key().equals(fieldType)
						|| FieldType.DICTIONARY.key().equals(fieldType)
						|| FieldType.SELECTOR.key().equals(fieldType)
						|| FieldType.CURRENT_USER.key().equals(fieldType)
						|| FieldType.CURRENT_ORG.key().equals(fieldType)
						|| FieldType.ATTACHMENT.key().equals(fieldType)
						|| FieldType.IMAGE.key().equals(fieldType)
						|| FieldType.CASCADER.key().equals(fieldType)
						|| FieldType.ADDRESS.key().equals(fieldType)
						|| FieldType.CUSTOMDIALOG.key().equals(fieldType)
						|| FieldType.LINKDATA.key().equals(fieldType)
					)) {
						continue;
					}else {
						value = JacksonFormDefDataBuilder.getFieldValue(value, po.getFieldType(), po.getFieldOptions(), true, map);
					}
					
				}
				// A null result from getFieldValue falls back to the stored value, which has not
				// yet been changed for this key.
				if (value == null) {
					value = map.get(key);
				}
				map.put(key, value);
			}
		}

	}

	/**
	 * Third-party columns have no dataset tree, so definitions come from the column list alone
	 * before the same in-place value conversion.
	 */
	private static List<Map<String, Object>> handDataMap4ThridParty(List<Map<String, Object>> listMap, List<Map<String, Object>> fields) {
		Map<String,DataTemplateFieldPo> fieldMap = JacksonDataTemplateBuilder.getFormFieldByThridParty(fields);
		transfer(listMap, fieldMap, fields);

		return listMap;
	}

	/**
	 * Hidden-column filtering for third-party data, with definitions built from the column list;
	 * headers without a definition are kept.
	 */
	private static List<ExcelExportEntity> handExportColumns4ThridParty(List<ExcelExportEntity> entityList, List<Map<String, Object>> fields) {
		Map<String,DataTemplateFieldPo> fieldMap = JacksonDataTemplateBuilder.getFormFieldByThridParty(fields);
		return handHiddenField(entityList, fieldMap);
	}

	@SuppressWarnings({"unchecked"})
	private static Map<String, Object> getExportColumnsMap(Map<String, Object> exportColumns, Map<String, Object> responseData) {
		if(BeanUtils.isEmpty(exportColumns)) {
			return (Map<String, Object>) MapUtil.get(responseData, "export_columns");
		} else {
			// 如果导出列设置过，则记录导出列并移除display_columns
			responseData.put("export_columns", exportColumns);
			responseData.remove("display_columns");
			return exportColumns;
		}
	}
	/**
	 * 导出Excel
	 *
	 * @param entity
	 * @param entityList
	 * @param dataSet
	 * @return
	 */
	public static Workbook exportExcel(ExportParams entity,
									   List<ExcelExportEntity> entityList, Collection<?> dataSet) {
		// The workbook type follows the ExportParams type, and ExcelExportService fills one sheet
		// from the headers and row maps.
		Workbook workbook = getWorkbook(entity.getType(), dataSet.size());
		new ExcelExportService().createSheetForMap(workbook, entity, entityList, dataSet);
		return workbook;
	}
	
	/**
	 * 创建Excel
	 *
	 * @param type
	 * @param size
	 * @return
	 */
	private static Workbook getWorkbook(ExcelType type, int size) {
		// HSSF gives the binary .xls format; any other type, null included, gives an .xlsx
		// XSSFWorkbook.
		if (ExcelType.HSSF.equals(type)) {
			return new HSSFWorkbook();
		}
		return new XSSFWorkbook();
	}
}
