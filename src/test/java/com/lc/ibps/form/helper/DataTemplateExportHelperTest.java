/*
 * Tests DataTemplateExportHelper against a seeded table: building export maps for whole, selected
 * and paged exports, filtering columns by rights, replacing select values with option labels,
 * reading BO and HTTP-based datasets, and building header-only template maps. setUp upserts three
 * rows into T_EXPORT_HELPER and two dataset entries. It also binds a mock request whose X-User-Id
 * header is u1, and the rights checks are evaluated for that user. The result maps carry "params",
 * "entityList" and "mapList", which the tests pass to exportExcel or read through header and
 * column.
 */
package com.lc.ibps.form.helper;

import static com.lc.ibps.form.helper.DataTemplateExportHelper.exportDataMap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestPage;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIRequestSorts;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest
@AutoConfigureMockMvc
@SuppressWarnings("unchecked")
class DataTemplateExportHelperTest {
	/** u1 属于 r1：编号可见，备注仅 u2 可见 */
	private static final String COLS = "{'fields':[{'name':'ID_','label':'编号','rights':[{'type':'role','rightsId':'r1'}]},"
			+ "{'name':'NAME_','label':'姓名','rights':[{'type':'all'}]},{'name':'NOTE_','label':'备注','rights':[{'type':'user','rightsId':'u2'}]}]}";

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@BeforeEach
	void setUp() {
		// CREATE IF NOT EXISTS and the H2 MERGE ... KEY upserts let setUp run before every test
		// without failing on existing tables or duplicate keys.
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS T_EXPORT_HELPER (ID_ VARCHAR(64) PRIMARY KEY, NAME_ VARCHAR(64), SEX_ VARCHAR(8), NOTE_ VARCHAR(64))");
		jdbcTemplate.update("MERGE INTO T_EXPORT_HELPER KEY (ID_) VALUES ('e1','甲','1','a'), ('e2','乙','2','b'), ('e3','丙','1','c')");
		// Two datasets over the same table: expT of type table and expB of type bo.
		jdbcTemplate.update("MERGE INTO IBPS_DATASET KEY (ID_) VALUES ('exp-t','expT','表','table','T_EXPORT_HELPER'), ('exp-b','expB','BO','bo','T_EXPORT_HELPER')");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("X-User-Id", "u1");
		// Binds the request to the current thread so the helper can read the user header. tearDown
		// resets the binding so it does not leak to other tests on this thread.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@AfterEach
	void tearDown() {
		RequestContextHolder.resetRequestAttributes();
	}

	/**
	 * Extra params are read in key/value pairs, with single quotes turned into JSON double quotes.
	 * action may be null, as in the template-map test. The fixed ID_ ascending sort makes the row
	 * order e1, e2, e3.
	 */
	private static APIRequest request(String action, String responseData, String... params) {
		APIRequest request = new APIRequest();
		request.getParameters().add(new APIRequestParameter("action", action));
		request.getParameters().add(new APIRequestParameter("response_data", responseData.replace('\'', '"')));
		for (int i = 0; i < params.length; i += 2) {
			request.getParameters().add(new APIRequestParameter(params[i], params[i + 1].replace('\'', '"')));
		}
		request.getSorts().add(new APIRequestSorts("ID_", "ASC"));
		return request;
	}

	/**
	 * Takes one key from every row, in mapList order.
	 */
	private static List<Object> column(Map<String, Object> result, String key) {
		return ((List<Map<String, Object>>) result.get("mapList")).stream().map(m -> m.get(key)).collect(Collectors.toList());
	}

	private static List<Object> header(Map<String, Object> result) {
		// Column keys in the order they will appear in the sheet.
		return ((List<ExcelExportEntity>) result.get("entityList")).stream().map(ExcelExportEntity::getKey).collect(Collectors.toList());
	}

	@Test
	void exportAllGivesWorkbookOfPermittedColumnsAndRows() {
		// The export columns come as a separate export_columns parameter here, while other tests
		// put them inside response_data; both forms are expected to work.
		Map<String, Object> result = exportDataMap(request("exportAll", "{'datasetKey':'expT','label':'人员'}", "export_columns", COLS));
		Sheet sheet = DataTemplateExportHelper.exportExcel((ExportParams) result.get("params"),
				(List<ExcelExportEntity>) result.get("entityList"), (List<?>) result.get("mapList")).getSheetAt(0);
		List<String> rows = new ArrayList<>();
		for (Row row : sheet) {
			// getLastCellNum is one past the last cell index, so 2 means exactly two cells in the
			// row.
			rows.add(row.getCell(0).getStringCellValue() + "," + row.getCell(1).getStringCellValue() + "," + row.getLastCellNum());
		}
		// A header row and three data rows, each with two columns. NOTE_ is dropped because only
		// u2 may see it, and ID_ is kept through role r1.
		assertEquals(List.of("编号,姓名,2", "e1,甲,2", "e2,乙,2", "e3,丙,2"), rows);
	}

	@Test
	void exportSelectedAndCurPage() {
		String data = "{'datasetKey':'expT','export_columns':" + COLS + "}";
		// ids is a comma-separated list, and only those rows, e1 and e3, are expected.
		assertEquals(List.of("e1", "e3"), column(exportDataMap(request("exportSelected", data, "ids", "e1,e3")), "ID_"));
		APIRequest request = request("exportCurPage", data);
		request.setRequestPage(new APIRequestPage(1, 2));
		// The current page is expected to hold the first two rows of the ID_-sorted set.
		assertEquals(List.of("e1", "e2"), column(exportDataMap(request), "ID_"));
	}

	@Test
	void pageExportGivesOptionLabelsWithoutHiddenColumn() {
		Map<String, Object> result = exportDataMap(request("exportAll", "{'datasetKey':'expT','fields':[{'name':'ID_'},"
				+ "{'name':'SEX_','field_type':'select','field_options':{'options':[{'val':'1','label':'男'},{'val':'2','label':'女'}]}},"
				+ "{'name':'NOTE_','field_type':'hidden'}],'export_columns':{'export_type':'page','fields':[{'name':'ID_','label':'编号','rights':[{'type':'all'}]},"
				+ "{'name':'SEX_','label':'性别','rights':[{'type':'all'}]},{'name':'NOTE_','label':'备注','rights':[{'type':'all'}]}]}}"));
		// With export_type page, NOTE_ is left out because its page field is hidden, even though
		// its export rights are "all".
		assertEquals(List.of("ID_", "SEX_"), header(result));
		// SEX_ values 1, 2, 1 of e1, e2, e3 are expected to come out as their option labels.
		assertEquals(List.of("男", "女", "男"), column(result, "SEX_"));
	}

	@Test
	void boAndThirdPartyDatasetsExportRows() throws Exception {
		String cols = "'export_columns':{'fields':[{'name':'T_EXPORT_HELPER.NAME_','label':'姓名','rights':[{'type':'all'}]},{'name':'id','label':'编号','rights':[{'type':'all'}]}]}}";
		// BO dataset rows are expected to key their columns with the table-qualified name.
		assertEquals(List.of("甲", "乙", "丙"), column(exportDataMap(request("exportAll", "{'datasetKey':'expB'," + cols)), "T_EXPORT_HELPER.NAME_"));

		// Port 0 lets the OS pick a free port, and the dataset URL is then built from the actual
		// port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rows", exchange -> {
			byte[] body = "[{\"id\":\"a\"},{\"id\":\"b\"}]".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// The dataset's last column holds the URL that the helper is expected to fetch rows
			// from.
			jdbcTemplate.update("MERGE INTO IBPS_DATASET KEY (ID_) VALUES ('exp-3','exp3','第三方','thirdParty',?)", "http://127.0.0.1:" + server.getAddress().getPort() + "/rows");
			assertEquals(List.of("a", "b"), column(exportDataMap(request("exportAll", "{'datasetKey':'exp3'," + cols)), "id"));
		} finally {
			// This sits in finally so the server stops even when an assertion fails; a delay of 0
			// stops it at once.
			server.stop(0);
		}
	}

