/* 平台替代（stubs）：替代 ibps-base 的应用上下文工具 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return context;
	}

	public static <T> T getBean(Class<T> clazz) {
		return context.getBean(clazz);
	}

	public static <T> T getProperty(String key, Class<T> clazz, T defaultValue) {
		return context.getEnvironment().getProperty(key, clazz, defaultValue);
	}

	public static void publishEvent(Object event) {
		context.publishEvent(event);
	}
}
