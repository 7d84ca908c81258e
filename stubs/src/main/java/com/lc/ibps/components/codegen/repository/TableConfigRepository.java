/* 平台替代（stubs）：替代 ibps-components-codegen 的表配置仓库（含字段配置） */
package com.lc.ibps.components.codegen.repository;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.jdbc.AbstractJdbcRepository;
import com.lc.ibps.components.codegen.persistence.entity.FieldConfigPo;
import com.lc.ibps.components.codegen.persistence.entity.TableConfigPo;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TableConfigRepository extends AbstractJdbcRepository<TableConfigPo> {
	private static final String FIELD_TABLE = "IBPS_CODEGEN_FIELD_CONFIG";
	private final AbstractJdbcRepository<FieldConfigPo> fieldRepository = new AbstractJdbcRepository<FieldConfigPo>(FieldConfigPo.class, FIELD_TABLE) {};

	public TableConfigRepository() {
		super(TableConfigPo.class, "IBPS_CODEGEN_TABLE_CONFIG");
	}

	@Override
	@Autowired
	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		super.setJdbcTemplate(jdbcTemplate);
		fieldRepository.setJdbcTemplate(jdbcTemplate);
	}

	/**
	 * 其他配置是否已配置该表
	 */
	public boolean exsitTableConfig(String id, String tableName) {
		return !find("TABLE_NAME_ = ? AND ID_ <> ?", tableName, id == null ? "" : id).isEmpty();
	}

	/**
	 * 含字段配置（按SN_排序）
	 */
	public TableConfigPo loadCascade(String id) {
		TableConfigPo po = get(id);
		if (po != null) {
			po.setFieldConfigPoList(select(FieldConfigPo.class, "SELECT * FROM " + FIELD_TABLE + " WHERE TABLE_ID_ = ? ORDER BY SN_", id));
		}
		return po;
	}

	public TableConfigPo loadCascadeByTableName(String tableName, boolean throwException) {
		List<TableConfigPo> list = find("TABLE_NAME_ = ?", tableName);
		if (list.isEmpty()) {
			if (throwException) {
				throw new BaseException(StateEnum.ERROR_CODEGEN_TABLE_CONFIG.getCode(), String.format("表【%s】的配置不存在", tableName));
			}
			return null;
		}
		return loadCascade(list.get(0).getId());
	}

	/**
	 * 以fields替换表配置的字段
	 */
	public void replaceFields(String tableId, List<FieldConfigPo> fields) {
		deleteFields(tableId);
		fields.forEach(fieldRepository::create);
	}

	public void deleteFields(String... tableIds) {
		jdbcTemplate.update("DELETE FROM " + FIELD_TABLE + " WHERE TABLE_ID_ IN (:ids)", new MapSqlParameterSource("ids", Arrays.asList(tableIds)));
	}
}
