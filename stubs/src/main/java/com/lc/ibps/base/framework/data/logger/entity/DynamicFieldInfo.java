/* 平台替代（stubs）：替代 ibps-base 的动态类字段信息 */
package com.lc.ibps.base.framework.data.logger.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DynamicFieldInfo {
	private String fieldName;
	/** 完整类名；子对象时为子对象类名 */
	private String fieldType;
	private String fieldDesc;
	private String subCode;
	private String subName;
	private String subUnique;
	/** 是否为子对象列表 */
	private boolean list;
	private Class<?> subClass;
}
