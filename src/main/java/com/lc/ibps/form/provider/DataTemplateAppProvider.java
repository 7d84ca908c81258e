/*
 * Gives mobile data-template records a service interface, with reads going straight to the
 * repository and writes (save, remove, setDefault) going through the domain object. Each method
 * builds its own APIResult and fills it when the work succeeds. On any exception it hands the
 * result to setExceptionResult with the ERROR_FORM_DATATPL_APP code and text, so callers get a
 * result object back instead of an exception. Both collaborators arrive by setter injection, and
 * one instance of each serves every call on this provider.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IDataTemplateAppService;
import com.lc.ibps.form.data.domain.DataTemplateApp;
import com.lc.ibps.form.data.helper.DataTemplateAppBuilder;
import com.lc.ibps.form.data.persistence.entity.DataTemplateAppPo;
import com.lc.ibps.form.data.repository.DataTemplateAppRepository;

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
 * 描述：数据模板-移动端管理 服务提供类
 * </pre>
 */
@Api(tags = "数据模板-移动端管理", value = "数据模板-移动端数据")
@Service
public class DataTemplateAppProvider extends GenericProvider implements IDataTemplateAppService {

	/**
	 * Answers query, get and the default lookup, and is switched into and out of its for-update
	 * mode around that lookup.
	 */
	private DataTemplateAppRepository dataTemplateAppRepository;
	/**
	 * Performs every write, so any persistence rules for saves, deletes and defaults live there
	 * and not in this provider.
	 */
	private DataTemplateApp domain;

	@Autowired
	public void setDataTemplateAppRepository(DataTemplateAppRepository dataTemplateAppRepository) {
		this.dataTemplateAppRepository = dataTemplateAppRepository;
	}

	@Autowired
	public void setDomain(DataTemplateApp domain) {
		this.domain = domain;
	}

