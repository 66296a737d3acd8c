package com.welrifen.live.sqlmanager.Hibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 常用列注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface COLUMN {
	/**
	 * 列名
	 */
	String name();
	
	/**
	 * 列类型
	 */
	String type() default "";
	
	/**
	 * 列长度
	 */
	int length() default 0;
	
	/**
	 * 列自增
	 */
	boolean auto() default true;
}