	@Test
	void tplMapGivesHeaderOnlyAndNoColumnsFails() {
		// A template map is expected to carry only the permitted header, ID_ and NAME_, and an
		// empty mapList.
		Map<String, Object> result = DataTemplateExportHelper.exportDataTplMap(request(null, "{'datasetKey':'expT','export_columns':" + COLS + "}"));
		assertEquals(List.of("ID_", "NAME_"), header(result));
		assertEquals(List.of(), result.get("mapList"));
		// Puts a nameless group entry, visible only to u2, in front of the fields; the header is
		// expected to stay unchanged.
		String nameless = "{'datasetKey':'expT','export_columns':" + COLS.replace("[{'name'", "[{'label':'分组','rights':[{'type':'user','rightsId':'u2'}]},{'name'") + "}";
		assertEquals(List.of("ID_", "NAME_"), header(DataTemplateExportHelper.exportDataTplMap(request(null, nameless))));
		// Adding attrs.multilevel = true is also expected to leave the header the same.
		assertEquals(List.of("ID_", "NAME_"), header(DataTemplateExportHelper.exportDataTplMap(request(null, nameless.replace("{'datasetKey'", "{'attrs':{'multilevel':true},'datasetKey'")))));
		Sheet sheet = DataTemplateExportHelper.exportExcel((ExportParams) result.get("params"),
				(List<ExcelExportEntity>) result.get("entityList"), (List<?>) result.get("mapList")).getSheetAt(0);
		// Last row index 0 means the sheet holds only the header row.
		assertEquals(0, sheet.getLastRowNum());
		assertEquals("编号,姓名,2", sheet.getRow(0).getCell(0).getStringCellValue() + "," + sheet.getRow(0).getCell(1).getStringCellValue() + "," + sheet.getRow(0).getLastCellNum());
		// Without export_columns, exportDataMap is expected to throw state 6010300.
		BaseException e = assertThrows(BaseException.class, () -> exportDataMap(request("exportAll", "{'datasetKey':'expT'}")));
		assertEquals(6010300, e.getState());
	}
}
