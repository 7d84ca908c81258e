package com.lc.ibps.form.helper.poi;

/**
 * Excel导出服务（沿用easypoi的Map导出）
 */
public class ExcelExportService extends cn.afterturn.easypoi.excel.export.ExcelExportService {
}
