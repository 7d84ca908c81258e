/*
 * JDBC repository for data templates in table IBPS_DATA_TEMPLATE that also fetches the rows behind
 * a template's dataset. queryForList resolves the dataset from the datasetKey in the template
 * definition, then branches on its type. Third-party sources are fetched over HTTP, and table and
 * bo sources are queried through the inherited filtered query.
 */
package com.lc.ibps.form.data.repository;

import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.db.jdbc.AbstractJdbcRepository;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.ResponseDataTemplateVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.web.client.RestTemplate;

/**
 * 数据模板 仓库
 */
@Repository
public class DataTemplateRepository extends AbstractJdbcRepository<DataTemplatePo> {
	@Autowired
	private DatasetRepository datasetRepository;

	public DataTemplateRepository() {
		super(DataTemplatePo.class, "IBPS_DATA_TEMPLATE");
	}

	/**
	 * 查询数据模板的数据集数据：第三方数据集取其URL返回的JSON数组；
	 * 其它按过滤条件、排序、分页查询其表，bo数据集每行为 {表名: 行}
	 */
	public List<?> queryForList(ResponseDataTemplateVo vo) {
		// Precondition: a dataset must exist for the key, since getDatasetByKey returns null when
		// none matches.
		DatasetPo dataset = datasetRepository.getDatasetByKey(MapUtil.getString(vo.getResponseData(), "datasetKey"));
		String from = dataset.getFrom();
		if (DatasetType.THIRD_PARTY.key().equals(dataset.getType())) {
			// Each call creates a RestTemplate and issues a GET to the from URL. The body is read
			// as a string and parsed as a list, and the query filter is not applied.
			return JacksonUtil.getDTOList(new RestTemplate().getForObject(from, String.class));
		}
		// ColumnMapRowMapper turns each row into a column-name-to-value map. A bo row therefore
		// looks like {T_ORDER: {ID_: ..., NAME_: ...}}, keyed by the table name.
		ColumnMapRowMapper mapper = new ColumnMapRowMapper();
		if (DatasetType.BO.key().equals(dataset.getType())) {
			return query(from, vo.getQueryFilter(), (rs, i) -> {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put(from, mapper.mapRow(rs, i));
				return row;
			});
		}
		// Table datasets return the column maps without a wrapping key.
		return query(from, vo.getQueryFilter(), mapper);
	}
}
