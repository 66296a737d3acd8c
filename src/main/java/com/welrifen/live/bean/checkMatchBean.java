/*
 * When the parsed data lacks them, power stays false and group_info stays null, so callers must
 * check group_info before calling getName.
 */
package com.welrifen.live.bean;

/**
 * 比赛所属机构的权限检查结果（Gson 解析）
 */
public class checkMatchBean {

    private boolean power;
    private GroupInfo group_info;

    public boolean isPower() {
        return power;
    }

    public GroupInfo getGroup_info() {
        return group_info;
    }

    public static class GroupInfo {
        private String name;

        public String getName() {
            return name;
        }
    }
}
