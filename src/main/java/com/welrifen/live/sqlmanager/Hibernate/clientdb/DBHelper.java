/*
 * Opens the app's SQLite database through SQLHelper, handing it a fixed file name, version 1 and
 * the entity classes it should map to tables. One process-wide instance is shared through
 * getInstance.
 */
package com.welrifen.live.sqlmanager.Hibernate.clientdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrifen.live.sqlmanager.Hibernate.sql.SQLHelper;
import com.welrifen.live.sqlmanager.model.PlayerInfo;
import com.welrifen.live.sqlmanager.model.UserInfo;

public class DBHelper extends SQLHelper {

	/**
	 * 
	 * 数据库名称
	 */
	public static final String DBNAME = "football.db";
	/**
	 * 数据库版本
	 */
	private static final int DBVERSION = 1;
	/**
	 * 表对应的Class数组
	 */
	public static final Class<?>[] clazz = { UserInfo.class,
			PlayerInfo.class };

	/**
	 * Kept so that onUpgrade can delete the database file.
	 */
	private Context context;
	 static DBHelper mInstance = null;

	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
		this.context = context;
	}
	
	/**
	 * Lazily creates the shared instance. It is synchronized so that concurrent first calls build
	 * only one instance; later calls ignore their context argument.
	 */
	public static synchronized DBHelper getInstance(Context context) {

        if (mInstance == null) {
        	mInstance = new DBHelper(context);
        }
        return mInstance;
    }

	/**
	 * 数据库升级：旧版本低于1时删除数据库文件
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only an old version below 1 deletes the file; any other upgrade leaves the existing
		// tables as they are.
		if (oldVersion < 1) {
			context.deleteDatabase(DBNAME);
		}

	}

	// 删除数据库文件
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DBNAME);
	}

}
