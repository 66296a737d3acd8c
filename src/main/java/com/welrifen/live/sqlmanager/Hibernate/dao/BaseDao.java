/*
 * Contract for one table of T rows: single and bulk insert, queries using the SQLite query
 * arguments or raw SQL, delete by int id, update by entity, and plain SQL statements.
 */
package com.welrifen.live.sqlmanager.Hibernate.dao;

import java.util.List;

/**
 * 表的通用操作
 */
public interface BaseDao<T> {

	long insert(T entity);

	void insertAll(List<T> entities);

	List<T> find();

	List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit);

	void delete(int id);

	void update(T entity);

	void execSql(String sql, Object[] selectionArgs);

	List<T> rawQuery(String sql, String[] selectionArgs);
}
