/*
 * Maps one annotated entity class to one SQLite table by reflection. The constructor reads the
 * entity class, the table name and the @COLUMN fields once. toValues turns an entity into
 * ContentValues for insert and update, and toList turns any cursor from find or rawQuery back into
 * entities. Every call goes through the shared SQLiteOpenHelper.
 */
package com.welrifen.live.sqlmanager.Hibernate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrifen.live.sqlmanager.Hibernate.annotation.COLUMN;
import com.welrifen.live.sqlmanager.Hibernate.annotation.ID;
import com.welrifen.live.sqlmanager.Hibernate.annotation.TABLE;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过反射把实体类的 @COLUMN 字段映射到 @TABLE 表，@ID 字段为主键
 */
public class BaseDaoImpl<T> implements BaseDao<T> {

	private SQLiteOpenHelper dbHelper;
	private Class<T> clazz;
	private String tableName;
	private Field idField;
	private List<Field> fields = new ArrayList<Field>();

	@SuppressWarnings("unchecked")
	public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
		// T is read from the generic superclass, so this works only in a subclass that names a
		// concrete type, such as extends BaseDaoImpl<UserInfo>. A plain new
		// BaseDaoImpl<UserInfo>(helper) has no type argument there, and the cast fails.
		clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		// If the entity class has no @TABLE, getAnnotation returns null and construction fails.
		tableName = clazz.getAnnotation(TABLE.class).name();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.getAnnotation(COLUMN.class) != null) {
				field.setAccessible(true);
				fields.add(field);
				if (field.getAnnotation(ID.class) != null) {
					// With no @ID field, idField stays null, and delete and update then cannot
					// build their where clause.
					idField = field;
				}
			}
		}
	}

	private static String column(Field field) {
		return field.getAnnotation(COLUMN.class).name();
	}

	@Override
	public long insert(T entity) {
		return dbHelper.getWritableDatabase().insert(tableName, null, toValues(entity, true));
	}

	@Override
	public void insertAll(List<T> entities) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The whole batch runs in one transaction. endTransaction commits only after
		// setTransactionSuccessful, so an exception partway through rolls back every row.
		db.beginTransaction();
		try {
			for (T entity : entities) {
				db.insert(tableName, null, toValues(entity, true));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	@Override
	public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return toList(dbHelper.getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit));
	}

	@Override
	public void delete(int id) {
		dbHelper.getWritableDatabase().delete(tableName, column(idField) + "=?", new String[]{String.valueOf(id)});
	}

	@Override
	public void update(T entity) {
		try {
			// toValues leaves the key out of the SET values, and the key is used only in the where
			// clause, so update never changes a row's id.
			dbHelper.getWritableDatabase().update(tableName, toValues(entity, false), column(idField) + "=?",
					new String[]{String.valueOf(idField.get(entity))});
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void execSql(String sql, Object[] selectionArgs) {
		if (selectionArgs == null) {
			dbHelper.getWritableDatabase().execSQL(sql);
		} else {
			dbHelper.getWritableDatabase().execSQL(sql, selectionArgs);
		}
	}

	@Override
	public List<T> rawQuery(String sql, String[] selectionArgs) {
		return toList(dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs));
	}

	private ContentValues toValues(T entity, boolean forInsert) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				// The key is skipped on every update. On insert it is skipped when its @COLUMN is
				// auto, so SQLite assigns it; otherwise insert writes the field's current value.
				if (field == idField && (!forInsert || field.getAnnotation(COLUMN.class).auto())) {
					continue;
				}
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(column(field));
				} else if (value instanceof Integer) {
					values.put(column(field), (Integer) value);
				} else if (value instanceof Long) {
					values.put(column(field), (Long) value);
				} else {
					values.put(column(field), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private List<T> toList(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// The entity class needs an accessible no-argument constructor, because one new
				// instance is made for each row.
				T entity = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(column(field));
					// A column that is absent from the cursor, or NULL in this row, leaves the
					// field at its default of 0 or null.
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else {
						// Any field that is not an int or long is set from a String, so it must be
						// declared String or field.set fails.
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
