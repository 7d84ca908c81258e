/* 平台替代（stubs）：替代 ibps-cloud 的排序对象 */
package com.lc.ibps.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class APIRequestSorts {
	private String field;
	private String order;
}
