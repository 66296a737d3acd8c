/*
 * Stateless helpers for screens and lists; the list methods change only the visibility or layout
 * params of views the caller passes in.
 */
package com.welrifen.live.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Locale;

/**
 * 界面工具
 */
public class UIUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 毫秒转为 分:秒，如 95000 为 "01:35"，分钟可超过 60
     */
    public static String converLongTimeToStr(long time) {
        long second = time / 1000;
        // Minutes are not wrapped into hours: 3725000 ms is 3725 s, giving 62 and 5, so "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }

    /**
     * 无数据时显示无数据提示，隐藏列表
     */
    public static void setNoData(boolean isNoData, View listView, View noDataView) {
        listView.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        noDataView.setVisibility(isNoData ? View.VISIBLE : View.GONE);
    }

    /**
     * 按全部条目的高度设置列表高度（列表在 ScrollView 中时）；withDivider 为 true 时计入分割线
     */
    public static void setListViewHeight(ListView listView, boolean withDivider) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Each row is built anew and measured unconstrained in both directions, so rows report
            // their natural height regardless of the list's size.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        if (withDivider) {
            // n rows have n-1 dividers: three 120px rows with a 2px divider give 360 + 4 = 364px.
            height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }
}
