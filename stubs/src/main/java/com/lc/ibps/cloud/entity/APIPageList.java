/* 平台替代（stubs）：替代 ibps-cloud 的分页结果对象 */
package com.lc.ibps.cloud.entity;

import java.util.List;

import lombok.Data;

@Data
public class APIPageList<T> {
	private List<T> dataResult;
	private int pageNo;
	private int limit;
	private int totalCount;
}
