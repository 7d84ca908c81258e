/* 平台替代（stubs）：替代 ibps-cloud 的请求参数工具 */
package com.lc.ibps.cloud.utils;

import com.lc.ibps.cloud.entity.APIRequest;

public class RequestUtil {

	public static String getString(APIRequest request, String key) {
		return request.getParameterMap().get(key);
	}
}
