/* 平台替代（stubs）：替代 ibps-base 的JSON工具 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static Map<String, Object> toMap(String json) {
		if (StringUtils.isBlank(json)) {
			return new LinkedHashMap<>();
		}
		return read(json, MAPPER.getTypeFactory().constructMapType(LinkedHashMap.class, String.class, Object.class));
	}

	public static String toJsonString(Object o) {
		if (o == null) {
			return null;
		}
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static <T> T getDTO(String json, Class<T> clazz) {
		return read(json, MAPPER.getTypeFactory().constructType(clazz));
	}

	@SuppressWarnings("rawtypes")
	public static List<Map> getDTOList(String json) {
		return getDTOList(json, Map.class);
	}

	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		return read(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
	}

	private static <T> T read(String json, com.fasterxml.jackson.databind.JavaType type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
