/*
 * Renders a user's schedule as a mixed list in which each LiveListBean picks one of three row
 * layouts by its type. Type 1 uses listitem_live_list and binds nothing, type 2 is a match row,
 * and every other type is an activity row. getItemViewType maps the bean type to a view type, and
 * getViewTypeCount reports three. ListView therefore hands getView only recycled views of the same
 * type, which is what lets getView trust the ViewHolder found in the tag. Match and activity rows
 * both draw a live-status badge through setStatus. Both also set a click listener that opens their
 * detail screen with the schedule's id, times, place and live flags as extras. A single ViewHolder
 * class holds the fields of both layouts, and only those of the inflated layout are filled.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.LiveListBean;
import com.welrifen.live.ui.activity.schedule.ActiveScheduleDetailsActivity;
import com.welrifen.live.ui.activity.schedule.MatchScheduleDetailsActivity;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.DateUtils;
import com.welrifen.live.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的直播比赛、活动 （allList）
 */
public class MyScheduleAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, look up colours and start the detail activities from click listeners.
     */
    private Context context;

    /**
     * Must equal the number of distinct values getItemViewType can return (0, 1 and 2). ListView
     * expects every view type to lie in 0 to count-1.
     */
    private static final int ITEMCOUNT = 3;// type数量

    /**
     * This initial empty list is replaced by the constructor argument, so rows always come from
     * the caller's list.
     */
    private List<LiveListBean> list = new ArrayList<LiveListBean>();

    public MyScheduleAdapter(Context context, List<LiveListBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getItemViewType(int position) {
        // Maps the bean's type to a layout: 1 gives 0, 2 gives 1, and anything else gives 2. For
        // example, getType() of 0 or 5 both yield the activity layout.
        int type = 0;
        LiveListBean bean = list.get(position);
        int dataType = bean.getType();
        if (dataType == 1) {
            type = AdapterType.MODULE_TYPE_1;
        } else if (dataType == 2) {
            type = AdapterType.MODULE_TYPE_2;
        } else {
            type = AdapterType.MODULE_TYPE_3;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the actual bean at the position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not schedule ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LiveListBean bean = list.get(position);
        // The view type is recomputed from the bean here and drives three switches: inflation,
        // holder retrieval and binding.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // For a new row, only the views of that type's layout are looked up. The holder's fields
        // for the other layouts stay null.
        if (null == convertView) {
            switch (type) {
                case AdapterType.MODULE_TYPE_1:
                    // 未使用
                    holder = new ViewHolder();
                    // The type-0 row gets an empty holder, and the binding switch below does
                    // nothing for it.
                    convertView = View.inflate(context, R.layout.listitem_live_list, null);
                    convertView.setTag(holder);
                    break;
                case AdapterType.MODULE_TYPE_2:
                    // 比赛
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.listitem_match_list, null);
                    holder.tv_match_time = (TextView) convertView.findViewById(R.id.tv_match_time);
                    holder.tv_match_title = (TextView) convertView.findViewById(R.id.tv_match_title);
                    holder.tv_match_tree = (TextView) convertView.findViewById(R.id.tv_match_tree);
                    holder.tv_match_index = (TextView) convertView.findViewById(R.id.tv_match_index);
                    holder.tv_match_team_score = (TextView) convertView.findViewById(R.id.tv_match_team_score);
                    holder.tv_match_point_score = (TextView) convertView.findViewById(R.id.tv_match_point_score);
                    holder.iv_match_home_team_icon = (ImageView) convertView.findViewById(R.id.iv_match_home_team_icon);
                    holder.iv_match_away_team_icon = (ImageView) convertView.findViewById(R.id.iv_match_away_team_icon);
                    holder.tv_match_home_team_name = (TextView) convertView.findViewById(R.id.tv_match_home_team_name);
                    holder.tv_match_away_team_name = (TextView) convertView.findViewById(R.id.tv_match_away_team_name);
                    holder.rl_match_place = (RelativeLayout) convertView.findViewById(R.id.rl_match_place);
                    holder.tv_match_place = (TextView) convertView.findViewById(R.id.tv_match_place);
                    holder.tv_match_type = (TextView) convertView.findViewById(R.id.tv_match_type);

                    convertView.setTag(holder);
                    break;
                case AdapterType.MODULE_TYPE_3:
                    // 活动
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.listitem_active_list, null);
                    holder.tv_active_title = (TextView) convertView.findViewById(R.id.tv_active_title);
                    holder.tv_active_type = (TextView) convertView.findViewById(R.id.tv_active_type);
                    holder.tv_active_time = (TextView) convertView.findViewById(R.id.tv_active_time);
                    holder.rl_active_place = (RelativeLayout) convertView.findViewById(R.id.rl_active_place);
                    holder.tv_active_place = (TextView) convertView.findViewById(R.id.tv_active_place);
                    holder.tv_sponsor_name = (TextView) convertView.findViewById(R.id.tv_sponsor_name);

                    convertView.setTag(holder);
                    break;
            }
        } else {
            // All three cases read the same tag. Because ListView recycles only views of the same
            // type, the holder found here has the fields for this layout filled in.
            switch (type) {
                case AdapterType.MODULE_TYPE_1:
                    // 未使用
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case AdapterType.MODULE_TYPE_2:
                    // 比赛
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case AdapterType.MODULE_TYPE_3:
                    // 活动
                    holder = (ViewHolder) convertView.getTag();
                    break;
            }

        }

        // Binding runs for both new and recycled rows. Every field a row uses is therefore set or
        // hidden on each pass, so nothing carries over from the entry the view showed before.
        switch (type) {
            case AdapterType.MODULE_TYPE_1:
                break;
            case AdapterType.MODULE_TYPE_2:
                // 比赛
                //判断赛题、分站是否为空
                if (!TextUtil.isEmpty(bean.getTitle())) {
                    // Visibility is set in both branches so that a recycled row shows or hides the
                    // title for this bean, not for the previous one.
                    holder.tv_match_title.setVisibility(View.VISIBLE);
                    holder.tv_match_title.setText(bean.getTitle());
                } else {
                    holder.tv_match_title.setVisibility(View.GONE);
                }
                if (!TextUtil.isEmpty(bean.getStage())) {
                    holder.tv_match_tree.setVisibility(View.VISIBLE);
                    holder.tv_match_tree.setText(bean.getStage());
                } else {
                    holder.tv_match_tree.setVisibility(View.GONE);
                }
                // The time line is the bean's week text, a space, and the start time formatted by
                // DateUtils.formatDate.
                holder.tv_match_time.setText(bean.getWeek() + " " + DateUtils.formatDate(bean.getStart_time()));
                if (!TextUtil.isEmpty(bean.getField_order())) {
                    holder.tv_match_index.setVisibility(View.VISIBLE);
                    // e.g. a field order of "3" gives "场序：3". An empty field order hides the line.
                    holder.tv_match_index.setText("场序：" + bean.getField_order());
                } else {
                    holder.tv_match_index.setVisibility(View.GONE);
                }

                // The score is set as given, with no empty check.
                holder.tv_match_team_score.setText(bean.getScore());
                if (TextUtil.isEmpty(bean.getPoint_score())) {
                    holder.tv_match_point_score.setVisibility(View.GONE);
                } else {
                    holder.tv_match_point_score.setVisibility(View.VISIBLE);
                    // e.g. a point score of "4:3" gives "点球[4:3]".
                    holder.tv_match_point_score.setText("点球[" + bean.getPoint_score() + "]");
                }

                // The badge is driven by video_status and live_start_time, as described at
                // setStatus.
                setStatus(holder.tv_match_type, bean.getVideo_status(), bean.getLive_start_time());

                holder.tv_match_home_team_name.setText(bean.getTeam_name());
                holder.tv_match_away_team_name.setText(bean.getTarget_team_name());
                BitmapCache.display(bean.getTeam_logo(), holder.iv_match_home_team_icon, R.mipmap.default_team);
                BitmapCache.display(bean.getTarget_team_logo(), holder.iv_match_away_team_icon, R.mipmap.default_team);
                // The place row is hidden only when there is no place and has_live is 0.
                if (TextUtil.isEmpty(bean.getPlace()) && bean.getHas_live() == 0) {
                    holder.rl_match_place.setVisibility(View.GONE);
                } else {
                    // The row is shown but has no place, because has_live is non-zero. The text is
                    // cleared explicitly so a recycled row does not keep an older place.
                    if (TextUtil.isEmpty(bean.getPlace())) {
                        holder.rl_match_place.setVisibility(View.VISIBLE);
                        holder.tv_match_place.setText("");
                    } else {
                        holder.rl_match_place.setVisibility(View.VISIBLE);
                        holder.tv_match_place.setText("比赛地点：" + bean.getPlace());
                    }
                }



                // A new listener replaces the previous one on each bind. This keeps a recycled
                // view opening the bean now shown, since the bean is captured from this call.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MatchScheduleDetailsActivity.class);
                        // The page address is a fixed prefix followed by the schedule id. The id
                        // is also sent separately as schedule_id.
                        intent.putExtra("url", "https://m.liveapp.example/schedule/" + bean.getId());
                        intent.putExtra("schedule_id", bean.getId());
                        intent.putExtra("team_name",bean.getTeam_name());
                        intent.putExtra("target_team_name",bean.getTarget_team_name());
                        intent.putExtra("start_time",DateUtils.formatDate(bean.getStart_time()));
                        intent.putExtra("place",bean.getPlace());
                        // has_live is sent in its bean type, while live_id is converted to a
                        // String. The receiving screen must read each with the matching type.
                        intent.putExtra("has_live",bean.getHas_live());
                        intent.putExtra("live_id",String.valueOf(bean.getLive_id()));
                        context.startActivity(intent);
                    }
                });

                break;
            case AdapterType.MODULE_TYPE_3:
                // 活动
                holder.tv_active_title.setText(bean.getTitle());
                holder.tv_active_time.setText("活动时间：" + bean.getWeek() + " " + DateUtils.formatDate(bean.getStart_time()));
                //无地点且无直播时隐藏地点栏
                if (TextUtil.isEmpty(bean.getPlace()) && bean.getHas_live() == 0) {
                    holder.rl_active_place.setVisibility(View.GONE);
                } else {
                    // A missing place with non-zero has_live still shows the row, with empty text
                    // to clear any place left on a recycled view.
                    if (TextUtil.isEmpty(bean.getPlace())) {
                        holder.rl_active_place.setVisibility(View.VISIBLE);
                        holder.tv_active_place.setText("");
                    } else {
                        holder.rl_active_place.setVisibility(View.VISIBLE);
                        holder.tv_active_place.setText("活动地点：" + bean.getPlace());
                    }
                }

                // The sponsor label is always shown. An empty sponsor leaves just the label and
                // trailing spaces.
                if (!TextUtil.isEmpty(bean.getSponsor())) {
                    holder.tv_sponsor_name.setText("主办方：    " + bean.getSponsor());
                } else {
                    holder.tv_sponsor_name.setText("主办方：  ");
                }


                // Draws the badge in tv_active_type using the same status rules as match rows.
                setStatus(holder.tv_active_type, bean.getVideo_status(), bean.getLive_start_time());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActiveScheduleDetailsActivity.class);
                        intent.putExtra("url", "https://m.liveapp.example/schedule/" + bean.getId());
                        intent.putExtra("schedule_id", bean.getId());
                        intent.putExtra("title", bean.getTitle());
                        // The start time is passed already formatted by DateUtils.formatDate, just
                        // as it appears in the row.
                        intent.putExtra("start_time", DateUtils.formatDate(bean.getStart_time()));
                        intent.putExtra("place", bean.getPlace());
                        intent.putExtra("has_live", bean.getHas_live());
                        intent.putExtra("live_id", String.valueOf(bean.getLive_id()));
                        context.startActivity(intent);

                    }
                });
                break;
        }


        return convertView;
    }

    /**
     * 设置直播状态
     *
     * @param textView
     * @param status
     * @param time
     */
    private void setStatus(TextView textView, String status, String time) {
        // Status codes are compared as strings, so a null status matches no code and ends in the
        // final else. The "0" branch clears the text and sets a white background but leaves the
        // text colour as the view last had it.
        if ("0".equals(status)) {// 未设置直播
            textView.setBackgroundResource(R.color.white);
            textView.setText("");
        } else if ("1".equals(status)) {// 未开始
            // Both times are parsed as int seconds, and parseInt throws NumberFormatException if
            // either string is not a plain integer. If the live start is less than 3600 seconds
            // away, or already past so the difference is negative, the badge reads "可直播". For
            // example, 1800 seconds ahead gives "可直播", while 7200 seconds ahead gives "未开始".
            int match_time = Integer.parseInt(DateUtils.convertTimeHoursToTimeStamp(time));
            int now_time = Integer.parseInt(DateUtils.getTimestamp());
            if (match_time - now_time < 3600) {
                textView.setText("可直播");
            } else {
                textView.setText("未开始");
            }
            textView.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            textView.setBackgroundResource(R.drawable.corner_stroke_price_blue);
        } else if ("2".equals(status)) {// 正在直播
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.corner_stroke_blue_1);
            textView.setText("正在直播");
        } else if ("3".equals(status)) {// 直播完成
            textView.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            textView.setBackgroundResource(R.drawable.corner_stroke_price_blue);
            textView.setText("直播完成");
        } else if ("4".equals(status)) {// 禁播
            textView.setTextColor(context.getResources().getColor(R.color.red));
            textView.setBackgroundResource(R.drawable.corner_stroke_red_1);
            textView.setText("禁播");
        } else if ("5".equals(status)) {// 回放
            // Status "5" draws exactly the same badge as "3": same colour, background and text.
            textView.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            textView.setBackgroundResource(R.drawable.corner_stroke_price_blue);
            textView.setText("直播完成");
        } else {// 未使用
            // Any status not listed above, including null, gets this fallback badge.
            textView.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            textView.setBackgroundResource(R.drawable.corner_stroke_price_blue);
            textView.setText("未使用");
        }
    }

    /**
     * One holder class serves both layouts.
     */
    private class ViewHolder {
        //比赛
        private TextView tv_match_time, tv_match_title, tv_match_tree, tv_match_index, tv_match_team_score, tv_match_point_score, tv_match_home_team_name, tv_match_away_team_name;
        private TextView tv_match_place, tv_match_type;
        private ImageView iv_match_home_team_icon, iv_match_away_team_icon;
        private RelativeLayout rl_match_place;
        //活动
        private TextView tv_active_title, tv_active_type, tv_active_time, tv_active_place, tv_sponsor_name;
        private RelativeLayout rl_active_place;

    }

    /**
     * Values are contiguous from 0 so they can serve directly as ListView view types. Their count
     * must stay equal to ITEMCOUNT.
     */
    private interface AdapterType {
        int MODULE_TYPE_1 = 0;// 未使用
        int MODULE_TYPE_2 = 1;// 比赛
        int MODULE_TYPE_3 = 2;// 活动
    }
}
