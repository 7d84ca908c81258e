/*
 * Tests BoDataLogHelper.publishEvent against business-object definitions written straight into
 * IBPS_BO_DEF and IBPS_BO_ATTR. Each test builds definitions with def, loads them through
 * BoDefRepository, publishes a JSON payload, and reads back the recorded DataLogEvent sources
 * through published(). Before each test, logOn switches data logging on with a highest-priority
 * property source, and logOff removes it afterwards. The assertions expect typed getters on the
 * generated objects and an "add"/"edit" to "create"/"update" command mapping. They also expect no
 * event when logging is off or the definition has no attributes.
 */
package com.lc.ibps.form.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.framework.data.logger.event.DataLogEvent;
import com.lc.ibps.base.framework.data.logger.event.DataLogModel;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

@SpringBootTest
@AutoConfigureMockMvc
@RecordApplicationEvents
class BoDataLogHelperTest {
	@Autowired JdbcTemplate jdbc;
	@Autowired BoDefRepository repository;
	@Autowired DefaultBoInstanceService service;
	@Autowired ConfigurableEnvironment environment;
	@Autowired ApplicationEvents events;

	@BeforeEach
	void logOn() {
		// addFirst gives this source precedence over any other source that sets the same key. The
		// Spring test context is cached and shared, so logOff must remove the source, or later
		// tests would still see logging on.
		environment.getPropertySources().addFirst(new MapPropertySource("datalog", Map.of("com.lc.ibps.bo.data.log.enabled", "true")));
	}

	@AfterEach
	void logOff() {
		environment.getPropertySources().remove("datalog");
	}

	/**
	 * attrs is read in triples of code, data type and precision, so a length that is not a
	 * multiple of three throws ArrayIndexOutOfBoundsException. For example, "s","varchar","0" adds
	 * one attribute. Null parentId and relation make a main definition.
	 */
	private String def(String parentId, String relation, String... attrs) {
		// The generated id doubles as the definition code. The letter prefix keeps it usable as a
		// JSON key and getter suffix, as the checks on child objects below do.
		var id = "b" + UniqueIdUtil.getId();
		jdbc.update("INSERT INTO IBPS_BO_DEF (ID_, CODE_, VERSION_, PARENT_ID_, RELATION_) VALUES (?,?,1,?,?)", id, id, parentId, relation);
		for (int i = 0; i < attrs.length; i += 3) {
			jdbc.update("INSERT INTO IBPS_BO_ATTR (ID_, DEF_ID_, CODE_, DATA_TYPE_, PRECISION_) VALUES (?,?,?,?,?)",
					UniqueIdUtil.getId(), id, attrs[i], attrs[i + 1], attrs[i + 2]);
		}
		return id;
	}

	/**
	 * Upper-cases the whole name, so "s" calls getS and a child key "b123" calls getB123. The test
	 * therefore expects generated getters whose suffix is the fully upper-cased code.
	 */
	private static Object get(Object bean, String name) throws Exception {
		return bean.getClass().getMethod("get" + name.toUpperCase()).invoke(bean);
	}

	/**
	 * Re-reads every event recorded in the current test, so indices accumulate: the second publish
	 * in a test is at index 1.
	 */
	private List<DataLogModel> published() {
		return events.stream(DataLogEvent.class).map(e -> (DataLogModel) e.getSource()).toList();
	}

	@Test
	void publishesTypedObjects() throws Exception {
		// One attribute of each kind: a string, a number with precision 0, a number with precision
		// 2, and a date.
		String main = def(null, null, "s", "varchar", "0", "l", "number", "0", "d", "number", "2", "t", "date", "0");
		String one = def(main, "one2one", "s", "varchar", "0"), many = def(main, "one2many", "l", "number", "0");
		var po = repository.getByDefId(main);
		// Child data is keyed by the child definition id: an object for the one2one child and an
		// array for the one2many child. Single quotes are swapped for double quotes to make valid
		// JSON.
		String json = String.format("{'s':'甲','l':5,'d':2.5,'t':0,'%s':{'s':'子'},'%s':[{'l':7},{'l':8}]}", one, many).replace('\'', '"');
		BoDataLogHelper.publishEvent(service, po, "add", "{}", json);
		assertEquals(1, published().size());
		var model = published().get(0);
		// "add" is expected to become "create". The old object, built from "{}", still gets the
		// same class as the new one.
		assertEquals("create", model.getCommand());
		var data = model.getNewObject();
		assertEquals(data.getClass(), model.getOldObject().getClass());
		assertEquals("甲", get(data, "s"));
		// Precision 0 is expected to give a Long (5 becomes 5L), while precision 2 gives a Double
		// (2.5).
		assertEquals(5L, get(data, "l"));
		assertEquals(2.5, get(data, "d"));
		assertEquals(Date.class, get(data, "t").getClass());
		assertEquals("子", get(get(data, one), "s"));
		// Reads the second element of the one2many list, {'l':8}, which is expected as 8L.
		assertEquals(8L, get(((List<?>) get(data, many)).get(1), "l"));

		// A null old payload with "edit" is expected to publish "update", reusing the class
		// generated for this definition in the first call.
		BoDataLogHelper.publishEvent(service, po, "edit", null, json);
		model = published().get(1);
		assertEquals("update", model.getCommand());
		assertEquals(data.getClass(), model.getNewObject().getClass());
	}

	@Test
	void nothingWhenOffOrNoAttributes() {
		// Logging is still on here, yet a definition without attributes is expected to publish
		// nothing.
		BoDataLogHelper.publishEvent(service, repository.getByDefId(def(null, null)), "add", null, "{}");
		// Turns logging off partway through the test. The later logOff in @AfterEach finds nothing
		// to remove, and MutablePropertySources.remove then returns null rather than failing.
		logOff();
		BoDataLogHelper.publishEvent(service, repository.getByDefId(def(null, null, "s", "varchar", "0")), "add", null, "{}");
		assertEquals(0, published().size());
	}
}
