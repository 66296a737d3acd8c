/*
 * Lazily creates one shared manager that wraps a UserInfoDAOImpl and forwards each call to it.
 * shareManage(Context) must run first, because the no-argument form returns null before that.
 * Writes lock on the DAO object; reads take no lock, and query methods return the DAO's list as it
 * comes.
 */
package com.welrifen.live.sqlmanager.Dao.Manage;

import android.content.Context;

import com.welrifen.live.sqlmanager.Dao.Impl.UserInfoDAOImpl;
import com.welrifen.live.sqlmanager.Dao.UserInfoDao;
import com.welrifen.live.sqlmanager.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared entry point to the UserInfo table.
 */
public class UserInfoDBManage {


    public static UserInfoDBManage cmi;
    private UserInfoDao dao = null;

    /**
     * Later calls ignore their context; the DAO keeps the one from the first call.
     */
    public static UserInfoDBManage shareManage(Context context) {
        if (cmi == null) {
            cmi = new UserInfoDBManage();
            cmi.dao = new UserInfoDAOImpl(context);
        }
        return cmi;
    }

    public static UserInfoDBManage shareManage() {
        return cmi;
    }

    public boolean insert(UserInfo item) {
        synchronized (dao) {
            long i = dao.insert(item);
            if (i > 0) {
                // Success means a positive result from the DAO's insert; zero or a negative value
                // returns false.
                return true;
            } else {
                return false;
            }
        }
    }

    public List<UserInfo> find() {
        List<UserInfo> result = new ArrayList<UserInfo>();
        result = this.dao.find();
        return result;
    }

    public List<UserInfo> find(String uid) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        // Matches on uid bound as a selection argument; all columns, with no grouping, order or
        // limit.
        result = this.dao.find(null, " uid=? ", new String[]{uid}, null, null, null, null);

        return result;
    }

    public List<UserInfo> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy, String limit) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        result = this.dao.find(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        return result;
    }

    public void insertAll(List<UserInfo> item) {
        synchronized (dao) {
            this.dao.insertAll(item);
        }
    }

    public int getCount() {
        // Loads every row just to count them.
        return find().size();
    }

    public void delete(int id) {
        synchronized (dao) {
            this.dao.delete(id);
        }
    }

    public void deleteAllLog() {
        synchronized (dao) {
            // Clears the whole UserInfo table in one raw SQL statement.
            this.dao.execSql("delete from UserInfo", null);
        }
    }

    public void update(UserInfo item) {
        synchronized (dao) {
            this.dao.update(item);
        }
    }

    public List<UserInfo> rowQuery(String sql, String[] args) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        result = this.dao.rawQuery(sql, args);
        return result;
    }
}
