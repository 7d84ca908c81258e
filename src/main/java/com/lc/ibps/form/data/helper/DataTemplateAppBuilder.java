/*
 * Prunes a mobile template's JSON data so a user keeps only the entries they are entitled to. The
 * JSON is parsed into maps and lists and walked recursively. A list element that is a map with a
 * rights key is removed unless the organization service reports the user as contained in those
 * rights. The pruned tree is written back into the same object as JSON.
 */
package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.data.persistence.entity.DataTemplateAppPo;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityCheckVo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据模板-移动端 数据处理
 */
public class DataTemplateAppBuilder {

	/**
	 * 过滤权限时，模板数据中各列表移除当前用户无权限（rights）的项，无rights的项保留
	 */
	public static DataTemplateAppPo handleData(DataTemplateAppPo po, String userId, boolean filterRights) {
		// With filtering off or blank data the object is returned unchanged, with no parsing and
		// no service call.
		if (filterRights && StringUtil.isNotBlank(po.getData())) {
			Map<String, Object> data = JacksonUtil.toMap(po.getData());
			filter(data, userId);
			po.setData(JacksonUtil.toJsonString(data));
		}
		return po;
	}

	private static void filter(Object node, String userId) {
		if (node instanceof Map) {
			((Map<?, ?>) node).values().forEach(value -> filter(value, userId));
		} else if (node instanceof List) {
			List<?> list = (List<?>) node;
			// Removal runs before recursion, so the nested content of removed items is never
			// checked. Non-map elements and maps without rights are kept and then descended into.
			list.removeIf(item -> item instanceof Map && ((Map<?, ?>) item).containsKey("rights") && !hasRights(((Map<?, ?>) item).get("rights"), userId));
			list.forEach(item -> filter(item, userId));
		}
	}

	/**
	 * rights：[{type, rightsId}]，由组织服务鉴权
	 */
	@SuppressWarnings("rawtypes")
	private static boolean hasRights(Object rights, String userId) {
		Map<String, String> rightsMap = new HashMap<>();
		// Each right becomes one type-to-rightsId entry. Two rights with the same type collapse to
		// the last one, because the map is keyed by type.
		for (Map right : JacksonUtil.getDTOList(JacksonUtil.toJsonString(rights))) {
			rightsMap.put(MapUtil.getString(right, "type"), MapUtil.getString(right, "rightsId"));
		}
		IPartyEntityService entityService = AppUtil.getBean(IPartyEntityService.class);
		List<Boolean> result = entityService.checkIfContain(new PartyEntityCheckVo(Collections.singletonList(rightsMap), userId)).getData();
		// Only one rights map is sent, so the first result answers for the whole rights list.
		return result.get(0);
	}
}
