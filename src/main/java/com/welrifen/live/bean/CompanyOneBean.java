/*
 * Organization record holding an id, a name, an invite code and a nested live summary; getters
 * only.
 */
package com.welrifen.live.bean;

/**
 * 机构信息（Gson 解析）
 */
public class CompanyOneBean {

    private String id;
    private String name;
    private String invite_code;
    /**
     * Null when the parsed data has no live_info.
     */
    private LiveInfo live_info;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public LiveInfo getLive_info() {
        return live_info;
    }

    /**
     * Nested live summary with title, count, desc and date; count reads 0 when absent.
     */
    public static class LiveInfo {
        private String title;
        private int count;
        private String desc;
        private String date;

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        public String getDate() {
            return date;
        }
    }
}
