/*
 * Checks the UserInfo and PlayerInfo managers against the Robolectric database. It covers
 * inserting one row or many, counting, finding by uid, raw queries, deleting by a number, and
 * clearing one table without touching the other.
 */
package com.welrifen.live.sqlmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrifen.live.AppTestRunner;
import com.welrifen.live.sqlmanager.Dao.Manage.PlayerInfoDBManage;
import com.welrifen.live.sqlmanager.Dao.Manage.UserInfoDBManage;
import com.welrifen.live.sqlmanager.model.PlayerInfo;
import com.welrifen.live.sqlmanager.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DatabaseTest {

    private UserInfoDBManage users;

    @Before
    public void open() {
        // cmi holds each shared manager; clearing it makes shareManage build a fresh one on this
        // test's application rather than keep one from an earlier test.
        UserInfoDBManage.cmi = null;
        PlayerInfoDBManage.cmi = null;
        users = UserInfoDBManage.shareManage(RuntimeEnvironment.getApplication());
    }

    private static UserInfo user(String uid, String name) {
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setName(name);
        // A fixed non-default value, so the rows carry more than uid and name.
        info.setFans_count(7);
        return info;
    }

    @Test
    public void insertFindAndDeleteKeepRowsApart() {
        assertTrue(users.insert(user("11", "张三")));
        // Three rows in all: one from insert and two from insertAll.
        users.insertAll(Arrays.asList(user("12", "李四"), user("13", "王五")));

        assertEquals(3, users.getCount());
        List<UserInfo> found = users.find("12");
        assertEquals(1, found.size());
        assertEquals("李四", found.get(0).getName());

        assertEquals(1, users.rowQuery("select * from UserInfo where uid = ?", new String[]{"11"}).size());
        // delete(1) removes the first inserted row, the one with uid 11, as the two checks after
        // it show.
        users.delete(1);
        assertEquals(0, users.find("11").size());
        assertEquals(2, users.getCount());
    }

    @Test
    public void deleteAllLogEmptiesOnlyItsTable() {
        PlayerInfoDBManage players = PlayerInfoDBManage.shareManage(RuntimeEnvironment.getApplication());
        users.insert(user("21", "赵六"));
        // An empty PlayerInfo is enough to give the second table one row.
        players.insert(new PlayerInfo());

        users.deleteAllLog();

        assertEquals(0, users.getCount());
        assertEquals(1, players.getCount());
    }
}
