/*
 * Fixes BaseDao to PlayerInfo; it adds no methods of its own.
 */
package com.welrifen.live.sqlmanager.Dao;

import com.welrifen.live.sqlmanager.Hibernate.dao.BaseDao;
import com.welrifen.live.sqlmanager.model.PlayerInfo;

public interface PlayerInfoDao extends BaseDao<PlayerInfo> {
}
