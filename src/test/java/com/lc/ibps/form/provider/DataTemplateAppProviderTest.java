/*
 * Drives the /data/template/app endpoints through MockMvc over rows written straight into
 * IBPS_DATA_TEMPLATE_APP. The tests cover a filtered, sorted and paged query with column-name
 * checking, then save, get, update and remove. They also cover making one app the default for its
 * template key and reading that default with its buttons filtered by the caller's rights.
 */
package com.lc.ibps.form.provider;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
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
class DataTemplateAppProviderTest {
	@Autowired
	MockMvc mvc;
	@Autowired
	JdbcTemplate jdbc;

	private void insert(String id, String key, String isDefault, String data) {
		// Each row's name is "n" plus its id.
		jdbc.update("INSERT INTO IBPS_DATA_TEMPLATE_APP (ID_, NAME_, TEMPLATE_KEY_, IS_DEFAULT_, DATA_) VALUES (?, ?, ?, ?, ?)", id, "n" + id, key, isDefault, data);
	}

	@Test
	void queryFiltersSortsAndPages() throws Exception {
		insert("q1", "app-q", "N", null);
		insert("q2", "app-q", "N", null);
		insert("q3", "app-other", "N", null);
		// Query keys take the form Q^column^operator. Sorting ID_ descending with page 1 and limit
		// 1 leaves q2 alone, while totalCount still counts both app-q rows; q3 is filtered out by
		// its key.
		String body = "{\"parameters\":[{\"key\":\"Q^TEMPLATE_KEY_^EQ\",\"value\":\"app-q\"}],\"sorts\":[{\"field\":\"ID_\",\"order\":\"desc\"}],\"requestPage\":{\"pageNo\":1,\"limit\":1}}";
		mvc.perform(post("/data/template/app/query").contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(jsonPath("$.data.dataResult", hasSize(1))).andExpect(jsonPath("$.data.dataResult[0].id").value("q2"))
				.andExpect(jsonPath("$.data.totalCount").value(2));
		// A column part that is not a plain name is expected to be rejected with state 6010100
		// rather than run.
		mvc.perform(post("/data/template/app/query").contentType(MediaType.APPLICATION_JSON).content("{\"parameters\":[{\"key\":\"Q^ID_ OR 1=1^EQ\",\"value\":\"x\"}]}"))
				.andExpect(jsonPath("$.state").value(6010100));
	}

	@Test
	void saveGetUpdateAndRemove() throws Exception {
		// The X-User-Id header is expected to be stored as createBy.
		mvc.perform(post("/data/template/app/save").header("X-User-Id", "u1").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"a\",\"templateKey\":\"app-s\"}"))
				.andExpect(jsonPath("$.state").value(200));
		String id = jdbc.queryForObject("SELECT ID_ FROM IBPS_DATA_TEMPLATE_APP WHERE TEMPLATE_KEY_ = 'app-s'", String.class);
		mvc.perform(get("/data/template/app/get").param("id", id)).andExpect(jsonPath("$.data.name").value("a")).andExpect(jsonPath("$.data.createBy").value("u1"));
		// A body with an id updates that row instead of inserting a new one.
		mvc.perform(post("/data/template/app/save").contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + id + "\",\"name\":\"b\",\"templateKey\":\"app-s\"}"));
		mvc.perform(get("/data/template/app/get").param("id", id)).andExpect(jsonPath("$.data.name").value("b"));
		insert("s2", "app-s", "N", null);
		// ids is sent as two values of one parameter, and removes both the saved row and s2.
		mvc.perform(post("/data/template/app/remove").param("ids", id, "s2")).andExpect(jsonPath("$.state").value(200));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM IBPS_DATA_TEMPLATE_APP WHERE TEMPLATE_KEY_ = 'app-s'", Integer.class));
	}

	@Test
	void setDefaultAndReadItWithRights() throws Exception {
		String data = "{\"buttons\":[{\"label\":\"free\"},{\"label\":\"u2only\",\"rights\":[{\"type\":\"user\",\"rightsId\":\"u2\"}]},"
				+ "{\"label\":\"role\",\"rights\":[{\"type\":\"role\",\"rightsId\":\"r1\"}]},{\"label\":\"none\",\"rights\":[{\"type\":\"none\"}]}]}";
		insert("d1", "app-d", "Y", null);
		insert("d2", "app-d", "N", data);
		mvc.perform(post("/data/template/app/setDefault").param("id", "d2")).andExpect(jsonPath("$.state").value(200));
		// queryForObject throws if more than one row matches, so this also checks that d1 lost its
		// default flag.
		assertEquals("d2", jdbc.queryForObject("SELECT ID_ FROM IBPS_DATA_TEMPLATE_APP WHERE TEMPLATE_KEY_ = 'app-d' AND IS_DEFAULT_ = 'Y'", String.class));
		// For u1, the button without rights and the r1 role button are expected to stay. The
		// user-u2 button and the "none" button are expected to be removed from the returned data.
		mvc.perform(get("/data/template/app/getDefaultByTempalteKey").param("templateKey", "app-d").header("X-User-Id", "u1"))
				.andExpect(jsonPath("$.data.id").value("d2")).andExpect(jsonPath("$.data.data", containsString("free")))
				.andExpect(jsonPath("$.data.data", containsString("role"))).andExpect(jsonPath("$.data.data", not(containsString("u2only"))))
				.andExpect(jsonPath("$.data.data", not(containsString("none"))));
	}
}
