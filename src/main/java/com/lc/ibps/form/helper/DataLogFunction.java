/*
 * Describes the fields of a runtime class for a business object definition and returns a success
 * flag with the field list. Each attribute becomes a field whose Java type comes from its data
 * type and precision. Each one-to-one or one-to-many sub-definition becomes a field typed by a
 * class generated for it through ByteBuddyUtil. That generation applies a new DataLogFunction to
 * the sub-definition, so nested definitions are handled recursively.
 */
package com.lc.ibps.form.helper;

import com.lc.ibps.api.bo.constants.BoRelation;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.optional.Pair;
import com.lc.ibps.base.framework.data.logger.entity.DynamicFieldInfo;
import com.lc.ibps.base.framework.data.logger.utils.ByteBuddyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javassist.CannotCompileException;
import javassist.NotFoundException;

public class DataLogFunction implements Function<Object, Pair<Boolean, List<DynamicFieldInfo>>> {

	/**
	 * Returns (false, null) for a null definition, an empty attribute list, or a class-generation
	 * error in any sub-definition. Otherwise it returns (true, fields), with attribute fields
	 * first and then sub-definition fields in list order.
	 */
	@Override
	public Pair<Boolean, List<DynamicFieldInfo>> apply(Object t) {
		List<DynamicFieldInfo> dynamicFieldInfos = new ArrayList<>();
		try {
			BoDefPo boDefPo = (BoDefPo) t;
			if (BeanUtils.isEmpty(boDefPo)) {
				return Pair.of(false, null);
			}
			List<BoAttributePo> attrs = boDefPo.getAttrList();
			if (BeanUtils.isEmpty(attrs)) {
				return Pair.of(false, null);
			}
			for (BoAttributePo attr : attrs) {
				// Plain attribute fields carry only code, type and name. The sub-definition slots
				// are null, the collection flag is false and no class is attached.
				dynamicFieldInfos.add(new DynamicFieldInfo(attr.getCode(), createFieldType(attr.getDataType(), attr.getPrecision()), attr.getName(), null, null, null, false, null));
			}
			List<BoDefPo> subs = boDefPo.getSubDefList();
			// A definition with attributes but no sub-definitions still succeeds, because
			// createSubClass skips a null or empty list.
			createSubClass(dynamicFieldInfos, subs);
		} catch (CannotCompileException | NotFoundException | ClassNotFoundException | LinkageError e) {
			return Pair.of(false, null);
		}
		return Pair.of(true, dynamicFieldInfos);
	}

	private void createSubClass(List<DynamicFieldInfo> dynamicFieldInfos, List<BoDefPo> subs)
			throws CannotCompileException, NotFoundException, ClassNotFoundException, LinkageError {
		if (BeanUtils.isNotEmpty(subs)) {
			for (BoDefPo sub : subs) {
				String className = BoDataLogHelper.createClassName(sub);
				// The relation is matched case-insensitively. A sub-definition with any other
				// relation adds no field.
				if (BoRelation.ONE2ONE.getValue().equalsIgnoreCase(sub.getRelation())) {
					Class<?> clazz = ByteBuddyUtil.createDynamicPoClass(className, sub, new DataLogFunction(), sub.getCode(), sub.getName());
					dynamicFieldInfos.add(new DynamicFieldInfo(sub.getCode(), className, sub.getName(), sub.getCode(), sub.getName(), sub.getPk(), false, clazz));
				} else if (BoRelation.ONE2MANY.getValue().equalsIgnoreCase(sub.getRelation())) {
					Class<?> clazz = ByteBuddyUtil.createDynamicPoClass(className, sub, new DataLogFunction(), sub.getCode(), sub.getName());
					// The only difference from the one-to-one case is the true flag, which marks
					// the field as holding many sub-objects of the generated class.
					dynamicFieldInfos.add(new DynamicFieldInfo(sub.getCode(), className, sub.getName(), sub.getCode(), sub.getName(), sub.getPk(), true, clazz));
				}
			}
		}
	}

	/**
	 * 创建字段类型的{className}
	 * 
	 * @param dataType
	 *            类型定义
	 * @param precision
	 *            精确度
	 * @return 具体名称，为包含包名的完整类名
	 */
	private String createFieldType(String dataType, Integer precision) {
		if ("varchar".equalsIgnoreCase(dataType) || "clob".equalsIgnoreCase(dataType)) { // String
			return "java.lang.String";
		} else if ("date".equalsIgnoreCase(dataType) ||
				"datetime".equalsIgnoreCase(dataType) ||
				"time".equalsIgnoreCase(dataType) ||
				"timestamp".equalsIgnoreCase(dataType)) { // Date
			return "java.util.Date";
		}
		// A null precision counts as zero. A negative one matches neither number case and falls
		// back to String. Example: "NUMBER" with precision 2 gives Double, and with null gives
		// Long.
		precision = precision == null ? 0 : precision;
		if ("number".equalsIgnoreCase(dataType) && precision == 0) { // Long
			return "java.lang.Long";
		} else if ("number".equalsIgnoreCase(dataType) && precision > 0) { // Double
			return "java.lang.Double";
		}
		// Any unrecognised data type, including null, is treated as String.
		return "java.lang.String";
	}
}
