/*
 * Publishes a data-change log event for a business object instance, but only when update logging
 * is enabled on the given instance service. It generates a runtime class for the object
 * definition, with DataLogFunction describing that class's fields. It parses the old and new JSON
 * snapshots into instances of that class. It then fills a DataLogModel with those objects and the
 * current user, organisation, tenant and request context, and hands the model to the application
 * event publisher. DataLogFunction reuses the class-name builder for nested definitions.
 */
package com.lc.ibps.form.helper;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.builder.Builder;
import com.lc.ibps.base.framework.data.logger.event.DataCommand;
import com.lc.ibps.base.framework.data.logger.event.DataLogEvent;
import com.lc.ibps.base.framework.data.logger.event.DataLogModel;
import com.lc.ibps.base.framework.data.logger.utils.ByteBuddyUtil;
import com.lc.ibps.base.framework.data.logger.utils.DataLogUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;

import java.util.Date;

import javassist.CannotCompileException;
import javassist.NotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoDataLogHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(BoDataLogHelper.class);

	/**
	 * When logging is off, nothing is built or published. A null or blank snapshot becomes a null
	 * object. Any op other than a case-insensitive "add", including null, is recorded as an
	 * update.
	 */
	public static void publishEvent(DefaultBoInstanceService boInstanceService, BoDefPo boDefPo, String op, String oldData, String newData) {
		if (boInstanceService.isUpdateLogOpenning()) {
			String unique = boDefPo.getPk();
			String moduleCode = boDefPo.getCode();
			String className = createClassName(boDefPo);
			Class<?> clazz = null;
			try {
				// The definition is both the input handed to DataLogFunction and the source of the
				// code and name, so the generated class's fields follow the definition's
				// attributes and sub-definitions.
				clazz = ByteBuddyUtil.createDynamicPoClass(className, boDefPo, new DataLogFunction(), boDefPo.getCode(), boDefPo.getName());
			} catch (CannotCompileException | NotFoundException | ClassNotFoundException | LinkageError e) {
				// 动态类创建失败时只记录日志，不发布数据日志事件
				LOGGER.error("Class<{}> compile failed or not found.", className, e);
				return;
			}
			// Both snapshots are parsed with the same generated class as target, so the old and
			// new objects share one type.
			Object oldObject = StringUtil.isBlank(oldData) ? null : JacksonUtil.getDTO(oldData, clazz);
			Object newObject = StringUtil.isBlank(newData) ? null : JacksonUtil.getDTO(newData, clazz);
			// The model uses the definition's primary key as its unique key and the service's
			// data-logger class name as the SPI class name. Whether sub-objects are compared
			// follows the service's sub-log switch.
			DataLogModel model = Builder.of(DataLogModel::new)
					.with(DataLogModel::setModuleCode, moduleCode)
					.with(DataLogModel::setCommand,
							"add".equalsIgnoreCase(op) ?
									DataCommand.CREATE.getCode()
									: DataCommand.UPDATE.getCode())
					.with(DataLogModel::setUserId, ContextUtil.getCurrentUserId())
					.with(DataLogModel::setUserFullName, ContextUtil.getCurrentUserFullName())
					.with(DataLogModel::setOrgId, ContextUtil.getCurrentOrgId())
					.with(DataLogModel::setPositionId, ContextUtil.getCurrentPositionId())
					.with(DataLogModel::setTenantId, TenantContext.getCurrentTenantId())
					.with(DataLogModel::setIp, ContextUtil.getCurrentUserIp())
					.with(DataLogModel::setUri, ContextUtil.getCurrentUri())
					.with(DataLogModel::setToken, ContextUtil.getCurrentAccessToken())
					.with(DataLogModel::setSpiClassName, boInstanceService.getDataLoggerClassName())
					.with(DataLogModel::setUnique, unique)
					.with(DataLogModel::setCreateTime, new Date())
					.with(DataLogModel::setCompareSub, boInstanceService.isUpdateSubLogOpenning())
					.with(DataLogModel::setOldObject, oldObject)
					.with(DataLogModel::setNewObject, newObject)
					.build();
			AppUtil.publishEvent(new DataLogEvent(model));
		}
	}

	/**
	 * Prefixes the simple name with a fixed package, giving the fully qualified name that
	 * ByteBuddyUtil receives and that DataLogFunction uses as a sub-field's type.
	 */
	public static String createClassName(BoDefPo boDefPo) {
		String simpleClassName = createSimpleClassName(boDefPo);
		return StringUtil.build("com.lc.ibps.bo.model.", simpleClassName);
	}

	private static String createSimpleClassName(BoDefPo boDefPo) {
		String moduleCode = boDefPo.getCode();
		// Example: code "order", version 3 and an update time of 1700 ms give "orderV3V1700"
		// before firstWordsToUpperCase. Without an update time, the trailing "V" and millis are
		// left out, giving "orderV3". A different version or update time therefore yields a
		// different class name.
		String moduleVersion = StringUtil.build(boDefPo.getVersion(),
				BeanUtils.isEmpty(boDefPo.getUpdateTime()) ? "" : StringUtil.build("V", boDefPo.getUpdateTime().getTime()));
		return DataLogUtil.firstWordsToUpperCase(StringUtil.build(moduleCode, "V", moduleVersion));
	}
}
