/*
 * Creates one table per entity class passed to the constructor, when the database is first
 * created, by building a create statement from each class's annotations. onUpgrade is left to
 * subclasses, since SQLiteOpenHelper declares it abstract.
 */
package com.welrifen.live.sqlmanager.Hibernate.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrifen.live.sqlmanager.Hibernate.annotation.COLUMN;
import com.welrifen.live.sqlmanager.Hibernate.annotation.ID;
import com.welrifen.live.sqlmanager.Hibernate.annotation.TABLE;

import java.lang.reflect.Field;

/**
 * 按实体类上的 @TABLE/@COLUMN/@ID 注解建表
 */
public abstract class SQLHelper extends SQLiteOpenHelper {

	private Class<?>[] clazz;

	public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] clazz) {
		super(context, name, factory, version);
		this.clazz = clazz;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> c : clazz) {
			StringBuilder sql = new StringBuilder("create table if not exists ")
					.append(c.getAnnotation(TABLE.class).name()).append(" (");
			String split = "";
			// Column order follows getDeclaredFields, which Java does not guarantee to match
			// declaration order.
			for (Field field : c.getDeclaredFields()) {
				COLUMN column = field.getAnnotation(COLUMN.class);
				if (column == null) {
					continue;
				}
				sql.append(split).append(column.name()).append(" ").append(columnType(field));
				if (field.getAnnotation(ID.class) != null) {
					sql.append(column.auto() ? " primary key autoincrement" : " primary key");
				}
				split = ", ";
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	/**
	 * 列类型：注解给出的类型优先，否则整数类型为 integer，注解给出长度的为 varchar(长度)，其余为 text
	 */
	public static String columnType(Field field) {
		COLUMN column = field.getAnnotation(COLUMN.class);
		if (column.type().length() > 0) {
			return column.type();
		}
		Class<?> type = field.getType();
		if (type == int.class || type == long.class || type == Integer.class || type == Long.class) {
			return "integer";
		}
		// Example: a String field with length 20 and no type gives varchar(20). A long field gives
		// integer whatever its length, because the integer check comes first.
		return column.length() > 0 ? "varchar(" + column.length() + ")" : "text";
	}
}
