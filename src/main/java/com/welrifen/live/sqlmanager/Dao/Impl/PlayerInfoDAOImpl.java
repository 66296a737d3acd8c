/*
 * Binds the PlayerInfo model to BaseDaoImpl to provide PlayerInfoDao; each instance builds its own
 * DBHelper from the given context.
 */
package com.welrifen.live.sqlmanager.Dao.Impl;

import android.content.Context;

import com.welrifen.live.sqlmanager.Dao.PlayerInfoDao;
import com.welrifen.live.sqlmanager.Hibernate.clientdb.DBHelper;
import com.welrifen.live.sqlmanager.Hibernate.dao.BaseDaoImpl;
import com.welrifen.live.sqlmanager.model.PlayerInfo;

public class PlayerInfoDAOImpl extends BaseDaoImpl<PlayerInfo> implements PlayerInfoDao {


    public PlayerInfoDAOImpl(Context context) {

        super(new DBHelper(context));


    }


}
