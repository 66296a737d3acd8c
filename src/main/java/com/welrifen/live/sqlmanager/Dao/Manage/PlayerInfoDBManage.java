/*
 * Lazily creates one shared manager that wraps a PlayerInfoDAOImpl and forwards each call to it.
 * shareManage(Context) must run first, because the no-argument form returns whatever cmi holds,
 * which is null before that. Writes (insert, insertAll, delete, deleteAllLog, update) lock on the
 * DAO object so they run one at a time through this manager; reads take no lock. Query methods
 * return the DAO's list as it comes.
 */
package com.welrifen.live.sqlmanager.Dao.Manage;

import android.content.Context;

import com.welrifen.live.sqlmanager.Dao.Impl.PlayerInfoDAOImpl;
import com.welrifen.live.sqlmanager.Dao.PlayerInfoDao;
import com.welrifen.live.sqlmanager.model.PlayerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared entry point to the PlayerInfo table.
 */
public class PlayerInfoDBManage {

    public static PlayerInfoDBManage cmi;
    private PlayerInfoDao dao = null;

    /**
     * Later calls ignore their context; the DAO keeps the one from the first call.
     */
    public static PlayerInfoDBManage shareManage(Context context) {
        if (cmi == null) {
            cmi = new PlayerInfoDBManage();
            cmi.dao = new PlayerInfoDAOImpl(context);
        }
        return cmi;
    }

    /**
     * Returns null if shareManage(Context) has not yet run.
     */
    public static PlayerInfoDBManage shareManage() {
        return cmi;
    }

    public boolean insert(PlayerInfo item) {
        synchronized (dao) {
            long i = dao.insert(item);
            // The DAO's insert result counts as success only when it is positive; zero or a
            // negative value returns false.
            if (i > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public List<PlayerInfo> find() {
        List<PlayerInfo> result = new ArrayList<PlayerInfo>();
        // The new ArrayList is discarded and replaced by the DAO's list.
        result = this.dao.find();
        return result;
    }

    public List<PlayerInfo> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                 String having, String orderBy, String limit) {
        List<PlayerInfo> result = new ArrayList<PlayerInfo>();
        result = this.dao.find(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        return result;
    }

    public PlayerInfo getPlayerInfo(String uid) {
        List<PlayerInfo> infos = findByUid(uid);
        // Returns the first row with this uid, or null when the list is null or empty.
        return infos != null && infos.size() > 0 ? infos.get(0) : null;
    }

    public List<PlayerInfo> findByUid(String uid) {
        List<PlayerInfo> result = new ArrayList<PlayerInfo>();
        // The uid is bound as a selection argument, not written into the SQL text.
        result = this.dao.find(null, " uid=? ", new String[]{uid}, null, null, null, null);
        return result;
    }

    public List<PlayerInfo> findByTeamId(String teamId) {
        List<PlayerInfo> result = new ArrayList<PlayerInfo>();
        result = this.dao.find(null, " team_id=? ", new String[]{teamId}, null, null, null, null);
        return result;
    }

    public void insertAll(List<PlayerInfo> item) {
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

    /**
     * Removes every row in PlayerInfo.
     */
    public void deleteAllLog() {
        synchronized (dao) {
            // Runs as raw SQL with no arguments and clears the whole table.
            this.dao.execSql("delete from PlayerInfo", null);
        }
    }

    public void update(PlayerInfo item) {
        synchronized (dao) {
            this.dao.update(item);
        }
    }

    public List<PlayerInfo> rowQuery(String sql, String[] args) {
        List<PlayerInfo> result = new ArrayList<PlayerInfo>();
        // Runs the caller's SQL as given; the caller supplies the values for its placeholders in
        // args.
        result = this.dao.rawQuery(sql, args);
        return result;
    }
}
