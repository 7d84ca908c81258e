/* 平台替代（stubs）：登录服务替身，当前用户、组织、岗位取自请求头 X-User-Id、X-Org-Id、X-Position-Id */
package com.lc.ibps.base.web.context;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.org.api.IPartyEntityService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ContextUtil {

	public static HttpServletRequest getRequest() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : attributes.getRequest();
	}

	private static String header(String name) {
		HttpServletRequest request = getRequest();
		return request == null ? null : request.getHeader(name);
	}

	public static String getCurrentUserId() {
		return header("X-User-Id");
	}

	public static String getCurrentUserFullName() {
		String userId = getCurrentUserId();
		return userId == null ? null : AppUtil.getBean(IPartyEntityService.class).getNameById(userId).getData();
	}

	public static String getCurrentOrgId() {
		return header("X-Org-Id");
	}

	public static String getCurrentPositionId() {
		return header("X-Position-Id");
	}

	public static String getCurrentUserIp() {
		HttpServletRequest request = getRequest();
		return request == null ? null : request.getRemoteAddr();
	}

	public static String getCurrentUri() {
		HttpServletRequest request = getRequest();
		return request == null ? null : request.getRequestURI();
	}

	public static String getCurrentAccessToken() {
		return header("Authorization");
	}
}
