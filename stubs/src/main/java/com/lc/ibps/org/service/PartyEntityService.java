/*
 * 平台替代（stubs）：组织服务替身。用户名称取自属性 org.party.<id>.name，
 * 用户所属的角色、组织、岗位id取自属性 org.party.<id>.parents（逗号分隔）。
 */
package com.lc.ibps.org.service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityCheckVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class PartyEntityService implements IPartyEntityService {
	private final Environment environment;

	public PartyEntityService(Environment environment) {
		this.environment = environment;
	}

	/**
	 * all 通过；none 或空不通过；否则任一id列表含该用户或其所属实体即通过
	 */
	@Override
	public APIResult<List<Boolean>> checkIfContain(PartyEntityCheckVo vo) {
		Set<String> ids = new HashSet<>();
		if (StringUtil.isNotBlank(vo.getUserId())) {
			ids.add(vo.getUserId());
			ids.addAll(Arrays.asList(StringUtil.split(environment.getProperty("org.party." + vo.getUserId() + ".parents", ""), ",")));
		}
		List<Boolean> list = new ArrayList<>();
		for (Map<String, String> rights : vo.getSource()) {
			boolean contain = rights != null && rights.containsKey("all");
			if (!contain && rights != null && !rights.containsKey("none")) {
				for (String value : rights.values()) {
					for (String id : StringUtil.split(StringUtil.defaultString(value), ",")) {
						contain |= ids.contains(id.trim());
					}
				}
			}
			list.add(contain);
		}
		APIResult<List<Boolean>> result = new APIResult<>();
		result.setData(list);
		return result;
	}

	@Override
	public APIResult<String> getNameById(String id) {
		APIResult<String> result = new APIResult<>();
		result.setData(environment.getProperty("org.party." + id + ".name"));
		return result;
	}
}
