/* 平台替代（stubs）：替代 ibps-cloud 的查询参数对象 */
package com.lc.ibps.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class APIRequestParameter {
	private String key;
	private String value;
}
