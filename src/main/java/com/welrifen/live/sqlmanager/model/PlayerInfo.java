/*
 * A row of the PlayerInfo table with an int key and two string columns. It has no accessors, so
 * reflection is what reads and fills it.
 */
package com.welrifen.live.sqlmanager.model;

import com.welrifen.live.sqlmanager.Hibernate.annotation.COLUMN;
import com.welrifen.live.sqlmanager.Hibernate.annotation.ID;
import com.welrifen.live.sqlmanager.Hibernate.annotation.TABLE;

/**
 * 球员信息，表 PlayerInfo
 */
@TABLE(name = "PlayerInfo")
public class PlayerInfo {

	@ID
	@COLUMN(name = "id")
	private int id;
	@COLUMN(name = "uid")
	private String uid;
	@COLUMN(name = "team_id")
	private String team_id;
}
