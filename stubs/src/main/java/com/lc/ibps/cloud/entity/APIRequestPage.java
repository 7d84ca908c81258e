/* 平台替代（stubs）：替代 ibps-cloud 的分页请求对象 */
package com.lc.ibps.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class APIRequestPage {
	private int pageNo;
	private int limit;
}
