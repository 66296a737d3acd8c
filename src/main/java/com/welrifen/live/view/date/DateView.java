/*
 * Rebuilds its seven child views each time a day is chosen. showDays clones the centre Calendar,
 * steps it from -DAYS_AROUND to +DAYS_AROUND days, turns each step into a DateBean through
 * createDateBean and inflates view_date_item for it. Entry comes from getData, which parses the
 * requested date, and from taps on a day, which re-centre on that day; both then pass a DateBean
 * to the listener. selectedDate always equals the centre day, so the middle item is the
 * highlighted one.
 */
package com.welrifen.live.view.date;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.DateBean;
import com.welrifen.live.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 首页的日期条：以选中的日期为中心显示前后几天，点击某天即选中它。
 * 每一天的 View 以其日期（yyyy-MM-dd）为 tag。
 */
public class DateView extends LinearLayout {

    private static final String TAG = "DateView";
    private static final String FORMAT = "yyyy-MM-dd";
    /**
     * 选中日期前后各显示的天数
     */
    private static final int DAYS_AROUND = 3;
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static final int COLOR_SELECTED_BG = Color.parseColor("#2A87F1");
    private static final int COLOR_SELECTED_TEXT = Color.WHITE;
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_WEEK = Color.parseColor("#999999");

    /**
     * Optional; with none set, a selection only redraws the strip.
     */
    private OnSelectListener listener;
    private String selectedDate;

    public DateView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 显示 date（yyyy-MM-dd）前后几天并选中它；date 为空或无法解析时用今天。
     * 已设置监听时回调 onSelected，由它取这一天的数据。
     */
    public void getData(String date) {
        Calendar center = Calendar.getInstance();
        if (date != null && date.length() > 0) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
                // Strict parsing rejects out-of-range values such as month 13 instead of rolling
                // them over, so they fall back to today.
                format.setLenient(false);
                center.setTime(format.parse(date));
            } catch (ParseException e) {
                LogUtil.d(TAG, "bad date: " + date);
                center = Calendar.getInstance();
            }
        }
        showDays(center);
        if (listener != null) {
            // The bean describes the centre day; today's date string is used only to set isToday.
            listener.onSelected(createDateBean(center, new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date())));
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void showDays(Calendar center) {
        removeAllViews();
        selectedDate = new SimpleDateFormat(FORMAT, Locale.CHINA).format(center.getTime());
        String today = new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = -DAYS_AROUND; i <= DAYS_AROUND; i++) {
            // Each day is cloned from centre, so adding i never moves the centre itself.
            Calendar day = (Calendar) center.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            final DateBean bean = createDateBean(day, today);

            View item = inflater.inflate(R.layout.view_date_item, this, false);
            // Width 0 with weight 1 gives all seven items an equal share of the row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            item.setLayoutParams(lp);
            item.setTag(bean.date);
            TextView tv_week = (TextView) item.findViewById(R.id.tv_date_week);
            TextView tv_day = (TextView) item.findViewById(R.id.tv_date_day);
            tv_week.setText(bean.isToday ? "今天" : bean.weekName);
            tv_day.setText(bean.day);
            boolean selected = bean.date.equals(selectedDate);
            item.setSelected(selected);
            item.setBackgroundColor(selected ? COLOR_SELECTED_BG : Color.TRANSPARENT);
            tv_week.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_WEEK);
            tv_day.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_TEXT);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(bean);
                }
            });
            addView(item);
        }
    }

    private void onDayClick(DateBean bean) {
        Calendar day = Calendar.getInstance();
        // million is midnight of the tapped day, so the new centre Calendar starts at that
        // midnight.
        day.setTimeInMillis(bean.million);
        // 以点中的日期为中心重新显示，这样可以一直往前或往后翻
        showDays(day);
        if (listener != null) {
            // The listener gets the tapped bean built before re-centring; its isToday was computed
            // when that bean was made.
            listener.onSelected(bean);
        }
    }

    private DateBean createDateBean(Calendar day, String today) {
        // Works on a copy truncated to midnight, so the caller's Calendar keeps its time and
        // million is the start of the day.
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        DateBean bean = new DateBean();
        bean.million = start.getTimeInMillis();
        bean.date = new SimpleDateFormat(FORMAT, Locale.CHINA).format(start.getTime());
        bean.day = String.valueOf(start.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK 1 (Sunday) maps to index 0, matching the Sunday-first order of WEEK_NAMES.
        bean.weekName = WEEK_NAMES[start.get(Calendar.DAY_OF_WEEK) - 1];
        // WEEK_OF_YEAR follows the default Calendar's week rules for the device locale.
        bean.weekNum = start.get(Calendar.WEEK_OF_YEAR);
        bean.isToday = bean.date.equals(today);
        bean.luna = "";
        return bean;
    }

    public interface OnSelectListener {
        void onSelected(DateBean date);
    }
}
