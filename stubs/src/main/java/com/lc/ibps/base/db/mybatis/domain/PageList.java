/* 平台替代（stubs）：替代 ibps-base 的分页列表 */
package com.lc.ibps.base.db.mybatis.domain;

import java.util.ArrayList;
import java.util.Collection;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PageList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	private int pageNo;
	private int limit;
	private int totalCount;

	public PageList(Collection<? extends E> c, int pageNo, int limit, int totalCount) {
		super(c);
		this.pageNo = pageNo;
		this.limit = limit;
		this.totalCount = totalCount;
	}
}
