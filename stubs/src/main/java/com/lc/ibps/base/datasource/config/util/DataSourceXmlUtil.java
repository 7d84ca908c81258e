/* 平台替代（stubs）：替代 ibps-base 的数据源配置工具 */
package com.lc.ibps.base.datasource.config.util;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;

import java.util.ArrayList;
import java.util.List;

public class DataSourceXmlUtil {

	/**
	 * 复制数据源，去掉地址、用户名、密码
	 */
	public static List<DataSourceVo> removeSensitiveAttibutes(List<DataSourceVo> list) {
		List<DataSourceVo> rs = new ArrayList<>();
		for (DataSourceVo vo : list) {
			DataSourceVo copy = new DataSourceVo();
			copy.setAlias(vo.getAlias());
			copy.setName(vo.getName());
			copy.setDbType(vo.getDbType());
			rs.add(copy);
		}
		return rs;
	}
}
