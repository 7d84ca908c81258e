/* 平台替代（stubs）：组织服务替身接口（用户、角色、组织、岗位） */
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.vo.PartyEntityCheckVo;

import java.util.List;

public interface IPartyEntityService {

	/**
	 * 逐个判断权限Map是否包含该用户
	 */
	APIResult<List<Boolean>> checkIfContain(PartyEntityCheckVo vo);

	APIResult<String> getNameById(String id);
}
