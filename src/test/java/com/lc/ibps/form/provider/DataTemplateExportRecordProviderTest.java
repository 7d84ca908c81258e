/*
 * Drives the /data/template/export/record endpoints over rows in IBPS_DATA_TEMPLATE_EXPORT_RECORD.
 * The tests cover a query whose results are expected to carry template and creator names, then
 * save, get, update and remove. They also cover the fixed status list and execute, which is
 * expected to mark in-progress exports as abnormal. insert fixes each row's template to rt1 and
 * its creator to u1.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class DataTemplateExportRecordProviderTest {
	@Autowired
	MockMvc mvc;
	@Autowired
	JdbcTemplate jdbc;

	private void insert(String id, String file, String status) {
		jdbc.update("INSERT INTO IBPS_DATA_TEMPLATE_EXPORT_RECORD (ID_, TEMPLATE_ID_, FILE_NAME_, STATUS_, CREATE_BY_) VALUES (?, 'rt1', ?, ?, 'u1')", id, file, status);
	}

	@Test
	void queryFillsTemplateAndCreatorNames() throws Exception {
		// Template rt1 exists so that the query can fill templateName for records pointing at it.
		jdbc.update("INSERT INTO IBPS_DATA_TEMPLATE (ID_, KEY_, NAME_) VALUES ('rt1', 'rtk1', '请假模板')");
		insert("rq1", "record-q.xlsx", "finished");
		mvc.perform(post("/data/template/export/record/query").contentType(MediaType.APPLICATION_JSON)
				.content("{\"parameters\":[{\"key\":\"Q^FILE_NAME_^SL\",\"value\":\"record-q\"}]}"))
				.andExpect(jsonPath("$.data.dataResult", hasSize(1))).andExpect(jsonPath("$.data.dataResult[0].templateName").value("请假模板"))
				.andExpect(jsonPath("$.data.dataResult[0].createByName").value("张三"));
	}

	@Test
	void saveGetUpdateAndRemove() throws Exception {
		// The X-User-Id header is expected to be stored as createBy.
		mvc.perform(post("/data/template/export/record/save").header("X-User-Id", "u2").contentType(MediaType.APPLICATION_JSON)
				.content("{\"templateId\":\"rt1\",\"fileName\":\"record-s.xlsx\",\"status\":\"exporting\"}")).andExpect(jsonPath("$.state").value(200));
		String id = jdbc.queryForObject("SELECT ID_ FROM IBPS_DATA_TEMPLATE_EXPORT_RECORD WHERE FILE_NAME_ = 'record-s.xlsx'", String.class);
		mvc.perform(get("/data/template/export/record/get").param("id", id)).andExpect(jsonPath("$.data.createBy").value("u2"));
		// Updating by id with a new status; this body sends no templateId.
		mvc.perform(post("/data/template/export/record/save").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":\"" + id + "\",\"fileName\":\"record-s.xlsx\",\"status\":\"finished\"}"));
		mvc.perform(get("/data/template/export/record/get").param("id", id)).andExpect(jsonPath("$.data.status").value("finished"));
		insert("rs2", "record-s.xlsx", "failed");
		// Removing both ids is expected to leave no record with this file name.
		mvc.perform(post("/data/template/export/record/remove").param("ids", id, "rs2")).andExpect(jsonPath("$.state").value(200));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_DATA_TEMPLATE_EXPORT_RECORD WHERE FILE_NAME_ = 'record-s.xlsx'", Integer.class));
	}

	@Test
	void findExportStatusListsKeysAndLabels() throws Exception {
		// Four statuses are expected, and the fourth has key abnormal.
		mvc.perform(get("/data/template/export/record/findExportStatus")).andExpect(jsonPath("$.data", hasSize(4)))
				.andExpect(jsonPath("$.data[3].key").value("abnormal")).andExpect(jsonPath("$.data[3].label").value("异常导出"));
	}

	@Test
	void executeTurnsExportingIntoAbnormal() throws Exception {
		insert("re1", "record-e1.xlsx", "exporting");
		insert("re2", "record-e2.xlsx", "finished");
		// Only the row with status exporting is expected to change to abnormal; the finished row
		// keeps its status.
		mvc.perform(post("/data/template/export/record/execute")).andExpect(jsonPath("$.state").value(200));
		assertEquals("abnormal", jdbc.queryForObject("SELECT STATUS_ FROM IBPS_DATA_TEMPLATE_EXPORT_RECORD WHERE ID_ = 're1'", String.class));
		assertEquals("finished", jdbc.queryForObject("SELECT STATUS_ FROM IBPS_DATA_TEMPLATE_EXPORT_RECORD WHERE ID_ = 're2'", String.class));
	}
}
