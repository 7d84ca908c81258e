/*
 * Turns a dataset's source into flat field-tree nodes. The ITableMeta bean lists the columns of
 * the table named by the dataset's from value, and each column yields one node with its name,
 * comment, the table name and its column type.
 */
package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据集构建
 */
public class DatasetBuilder {

	/**
	 * 数据集表的字段：每列一个节点
	 */
	public static List<DatasetTreeVo> getTree(DatasetPo datasetPo) {
		List<DatasetTreeVo> list = new ArrayList<>();
		for (Column column : AppUtil.getBean(ITableMeta.class).getColumnsByTableName(datasetPo.getFrom())) {
			list.add(new DatasetTreeVo(column.getName(), column.getComment(), datasetPo.getFrom(), column.getColumnType()));
		}
		return list;
	}
}
