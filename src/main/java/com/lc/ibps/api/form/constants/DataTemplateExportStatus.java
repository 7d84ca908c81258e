/*
 * Lists the states of a data-template export, each with a stored key and a display label. The
 * object shape makes Jackson write each constant as an object of its key and label, not as its
 * name.
 */
package com.lc.ibps.api.form.constants;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * 数据模板导出状态
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum DataTemplateExportStatus {
	EXPORTING("exporting", "导出中"),
	FINISHED("finished", "导出完成"),
	FAILED("failed", "导出失败"),
	ABNORMAL("abnormal", "异常导出");

	private final String key;
	private final String label;

	DataTemplateExportStatus(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}
}
