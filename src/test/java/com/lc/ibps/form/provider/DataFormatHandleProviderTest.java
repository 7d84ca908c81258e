/*
 * Tests the design-template formatter that rewrites collapse and steps columns in IBPS_FORM_DEF,
 * reached both through the handle endpoint and directly through DataFormatService.formatCollapse.
 * insert stores a design with single quotes swapped for double quotes. assertDesign compares the
 * stored text exactly, so changes in spacing or key order count as differences. The endpoint is
 * expected to format only on its first call in the running process.
 */
package com.lc.ibps.form.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.tx.service.DataFormatService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class DataFormatHandleProviderTest {
	static final String URL = "/data/format/handle/formatFormCollapseAndSteps";
	@Autowired MockMvc mockMvc;
	@Autowired JdbcTemplate jdbc;
	@Autowired DataFormatService service;

	private String insert(String design) {
		String id = UniqueIdUtil.getId();
		jdbc.update("INSERT INTO IBPS_FORM_DEF (ID_, DESIGN_TEMPLATE_) VALUES (?, ?)", id, design.replace('\'', '"'));
		return id;
	}

	private void assertDesign(String expected, String id) {
		assertEquals(expected.replace('\'', '"'), jdbc.queryForObject("SELECT DESIGN_TEMPLATE_ FROM IBPS_FORM_DEF WHERE ID_ = ?", String.class, id));
	}

	@Test
	void formatsOncePerProcess() throws Exception {
		// Top-level collapse field whose columns are a plain label and an object holding a nested
		// steps field.
		String collapse = "{'fields':[{'name':'c','field_type':'collapse','field_options':{'columns':['甲',{'children':[{'name':'s','field_type':'steps','field_options':{'columns':['乙']}}]}]}}]}";
		// Contains spaces on purpose: an exact text match later shows the row was not rewritten at
		// all.
		String plain = "{'fields': [ {'name': 't'} ]}";
		String first = insert(collapse), second = insert(plain);
		mockMvc.perform(get(URL)).andExpect(jsonPath("$.state").value(200));
		// Plain string columns become objects with the label, a name of field name plus a 1-based
		// index (c_1, s_1) and empty children. Object columns get only a name by position (c_2),
		// and the nested steps field is formatted as well.
		String formatted = "{'fields':[{'name':'c','field_type':'collapse','field_options':{'columns':[{'label':'甲','name':'c_1','children':[]},"
				+ "{'children':[{'name':'s','field_type':'steps','field_options':{'columns':[{'label':'乙','name':'s_1','children':[]}]}}],'name':'c_2'}]}}]}";
		assertDesign(formatted, first);
		assertDesign(plain, second);

		String later = insert(collapse);
		// A second call in the same process returns an empty body and leaves newly inserted rows
		// untouched.
		mockMvc.perform(get(URL)).andExpect(content().string(""));
		assertDesign(collapse, later);
	}

	@Test
	void keepsNamesAndChildren() {
		String normal = "{'fields': [{'name': 'c', 'field_type': 'steps', 'field_options': {'columns': [{'name': 'n', 'children': []}]}}]}";
		String mixed = "{'fields':[{'name':'c','field_type':'collapse','field_options':{'columns':[{'name':'n','children':[{}]},{'name':''}]}},"
				+ "{'field_type':'table','field_options':{'columns':['x']}}]}";
		// Only the second design is expected to change.
		String unchanged = insert(normal), changed = insert(mixed);
		service.formatCollapse();
		assertDesign(normal, unchanged);
		// An existing name and children are kept. An empty name is replaced by its position name
		// c_2, and empty children are added. A table field's string column 'x' is not touched.
		assertDesign(mixed.replace("'name':''", "'name':'c_2','children':[]"), changed);
	}
}
