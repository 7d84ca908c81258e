/* 平台替代（stubs）：替代 ibps-cloud 的服务提供基类 */
package com.lc.ibps.cloud.provider;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.db.mybatis.domain.PageList;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestPage;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.utils.QueryFilterUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenericProvider {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * APIRequest转换为QueryFilter，有页码和每页条数时分页
	 */
	protected QueryFilter getQueryFilter(APIRequest request) {
		APIRequestPage requestPage = request.getRequestPage();
		DefaultPage page = null;
		if (requestPage != null && requestPage.getPageNo() > 0 && requestPage.getLimit() > 0) {
			page = new DefaultPage(requestPage.getPageNo(), requestPage.getLimit());
		}
		return QueryFilterUtil.getQueryFilter(request.getParameters(), request.getSorts(), page);
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> data) {
		APIPageList<T> pageList = new APIPageList<>();
		pageList.setDataResult(data);
		if (data instanceof PageList) {
			PageList<T> page = (PageList<T>) data;
			pageList.setPageNo(page.getPageNo());
			pageList.setLimit(page.getLimit());
			pageList.setTotalCount(page.getTotalCount());
		} else {
			int size = data == null ? 0 : data.size();
			pageList.setPageNo(1);
			pageList.setLimit(size);
			pageList.setTotalCount(size);
		}
		return pageList;
	}

	/**
	 * 异常结果：带状态的BaseException取其状态和信息，否则取传入的状态和信息
	 */
	protected void setExceptionResult(APIResult<?> result, int code, String text, Exception e) {
		logger.error(text, e);
		if (e instanceof BaseException && ((BaseException) e).getState() != null) {
			result.setState(((BaseException) e).getState());
			result.setMessage(e.getMessage());
		} else {
			result.setState(code);
			result.setMessage(text);
		}
		result.setCause(e.getMessage());
	}
}
