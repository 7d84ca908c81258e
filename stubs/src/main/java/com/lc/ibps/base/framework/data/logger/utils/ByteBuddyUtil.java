/* 平台替代（stubs）：替代 ibps-base 的动态类生成工具（以 javassist 实现） */
package com.lc.ibps.base.framework.data.logger.utils;

import com.lc.ibps.base.core.util.optional.Pair;
import com.lc.ibps.base.framework.data.logger.entity.DynamicFieldInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.NotFoundException;

public class ByteBuddyUtil {
	private static final Map<String, Class<?>> CLASSES = new HashMap<>();
	private static final ClassPool POOL = new ClassPool(true);
	private static final DynamicClassLoader LOADER = new DynamicClassLoader();

	/**
	 * 已生成的同名类直接返回；否则按字段信息生成带getter/setter的类（字段信息不可用时抛ClassNotFoundException）
	 */
	public static synchronized Class<?> createDynamicPoClass(String className, Object source,
			Function<Object, Pair<Boolean, List<DynamicFieldInfo>>> function, String moduleCode, String moduleName)
			throws CannotCompileException, NotFoundException, ClassNotFoundException {
		Class<?> clazz = CLASSES.get(className);
		if (clazz != null) {
			return clazz;
		}
		Pair<Boolean, List<DynamicFieldInfo>> pair = function.apply(source);
		if (!Boolean.TRUE.equals(pair.getLeft())) {
			throw new ClassNotFoundException(className);
		}
		CtClass ctClass = POOL.makeClass(className);
		for (DynamicFieldInfo info : pair.getRight()) {
			CtField field = new CtField(POOL.get(info.isList() ? "java.util.List" : info.getFieldType()), info.getFieldName(), ctClass);
			ctClass.addField(field);
			String name = DataLogUtil.firstWordsToUpperCase(info.getFieldName());
			CtMethod getter = CtNewMethod.getter("get" + name, field);
			CtMethod setter = CtNewMethod.setter("set" + name, field);
			if (info.isList()) {
				String signature = "Ljava/util/List<L" + info.getFieldType().replace('.', '/') + ";>;";
				field.setGenericSignature(signature);
				getter.setGenericSignature("()" + signature);
				setter.setGenericSignature("(" + signature + ")V");
			}
			ctClass.addMethod(getter);
			ctClass.addMethod(setter);
		}
		try {
			clazz = LOADER.define(className, ctClass.toBytecode());
		} catch (IOException e) {
			throw new CannotCompileException(e);
		}
		CLASSES.put(className, clazz);
		return clazz;
	}

	/** 所有动态类共用的类加载器（Java 17 下不用 CtClass.toClass()） */
	private static class DynamicClassLoader extends ClassLoader {
		DynamicClassLoader() {
			super(ByteBuddyUtil.class.getClassLoader());
		}

		Class<?> define(String name, byte[] bytes) {
			return defineClass(name, bytes, 0, bytes.length);
		}
	}
}
