/* 平台替代（stubs）：组织服务替身的权限校验参数 */
package com.lc.ibps.org.vo;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PartyEntityCheckVo {
	/** 权限Map列表：类型 -> 逗号分隔的id */
	private List<Map<String, String>> source;
	private String userId;
}
