/*
 * Row model for one data-template export, linking a template id and file name to a status key. The
 * two name fields are filled only for display.
 */
package com.lc.ibps.form.data.persistence.entity;

import java.util.Date;

import lombok.Data;

/**
 * 数据模板导出记录
 */
@Data
public class DataTemplateExportRecordPo {
	private String id;
	private String templateId;
	private String fileName;
	/** 导出状态，见DataTemplateExportStatus */
	private String status;
	private String createBy;
	private Date createTime;
	private Date updateTime;
	/** 模板名称（非列） */
	private String templateName;
	/** 操作人名称（非列） */
	private String createByName;
}
