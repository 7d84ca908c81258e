/*
 * Serves data-template export records through service methods that each return an APIResult. When
 * a call throws, the failure is recorded with the ERROR_DATA_TEMPLATE_EXPORT_RECORD code and text
 * instead of being rethrown. Reads use the repository, and query also passes its rows through
 * DataTemplateExportRecordService so operator and template names are filled in before paging.
 * Saves, deletes and the scheduled status repair all go through the domain object. The status list
 * needs no storage, because it is read straight from the DataTemplateExportStatus enum.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.form.constants.DataTemplateExportStatus;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IDataTemplateExportRecordService;
import com.lc.ibps.form.data.domain.DataTemplateExportRecord;
import com.lc.ibps.form.data.persistence.entity.DataTemplateExportRecordPo;
import com.lc.ibps.form.data.repository.DataTemplateExportRecordRepository;
import com.lc.ibps.form.data.service.DataTemplateExportRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：数据模板导出记录管理 服务提供类
 * </pre>
 */
@Api(tags = "数据模板导出记录管理", value = "数据模板导出记录数据")
@Service
public class DataTemplateExportRecordProvider extends GenericProvider implements IDataTemplateExportRecordService {

	/**
	 * Answers query and get, returning stored rows without going through the domain.
	 */
	private DataTemplateExportRecordRepository dataTemplateExportRecordRepository;
	/**
	 * Carries out save, deleteByIds and updateStatus, so the rules for those writes sit there.
	 */
	private DataTemplateExportRecord domain;
	/**
	 * Used only by query, to fill in display names on the fetched rows.
	 */
	private DataTemplateExportRecordService dataTemplateExportRecordService;

	@Autowired
	public void setDataTemplateExportRecordRepository(DataTemplateExportRecordRepository dataTemplateExportRecordRepository) {
		this.dataTemplateExportRecordRepository = dataTemplateExportRecordRepository;
	}

	@Autowired
	public void setDomain(DataTemplateExportRecord domain) {
		this.domain = domain;
	}

	@Autowired
    public void setDataTemplateExportRecordService(DataTemplateExportRecordService dataTemplateExportRecordService) {
        this.dataTemplateExportRecordService = dataTemplateExportRecordService;
    }

	/**
	 * 根据查询条件查询数据列表
	 * 传入APIRequest请求对象
	 */
	@ApiOperation(value = "数据模板导出记录列表(分页条件查询)数据", notes = "数据模板导出记录列表(分页条件查询)数据")
	public APIResult<APIPageList<DataTemplateExportRecordPo>> query(
    		@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)
            @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<DataTemplateExportRecordPo>> result = new APIResult<APIPageList<DataTemplateExportRecordPo>>();
		try {
			//APIRequest转换为QueryFilter
			QueryFilter queryFilter = getQueryFilter(request);

			// The rows come back from the filter built out of the request and are enriched before
			// they are wrapped for paging.
			List<DataTemplateExportRecordPo> data = this.dataTemplateExportRecordRepository.query(queryFilter);
			//填充操作人名称和模板名称
            dataTemplateExportRecordService.transferOperatorTemplateName(data);
			//List转换为APIPageList<POJO>
			APIPageList<DataTemplateExportRecordPo> apiPageData = getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			 // Errors from the lookup, the name filling and the paging wrap all end up here with
			 // one shared code.
			 setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getCode(), StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getText(), e);
		}
		return result;
	}

 	/**
	 * 根据id查询数据
	 ***/
	@ApiOperation(value = "根据id查询数据模板导出记录", notes = "根据id查询数据模板导出记录")
	public APIResult<DataTemplateExportRecordPo> get(
			@ApiParam(name = "id", value = "查询id", required = true)
			@RequestParam(name = "id", required = true) String id) {
		APIResult<DataTemplateExportRecordPo> result = new APIResult<DataTemplateExportRecordPo>();
		try {
			// The repository's result is returned unchanged, so a missing id produces whatever the
			// repository gives back for it.
			DataTemplateExportRecordPo dataTemplateExportRecordPo = this.dataTemplateExportRecordRepository.get(id);
			result.setData(dataTemplateExportRecordPo);
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getCode(),  StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getText(), e);
		}
		return result;
	}

	/**
	 * 保存数据
	 * 传入json字符串
	 ***/
	@ApiOperation(value = "保存", notes = "保存数据模板导出记录信息", extensions = {
			@Extension(properties = {
					@ExtensionProperty(name = "submitCtrl", value = "Y")
			})})
	public APIResult<Void> save(
			@ApiParam(name = "dataTemplateExportRecordPo", value = "数据模板导出记录对象", required = true)
            @RequestBody(required = true) DataTemplateExportRecordPo dataTemplateExportRecordPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info(" com.lc.ibps.form.provider.DataTemplateExportRecordProvider.save()--->dataTemplateExportRecordPo: {}", dataTemplateExportRecordPo.toString());
			// Whether this inserts or updates is left to the domain, and the provider only logs
			// the object and reports the outcome.
			domain.save(dataTemplateExportRecordPo);
			// The success text is fixed here rather than looked up by message key, so it stays the
			// same for every caller.
			result.setMessage("保存数据模板导出记录成功");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getCode(), StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getText(), e);
		}
		return result;
	}
	
	/**
	 * 获取数据模板导出时状态列表
	 ***/
	@ApiOperation(value = "获取数据模板导出时状态列表", notes = "获取数据模板导出时状态列表")
	public APIResult<DataTemplateExportStatus[]> findExportStatus() {
		APIResult<DataTemplateExportStatus[]> result = new APIResult<DataTemplateExportStatus[]>();
		try {
			// values() returns every constant in declaration order, so the client gets the full
			// set of states rather than only the ones in use.
			result.setData(DataTemplateExportStatus.values());
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getCode(), StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getText(), e);
		}
		return result;
	}

	/**
	 * 删除数据
	 ***/
	@ApiOperation(value = "删除", notes = "删除数据模板导出记录", extensions = {
			@Extension(properties = {
					@ExtensionProperty(name = "submitCtrl", value = "Y")
			})})
	public APIResult<Void> remove(
			@ApiParam(name = "ids", value = "数据模板导出记录ID数组", required = true)
			@RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			 // Every listed id is deleted in one domain call, and the message is set only when
			 // that call returns normally.
			 this.domain.deleteByIds(ids);
			 result.setMessage("删除数据模板导出记录成功");
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getCode(), StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getText(), e);
		}
		return result;
	}
	
	/**
	 * 定时任务执行
	 * 执行数据模板导出列表
	 * 恢复未导出完成的导出任务状态为异常导出状态
	 ***/
	@Signature
	@ApiOperation(value = "执行数据模板导出列表定时任务", notes = "执行数据模板导出列表定时任务,恢复未导出完成的导出任务状态为异常导出状态", extensions = {
			@Extension(properties = {
					@ExtensionProperty(name = "submitCtrl", value = "Y")
			})})
	public APIResult<Void> execute() {
		// No message is set on success, so a caller can tell the outcome only from the error state
		// that setExceptionResult writes.
		APIResult<Void> result = new APIResult<Void>();
		try {
			 // The call takes no arguments, so which records count as unfinished and what status
			 // they receive are both decided inside updateStatus.
			 this.domain.updateStatus();
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getCode(), StateEnum.ERROR_DATA_TEMPLATE_EXPORT_RECORD.getText(), e);
		}
		return result;
	}

}
