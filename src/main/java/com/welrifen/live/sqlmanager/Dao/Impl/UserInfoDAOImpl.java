/*
 * Binds the UserInfo model to BaseDaoImpl to provide UserInfoDao; each instance builds its own
 * DBHelper from the given context.
 */
package com.welrifen.live.sqlmanager.Dao.Impl;

import android.content.Context;

import com.welrifen.live.sqlmanager.Dao.UserInfoDao;
import com.welrifen.live.sqlmanager.Hibernate.clientdb.DBHelper;
import com.welrifen.live.sqlmanager.Hibernate.dao.BaseDaoImpl;
import com.welrifen.live.sqlmanager.model.UserInfo;

public class UserInfoDAOImpl extends BaseDaoImpl<UserInfo> implements UserInfoDao {
    public UserInfoDAOImpl(Context context) {

        super(new DBHelper(context));

    }
}
