/*
 * Holds one calendar day in public fields with no accessors, so callers read and write the fields
 * directly; Serializable lets it pass through Java serialization.
 */
package com.welrifen.live.bean;

import java.io.Serializable;

public class DateBean implements Serializable {

    public long million; //时间戳
    public String weekName; //本周的第几天
    public int weekNum; //第?周
    public String date; //日期
    public boolean isToday;
    public String day;
    public String luna;

    @Override
    public String toString() {
        // String fields print inside single quotes, so an unset one shows as 'null'; the long, int
        // and boolean fields print bare.
        return "DateEntity{" +
                "million=" + million +
                ", weekName='" + weekName + '\'' +
                ", weekNum=" + weekNum +
                ", date='" + date + '\'' +
                ", isToday=" + isToday +
                ", day='" + day + '\'' +
                ", luna='" + luna + '\'' +
                '}';
    }
}
