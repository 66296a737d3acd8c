package com.welrifen.live.sqlmanager.Dao;

import com.welrifen.live.sqlmanager.Hibernate.dao.BaseDao;
import com.welrifen.live.sqlmanager.model.UserInfo;

/**
 * Adds nothing to BaseDao. All UserInfo operations come from BaseDao.
 */
public interface UserInfoDao extends BaseDao<UserInfo> {
}
