/* 平台替代（stubs）：替代 ibps-base 的 MyBatis 仓库，以 JDBC 实现；列名为属性名的大写下划线形式加尾部 "_" */
package com.lc.ibps.base.db.jdbc;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.db.mybatis.domain.PageList;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

public abstract class AbstractJdbcRepository<P> {
	private final ThreadLocal<Boolean> forUpdate = new ThreadLocal<>();
	private final Class<P> poClass;
	private final String table;
	private Set<String> columns;
	protected NamedParameterJdbcTemplate jdbcTemplate;

	protected AbstractJdbcRepository(Class<P> poClass, String table) {
		this.poClass = poClass;
		this.table = table;
	}

	@Autowired
	public void setJdbcTemplate(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public static String columnOf(String property) {
		return property.replaceAll("([A-Z])", "_$1").toUpperCase() + "_";
	}

	protected <T> RowMapper<T> rowMapper(Class<T> clazz) {
		return new BeanPropertyRowMapper<T>(clazz) {
			@Override
			protected String underscoreName(String name) {
				return super.underscoreName(name) + "_";
			}
		};
	}

	/**
	 * 执行查询，设置了forUpdate时追加 FOR UPDATE
	 */
	protected <T> List<T> select(Class<T> clazz, String sql, Object... args) {
		return jdbcTemplate.getJdbcTemplate().query(Boolean.TRUE.equals(forUpdate.get()) ? sql + " FOR UPDATE" : sql, rowMapper(clazz), args);
	}

	protected List<P> find(String where, Object... args) {
		return select(poClass, "SELECT * FROM " + table + " WHERE " + where, args);
	}

	public P get(String id) {
		List<P> list = find("ID_ = ?", id);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<P> query(QueryFilter filter) {
		return query(table, filter, rowMapper(poClass));
	}

	/**
	 * 按过滤条件（AND）、排序、分页查询表；分页时返回带总数的PageList，参数pageNoCountKey为"0"时不计总数
	 */
	protected <T> List<T> query(String tableName, QueryFilter filter, RowMapper<T> mapper) {
		StringBuilder where = new StringBuilder();
		MapSqlParameterSource params = new MapSqlParameterSource();
		for (QueryFilter.Filter f : filter.getFilters()) {
			where.append(where.length() == 0 ? " WHERE " : " AND ").append(checkName(f.getName()));
			if (QueryOP.IN == f.getOp()) {
				where.append(" IN (:").append(f.getParamKey()).append(")");
				params.addValue(f.getParamKey(), Arrays.asList(String.valueOf(f.getValue()).split(",")));
			} else {
				where.append(" ").append(f.getOp().op()).append(" :").append(f.getParamKey());
				params.addValue(f.getParamKey(), f.getValue());
			}
		}
		StringJoiner order = new StringJoiner(", ", " ORDER BY ", "").setEmptyValue("");
		for (Map.Entry<String, String> sort : filter.getSorts().entrySet()) {
			order.add(checkName(sort.getKey()) + ("DESC".equalsIgnoreCase(sort.getValue()) ? " DESC" : " ASC"));
		}
		String sql = "SELECT * FROM " + tableName + where + order;
		DefaultPage page = filter.getPage();
		if (page == null) {
			return jdbcTemplate.query(sql, params, mapper);
		}
		List<T> list = jdbcTemplate.query(sql + " LIMIT " + page.getLimit() + " OFFSET " + (page.getPageNo() - 1) * page.getLimit(), params, mapper);
		if ("0".equals(String.valueOf(filter.getParams().get("pageNoCountKey")))) {
			return list;
		}
		Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + tableName + where, params, Integer.class);
		return new PageList<>(list, page.getPageNo(), page.getLimit(), total);
	}

	private static String checkName(String name) {
		if (name == null || !name.matches("\\w+")) {
			throw new BaseException(new IllegalArgumentException("非法的列名：" + name));
		}
		return name;
	}

	public void create(P po) {
		List<String> props = properties(po);
		StringJoiner cols = new StringJoiner(", ");
		StringJoiner values = new StringJoiner(", ");
		for (String prop : props) {
			cols.add(columnOf(prop));
			values.add(":" + prop);
		}
		jdbcTemplate.update("INSERT INTO " + table + " (" + cols + ") VALUES (" + values + ")", new BeanPropertySqlParameterSource(po));
	}

	public void update(P po) {
		StringJoiner sets = new StringJoiner(", ");
		for (String prop : properties(po)) {
			if (!"id".equals(prop)) {
				sets.add(columnOf(prop) + " = :" + prop);
			}
		}
		jdbcTemplate.update("UPDATE " + table + " SET " + sets + " WHERE ID_ = :id", new BeanPropertySqlParameterSource(po));
	}

	public void deleteByIds(String... ids) {
		if (ids != null && ids.length > 0) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE ID_ IN (:ids)", new MapSqlParameterSource("ids", Arrays.asList(ids)));
		}
	}

	public void setForUpdate() {
		forUpdate.set(true);
	}

	public void removeForUpdate() {
		forUpdate.remove();
	}

	/**
	 * Po中对应表列的属性
	 */
	private List<String> properties(P po) {
		if (columns == null) {
			SqlRowSetMetaData meta = jdbcTemplate.getJdbcTemplate().queryForRowSet("SELECT * FROM " + table + " WHERE 1 = 0").getMetaData();
			Set<String> names = new HashSet<>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				names.add(meta.getColumnName(i).toUpperCase());
			}
			columns = names;
		}
		List<String> props = new ArrayList<>();
		for (PropertyDescriptor pd : org.springframework.beans.BeanUtils.getPropertyDescriptors(po.getClass())) {
			if (pd.getReadMethod() != null && columns.contains(columnOf(pd.getName()))) {
				props.add(pd.getName());
			}
		}
		return props;
	}
}
