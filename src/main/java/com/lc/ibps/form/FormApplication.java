/*
 * Starts the form service as a Spring Boot application whose component scan covers every package
 * under com.lc.ibps.
 */
package com.lc.ibps.form;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 表单服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class FormApplication {

	public static void main(String[] args) {
		SpringApplication.run(FormApplication.class, args);
	}
}
