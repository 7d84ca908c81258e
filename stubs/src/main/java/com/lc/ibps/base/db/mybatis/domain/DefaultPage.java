/* 平台替代（stubs）：替代 ibps-base 的分页参数 */
package com.lc.ibps.base.db.mybatis.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DefaultPage {
	private int pageNo;
	private int limit;
}
