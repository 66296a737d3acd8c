/*
 * Fixes BaseDao to UserInfo; it adds no methods of its own.
 */
package com.welrifen.live.sqlmanager.Dao;

import com.welrifen.live.sqlmanager.Hibernate.dao.BaseDao;
import com.welrifen.live.sqlmanager.model.UserInfo;

public interface UserInfoDao extends BaseDao<UserInfo> {
}
