package com.welrifen.live.sqlmanager.Dao;

import com.welrifen.live.sqlmanager.Hibernate.dao.BaseDao;
import com.welrifen.live.sqlmanager.model.PlayerInfo;

/**
 * Adds nothing to BaseDao. All PlayerInfo operations come from BaseDao.
 */
public interface PlayerInfoDao extends BaseDao<PlayerInfo> {
}
