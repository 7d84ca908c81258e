/* 平台替代（stubs）：替代 ibps-base 的线程数据源别名 */
package com.lc.ibps.base.datasource.dynamic;

public class DbContextHolder {
	private static final ThreadLocal<String> ALIAS = new ThreadLocal<>();

	public static void setDataSource(String alias) {
		ALIAS.set(alias);
	}

	public static String getDataSource() {
		return ALIAS.get();
	}

	public static void clearDataSource() {
		ALIAS.remove();
	}
}
