/*
 * Flattens each row map of a list in place, so nested maps become dot-joined keys in one
 * insertion-ordered map per row.
 */
package com.lc.ibps.form.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据集工具
 */
public class DatasetUtil {

	/**
	 * 层级bo数据：每行的嵌套对象展开为 对象.列 的键（原地替换）
	 */
	@SuppressWarnings("unchecked")
	public static void handleBoResult(List<?> list) {
		((List<Object>) list).replaceAll(row -> flat(null, (Map<String, Object>) row, new LinkedHashMap<>()));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> flat(String prefix, Map<String, Object> map, Map<String, Object> to) {
		map.forEach((k, v) -> {
			// Top-level keys stay as they are; {a:{b:1}} yields the key "a.b".
			String key = prefix == null ? k : prefix + "." + k;
			if (v instanceof Map) {
				flat(key, (Map<String, Object>) v, to);
			} else {
				// Lists and null are stored as leaves, and a repeated key overwrites the earlier
				// value.
				to.put(key, v);
			}
		});
		return to;
	}
}
