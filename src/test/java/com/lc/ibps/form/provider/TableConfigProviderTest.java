/*
 * Drives the /codegen/table/config endpoints against real tables created for each test. t is bound
 * to the main BO definition bo, whose attribute "name" maps to NAME_, and t_F is a table with no
 * binding. call adds parameter pairs and the user header u1. save posts a config that lists only
 * field names, and configId and fields read back the stored config rows. The tests cover type
 * lookup on save, duplicate rejection, query, get and remove, design by binding, table and column
 * lookups, and syncing fields with altered table columns.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class TableConfigProviderTest {
	private static final String P = "/codegen/table/config/", DS = "dataSource_Default";
	@Autowired
	private MockMvc mvc;
	@Autowired
	private JdbcTemplate jdbc;
	private String n, t, bo;

	/** 业务表 t（已绑定业务对象 bo）及未绑定的表 t_F */
	@BeforeEach
	void init() {
		// The nanoTime suffix makes table and id names unique for each test, since this class
		// never drops what it creates.
		n = String.valueOf(System.nanoTime());
		t = "CG_T" + n;
		bo = "cgbo" + n;
		jdbc.execute("CREATE TABLE " + t + " (ID_ VARCHAR(64) PRIMARY KEY, NAME_ VARCHAR(100) NOT NULL, OLD_ INT)");
		// This comment is expected back as the column's comment in columnList.
		jdbc.execute("COMMENT ON COLUMN " + t + ".NAME_ IS '名称'");
		jdbc.execute("CREATE TABLE " + t + "_F (ID_ VARCHAR(64))");
		// CODE_ equals the table name and IS_MAIN_ is Y, so bo is a main definition for t. The
		// same id is reused for the definition, its table and its attribute.
		jdbc.update("INSERT INTO IBPS_BO_DEF (ID_, CODE_, NAME_, VERSION_, IS_MAIN_, DS_ALIAS_) VALUES (?, ?, '订单', 1, 'Y', ?)", bo, t, DS);
		jdbc.update("INSERT INTO IBPS_BO_TABLE (ID_, DEF_ID_, NAME_, DS_ALIAS_) VALUES (?, ?, ?, ?)", bo, bo, t, DS);
		jdbc.update("INSERT INTO IBPS_BO_ATTR (ID_, DEF_ID_, CODE_, COLUMN_NAME_) VALUES (?, ?, 'name', 'NAME_')", bo, bo);
	}

	/**
	 * params are read in name/value pairs, and every request carries X-User-Id u1.
	 */
	private ResultActions call(MockHttpServletRequestBuilder req, String... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			req.param(params[i], params[i + 1]);
		}
		return mvc.perform(req.header("X-User-Id", "u1"));
	}

	/**
	 * Only field names are sent, so type, length and primary-key flag must come from the table
	 * itself.
	 */
	private ResultActions save(String table, String fields) throws Exception {
		return call(post(P + "save").contentType(MediaType.APPLICATION_JSON).content(
				"{\"tableName\":\"" + table + "\",\"boId\":\"" + bo + "\",\"dsAlias\":\"" + DS + "\",\"fieldConfigPoList\":" + fields + "}"));
	}

	private String configId(String table) {
		return jdbc.queryForObject("SELECT ID_ FROM IBPS_CODEGEN_TABLE_CONFIG WHERE TABLE_NAME_ = ?", String.class, table);
	}

	private List<Map<String, Object>> fields(String id) {
		// The selected columns fix the map order NAME_, TYPE_, LENGTH_, IS_PK_, which the asserts
		// compare as a list. SN_ is expected to follow the order in which the fields were sent.
		return jdbc.queryForList("SELECT NAME_, TYPE_, LENGTH_, IS_PK_ FROM IBPS_CODEGEN_FIELD_CONFIG WHERE TABLE_ID_ = ? ORDER BY SN_", id);
	}

	@Test
	void saveTakesTypesFromTableAndRejectsSecondConfig() throws Exception {
		save(t, "[{\"name\":\"NAME_\"},{\"name\":\"ID_\"}]").andExpect(jsonPath("$.state").value(200));
		List<Map<String, Object>> fields = fields(configId(t));
		// NAME_ VARCHAR(100) is expected as varchar, length 100, not a key. ID_ comes second
		// because it was sent second.
		assertEquals(List.of("NAME_", "varchar", 100, "N"), List.copyOf(fields.get(0).values()));
		assertEquals(List.of("ID_", "varchar", 64, "Y"), List.copyOf(fields.get(1).values()));
		// A second config for the same table is expected to fail with state 6010401.
		save(t, "[]").andExpect(jsonPath("$.state").value(6010401));
	}

	@Test
	void queryGetAndRemove() throws Exception {
		save(t, "[{\"name\":\"ID_\"}]");
		String id = configId(t);
		call(post(P + "query").contentType(MediaType.APPLICATION_JSON).content("{\"parameters\":[{\"key\":\"Q^TABLE_NAME_^EQ\",\"value\":\"" + t + "\"}]}"))
				.andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.dataResult[0].boName").value("订单"));
		call(get(P + "get"), "id", id).andExpect(jsonPath("$.data.fieldConfigPoList[0].name").value("ID_"));
		// Without an id, get is expected to return a blank config whose creator is the header
		// user. It also lists data sources by alias, without url or password.
		call(get(P + "get")).andExpect(jsonPath("$.data.id").doesNotExist()).andExpect(jsonPath("$.data.creator").value("u1"))
				.andExpect(jsonPath("$.variables.dataSourceList[0].alias").value(DS))
				.andExpect(jsonPath("$.variables.dataSourceList[0].url").doesNotExist())
				.andExpect(jsonPath("$.variables.dataSourceList[0].password").doesNotExist());
		call(post(P + "remove"), "ids", id).andExpect(jsonPath("$.state").value(200));
		// Removing the config is expected to delete its field rows too.
		assertEquals(0, fields(id).size());
		call(get(P + "get"), "id", id).andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void designByBinding() throws Exception {
		jdbc.update("INSERT INTO IBPS_BO_DEF (ID_, CODE_, VERSION_, IS_MAIN_) VALUES (?, 'sub', 1, 'N')", "sub" + n);
		// Each case holds a bound BO id, a JSON path and the expected value. No binding is
		// expected to give codegen mode, and a main BO gives its code. A missing BO and a non-main
		// BO each give a message.
		String[][] cases = { { "", "$.data.mode", "codegen" }, { bo, "$.data.code", t }, { "none" + n, "$.data.msg", "绑定的业务对象不存在" },
				{ "sub" + n, "$.data.msg", "绑定的业务对象不是主业务对象" } };
		for (int i = 0; i < cases.length; i++) {
			// Each case gets its own config row for the same table, with ids made unique by index
			// and suffix.
			jdbc.update("INSERT INTO IBPS_CODEGEN_TABLE_CONFIG (ID_, TABLE_NAME_, BO_ID_) VALUES (?, ?, ?)", "d" + i + n, t, cases[i][0]);
			call(get(P + "design"), "id", "d" + i + n).andExpect(jsonPath(cases[i][1]).value(cases[i][2]));
		}
	}

	@Test
	void findByNameLikesTableName() throws Exception {
		jdbc.update("INSERT INTO IBPS_CODEGEN_TABLE_CONFIG (ID_, TABLE_NAME_) VALUES (?, ?)", "f" + n, t);
		// The suffix n occurs only in this test's table name, so only config f+n matches.
		call(get(P + "findByName"), "tableName", n).andExpect(jsonPath("$.data[*].id", contains("f" + n)));
	}

	@Test
	void findTableBySource() throws Exception {
		// The filter n matches both t and t_F. The default source is expected to list only t_F,
		// while tableSource bo lists only t.
		call(get(P + "findTable"), "tableName", n, "dsAlias", DS).andExpect(jsonPath("$.data[*].name", contains(t + "_F")));
		call(get(P + "findTable"), "tableName", n, "dsAlias", DS, "tableSource", "bo").andExpect(jsonPath("$.data[*].name", contains(t)));
		// A lower-cased table name is still expected to find t.
		call(get(P + "ptableList"), "tableName", "cg_t" + n, "boId", bo, "tableSource", "bo").andExpect(jsonPath("$.data[*].name", contains(t)));
		// An unknown data-source alias is expected to succeed with no data rather than fail.
		call(get(P + "findTable"), "dsAlias", "unknown" + n).andExpect(jsonPath("$.state").value(200)).andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void columnsAndFields() throws Exception {
		// "nam" is expected to match only NAME_, carrying its comment, its type and the code of
		// the BO attribute mapped to it.
		call(get(P + "columnList"), "tableName", t, "boId", bo, "columnName", "nam")
				.andExpect(jsonPath("$.data[0].comment").value("名称")).andExpect(jsonPath("$.data[0].type").value("varchar"))
				.andExpect(jsonPath("$.data[0].attrCode").value("name")).andExpect(jsonPath("$.data.length()").value(1));
		// The INT column OLD_ is expected to be reported as number.
		call(get(P + "pcolumnList"), "tableName", t.toLowerCase(), "dsAlias", DS, "columnName", "old").andExpect(jsonPath("$.data[0].type").value("number"));
		// Fields are expected in table order ID_, NAME_, OLD_, with only ID_ marked as the key.
		call(get(P + "fieldList"), "tableName", t, "boId", bo).andExpect(jsonPath("$.data[*].isPk", contains("Y", "N", "N")))
				.andExpect(jsonPath("$.data[1].attrCode").value("name"));
		save(t, "[{\"name\":\"OLD_\"}]");
		call(get(P + "loadCascadeByTableName"), "tableName", t).andExpect(jsonPath("$.data.fieldConfigPoList[0].type").value("number"));
		// With throwException true, an unknown table name is expected to give state 6010400.
		call(get(P + "loadCascadeByTableName"), "tableName", "none" + n, "throwException", "true").andExpect(jsonPath("$.state").value(6010400));
	}

	@Test
	void syncTableFollowsColumns() throws Exception {
		save(t, "[{\"name\":\"OLD_\"},{\"name\":\"NAME_\"}]");
		String id = configId(t);
		jdbc.execute("ALTER TABLE " + t + " ADD COLUMN NEW_ DATE");
		jdbc.execute("ALTER TABLE " + t + " DROP COLUMN OLD_");
		// After OLD_ is dropped and NEW_ is added, sync is expected to drop OLD_ and keep NAME_.
		// It then appends ID_, which was never configured, and the new column NEW_.
		call(post(P + "syncTable"), "boDefId", bo, "tableConfigId", id).andExpect(jsonPath("$.data").value(true));
		assertEquals(List.of("NAME_", "ID_", "NEW_"), fields(id).stream().map(f -> f.get("NAME_")).toList());
		jdbc.execute("ALTER TABLE " + t + " ADD COLUMN MORE_ INT");
		// An unknown boDefId still syncs, appending MORE_.
		call(post(P + "syncTable"), "boDefId", "none" + n, "tableConfigId", id).andExpect(jsonPath("$.data").value(true));
		assertEquals(List.of("NAME_", "ID_", "NEW_", "MORE_"), fields(id).stream().map(f -> f.get("NAME_")).toList());
		jdbc.update("UPDATE IBPS_BO_DEF SET CODE_ = ? WHERE ID_ = ?", "GONE" + n, bo);
		// With the BO code changed to a table that does not exist, sync is expected to fail with
		// state 6010402.
		call(post(P + "syncTable"), "boDefId", bo, "tableConfigId", id).andExpect(jsonPath("$.state").value(6010402));
	}
}