	/**
	 * 根据查询条件查询数据列表
	 * 传入APIRequest请求对象
	 */
	@ApiOperation(value = "数据模板-移动端列表(分页条件查询)数据", notes = "数据模板-移动端列表(分页条件查询)数据")
	public APIResult<APIPageList<DataTemplateAppPo>> query(
    		@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)
            @RequestBody(required = true) APIRequest request) {
		// The same result object is returned whether the try block completes or fails, so callers
		// inspect its state instead of catching anything.
		APIResult<APIPageList<DataTemplateAppPo>> result = new APIResult<APIPageList<DataTemplateAppPo>>();
		try {
			//APIRequest转换为QueryFilter
			QueryFilter queryFilter = getQueryFilter(request);

			// The conditions come from the filter built out of the request, and the returned list
			// is wrapped by getAPIPageList before it becomes the data.
			List<DataTemplateAppPo> data = this.dataTemplateAppRepository.query(queryFilter);
			//List转换为APIPageList<POJO>
			APIPageList<DataTemplateAppPo> apiPageData = getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			 setExceptionResult(result, StateEnum.ERROR_FORM_DATATPL_APP.getCode(), StateEnum.ERROR_FORM_DATATPL_APP.getText(), e);
		}
		return result;
	}

 	/**
	 * 根据id查询数据
	 ***/
	@ApiOperation(value = "根据id查询数据模板-移动端", notes = "根据id查询数据模板-移动端")
	public APIResult<DataTemplateAppPo> get(
			@ApiParam(name = "id", value = "查询id", required = true)
			@RequestParam(name = "id", required = true) String id) {
		APIResult<DataTemplateAppPo> result = new APIResult<DataTemplateAppPo>();
		try {
			// The repository's answer is passed through unchanged, so whatever it returns for an
			// unknown id becomes the data.
			DataTemplateAppPo dataTemplateAppPo = this.dataTemplateAppRepository.get(id);
			result.setData(dataTemplateAppPo);
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATATPL_APP.getCode(),  StateEnum.ERROR_FORM_DATATPL_APP.getText(), e);
		}
		return result;
	}

	/**
	 * 保存数据
	 * 传入json字符串
	 ***/
	@ApiOperation(value = "保存", notes = "保存模板", extensions = {
			@Extension(properties = {
					@ExtensionProperty(name = "submitCtrl", value = "Y")
			})})
	public APIResult<Void> save(
			@ApiParam(name = "dataTemplateAppPo", value = "数据模板-移动端对象", required = true)
            @RequestBody(required = true) DataTemplateAppPo dataTemplateAppPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The whole incoming object is logged before saving, and because toString runs inside
			// the try, a failure there is reported like a save failure.
			logger.info(" com.lc.ibps.form.provider.DataTemplateAppProvider.save()--->dataTemplateAppPo: {}", dataTemplateAppPo.toString());
			domain.save(dataTemplateAppPo);
			// The success text is looked up by message key rather than written here, and it is
			// only set once the domain save returns without throwing.
			result.setMessage(I18nUtil.getMessage( "com.lc.ibps.form.provider.DataTemplateAppProvider.save"));
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATATPL_APP.getCode(), StateEnum.ERROR_FORM_DATATPL_APP.getText(), e);
		}
		return result;
	}

	/**
	 * 删除数据
	 ***/
	@ApiOperation(value = "删除", notes = "删除模板", extensions = {
			@Extension(properties = {
					@ExtensionProperty(name = "submitCtrl", value = "Y")
			})})
	public APIResult<Void> remove(
			@ApiParam(name = "ids", value = "数据模板-移动端ID数组", required = true)
			@RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			 // All ids go to the domain in one call, and the success message is set only when that
			 // call does not throw.
			 this.domain.deleteByIds(ids);
			 result.setMessage(I18nUtil.getMessage( "com.lc.ibps.form.provider.DataTemplateAppProvider.remove"));
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATATPL_APP.getCode(), StateEnum.ERROR_FORM_DATATPL_APP.getText(), e);
		}
		return result;
	}

	/**
	 * Makes the template with this id the default, and what else changes as a result is decided by
	 * the domain's setDefault.
	 */
	@ApiOperation(value = "设置默认", notes = "设置默认模板", extensions = {
			@Extension(properties = {
					@ExtensionProperty(name = "submitCtrl", value = "Y")
			})})
	public APIResult<Void> setDefault(
			@ApiParam(name = "id", value = "查询id", required = true)
			@RequestParam(name = "id", required = true) String id) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			domain.setDefault(id);
			result.setMessage(I18nUtil.getMessage( "com.lc.ibps.form.provider.DataTemplateAppProvider.setDefault.success"));
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATATPL_APP.getCode(), StateEnum.ERROR_FORM_DATATPL_APP.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据数据模板key查询默认数据", notes = "根据数据模板key查询默认数据")
	public APIResult<DataTemplateAppPo> getDefaultByTempalteKey(
			@ApiParam(name = "templateKey", value = "查询id", required = true)
			@RequestParam(name = "templateKey", required = true) String templateKey) {
		APIResult<DataTemplateAppPo> result = new APIResult<DataTemplateAppPo>();
		try {
			DataTemplateAppPo dataTemplateAppPo = null;
			// setForUpdate and removeForUpdate bracket only the lookup, so the repository mode
			// they set is undone before the found record is processed.
			dataTemplateAppRepository.setForUpdate();
			// Asks for records of this template key whose default flag is "Y".
			List<DataTemplateAppPo> apps = this.dataTemplateAppRepository.findByTemplateKeyDefault(templateKey,"Y");
			dataTemplateAppRepository.removeForUpdate();
			// When several records match, only the first is used, and when none match no data is
			// set and the call still ends without an error state.
			if(BeanUtils.isNotEmpty(apps)){
				dataTemplateAppPo = apps.get(0);
				// The row goes through DataTemplateAppBuilder.handleData with the current user id
				// and a true flag, and that call's return value, not the raw row, becomes the
				// data.
				DataTemplateAppPo data = DataTemplateAppBuilder.handleData(dataTemplateAppPo, ContextUtil.getCurrentUserId(), true);
				result.setData(data);
			}
		} catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DATATPL_APP.getCode(),  StateEnum.ERROR_FORM_DATATPL_APP.getText(), e);
		}
		return result;
	}



}
