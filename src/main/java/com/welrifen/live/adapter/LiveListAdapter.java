/*
 * Binds a list of LiveListBean rows into one of three row layouts for an Android list view, and
 * turns a tap on a row into a choice dialog that opens a setup, QR-code, schedule-detail or web
 * control screen for that row. getItemViewType maps each bean's type to a layout index. getView
 * inflates or reuses that layout through a single ViewHolder class, fills it from the bean, and
 * attaches a click listener that captures the bean. setStatus paints each row's status badge, and
 * the dialog callbacks call canClick to decide whether the live and QR actions may open; both
 * methods write the shared toast field that holds the refusal text. The settingBean field is
 * rebuilt on every row tap and read later by that tap's dialog callbacks.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.LiveListBean;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.live.LiveCodeActivity;
import com.welrifen.live.ui.activity.schedule.ActiveScheduleDetailsActivity;
import com.welrifen.live.ui.activity.schedule.MatchScheduleDetailsActivity;
import com.welrifen.live.ui.activity.setting.ActiveSettingActivity;
import com.welrifen.live.ui.activity.setting.MatchSettingActivity;
import com.welrifen.live.ui.activity.setting.ShowSettingActivity;
import com.welrifen.live.ui.dialog.ChooseLiveDialog;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.DateUtils;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.web.LiveWebViewActivity;

import java.util.List;

/**
 * Adapter for a mixed list with three row kinds, selected per item by LiveListBean.getType(); all
 * binding, click handling and status logic live in getView and the two private status helpers.
 */
public class LiveListAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, read colours, build intents and start activities; it must be able
     * to start activities, because every dialog action ends in context.startActivity.
     */
    private Context context;
    /**
     * The constructor stores the caller's list reference, and getCount and getView read from it on
     * every call, so the caller changes rows by editing this list and then calling
     * notifyDataSetChanged.
     */
    private List<LiveListBean> list;
    /**
     * Number of distinct layouts returned by getViewTypeCount; every value from getItemViewType
     * must lie in 0 to ITEMCOUNT - 1, so adding a fourth layout needs this raised too.
     */
    private static final int ITEMCOUNT = 3;
    /**
     * Refusal message shown when a live or QR action is blocked. setStatus and canClick overwrite
     * it, and it is shared by all rows, so it holds whatever text was written last.
     */
    private String toast;
    /**
     * Whether the signed-in user owns the tapped row, computed in the match and activity click
     * handlers and passed on to the choice dialog.
     */
    private boolean is_manage = false;
    /**
     * Last result of canClick; it is kept only so that canClick can return it.
     */
    private boolean is_click = false;
    /**
     * Data handed to the next screen. Each row tap replaces it, and the dialog callbacks read the
     * field when a button is pressed, not when the dialog is built.
     */
    private SettingBean settingBean;

    /**
     * Keeps the given context and list as they are; nothing is inflated or bound until the list
     * view asks for rows.
     */
    public LiveListAdapter(Context context, List<LiveListBean> list) {

        this.context = context;
        this.list = list;

    }

    /**
     * Layout indexes returned by getItemViewType. They are 0, 1 and 2 because the list view
     * requires view types to start at 0 and stay below getViewTypeCount.
     */
    private interface AdapterType {
        int MODULE_TYPE_1 = 0;
        int MODULE_TYPE_2 = 1;
        int MODULE_TYPE_3 = 2;
    }
    /**
     * Maps bean type 1 to the live layout (0) and type 2 to the match layout (1); any other value,
     * for example 0 or 3, falls to the activity layout (2). The starting value 1 is always
     * overwritten by one of the three branches.
     */
    @Override
    public int getItemViewType(int position) {
        int typeCode = 1;
        LiveListBean bean = list.get(position);
        if (bean.getType() == 1){
            typeCode = AdapterType.MODULE_TYPE_1;
        }else if (bean.getType() == 2){
            typeCode = AdapterType.MODULE_TYPE_2;
        }else {
            typeCode = AdapterType.MODULE_TYPE_3;
        }
        return typeCode;
    }

    /**
     * Tells the list view to keep separate recycling pools for the three layouts, so a recycled
     * view passed to getView always comes from the same layout as the row being bound.
     */
    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    /**
     * Reads the size of the shared list on each call; an empty list yields no rows and getView is
     * never called.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable: removing an earlier row shifts the ids
     * of every row after it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses the row view for the given position, fills it from the bean, and sets the
     * row's tap behaviour. The tap opens a choice dialog whose callbacks check canClick before
     * opening the live or QR screens.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LiveListBean bean = list.get(position);


        // Only the holder variable that matches this row's type is set; the other two stay null
        // and are never read on this call.
        ViewHolder liveHolder = null;
        ViewHolder matchHolder = null;
        ViewHolder activeHolder = null;
        // The same type value drives the inflate, reuse and bind switches below, so all three must
        // handle the same three cases.
        int type = getItemViewType(position);

        // A null convertView means no recycled view is available, so the layout for this type is
        // inflated and its child views are looked up once and stored in the tag.
        if (convertView == null) {

            // Each case fills only the holder fields that its own layout contains; every other
            // field of that ViewHolder stays null.
            switch (type){
                case AdapterType.MODULE_TYPE_1:
                    liveHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.listitem_live_list, null);
                    liveHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    liveHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    liveHolder.tv_tree = (TextView) convertView.findViewById(R.id.tv_tree);
                    liveHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                    liveHolder.tv_team_score = (TextView) convertView.findViewById(R.id.tv_team_score);
                    liveHolder.tv_point_score = (TextView) convertView.findViewById(R.id.tv_point_score);
                    liveHolder.iv_home_team_icon = (ImageView) convertView.findViewById(R.id.iv_home_team_icon);
                    liveHolder.iv_away_team_icon = (ImageView) convertView.findViewById(R.id.iv_away_team_icon);
                    liveHolder.tv_home_team_name = (TextView) convertView.findViewById(R.id.tv_home_team_name);
                    liveHolder.tv_away_team_name = (TextView) convertView.findViewById(R.id.tv_away_team_name);
                    liveHolder.tv_home_team_color = (ImageView) convertView.findViewById(R.id.tv_home_team_color);
                    liveHolder.tv_away_team_color = (ImageView) convertView.findViewById(R.id.tv_away_team_color);
                    liveHolder.rl_place = (RelativeLayout) convertView.findViewById(R.id.rl_place);
                    liveHolder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
                    liveHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    convertView.setTag(liveHolder);

                    break;
                case AdapterType.MODULE_TYPE_2:
                    matchHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.listitem_match_list, null);
                    matchHolder.tv_match_time = (TextView) convertView.findViewById(R.id.tv_match_time);
                    matchHolder.tv_match_title = (TextView) convertView.findViewById(R.id.tv_match_title);
                    matchHolder.tv_match_tree = (TextView) convertView.findViewById(R.id.tv_match_tree);
                    matchHolder.tv_match_index = (TextView) convertView.findViewById(R.id.tv_match_index);
                    matchHolder.tv_match_team_score = (TextView) convertView.findViewById(R.id.tv_match_team_score);
                    matchHolder.tv_match_point_score = (TextView) convertView.findViewById(R.id.tv_match_point_score);
                    matchHolder.iv_match_home_team_icon = (ImageView) convertView.findViewById(R.id.iv_match_home_team_icon);
                    matchHolder.iv_match_away_team_icon = (ImageView) convertView.findViewById(R.id.iv_match_away_team_icon);
                    matchHolder.tv_match_home_team_name = (TextView) convertView.findViewById(R.id.tv_match_home_team_name);
                    matchHolder.tv_match_away_team_name = (TextView) convertView.findViewById(R.id.tv_match_away_team_name);
                    matchHolder.rl_match_place = (RelativeLayout) convertView.findViewById(R.id.rl_match_place);
                    matchHolder.tv_match_place = (TextView) convertView.findViewById(R.id.tv_match_place);
                    matchHolder.tv_match_type = (TextView) convertView.findViewById(R.id.tv_match_type);
                    convertView.setTag(matchHolder);

                    break;
                case AdapterType.MODULE_TYPE_3:
                    activeHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.listitem_active_list, null);
                    activeHolder.tv_active_title = (TextView) convertView.findViewById(R.id.tv_active_title);
                    activeHolder.tv_active_type = (TextView) convertView.findViewById(R.id.tv_active_type);
                    activeHolder.tv_active_time = (TextView) convertView.findViewById(R.id.tv_active_time);
                    activeHolder.rl_active_place = (RelativeLayout) convertView.findViewById(R.id.rl_active_place);
                    activeHolder.tv_active_place = (TextView) convertView.findViewById(R.id.tv_active_place);
                    activeHolder.tv_sponsor_name = (TextView) convertView.findViewById(R.id.tv_sponsor_name);
                    convertView.setTag(activeHolder);

                    break;
            }
        }else {
            // Reuse is correct only because of getViewTypeCount and getItemViewType: the recycled
            // view's tag is a holder built for this same layout, so the fields read below are
            // filled.
            switch (type){
                case AdapterType.MODULE_TYPE_1:
                    liveHolder = (ViewHolder) convertView.getTag();
                    break;
                case AdapterType.MODULE_TYPE_2:
                    matchHolder = (ViewHolder) convertView.getTag();
                    break;
                case AdapterType.MODULE_TYPE_3:
                    activeHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        // Every view is rewritten on each bind, including visibility set back to VISIBLE, because
        // a recycled row still holds the previous row's values.
        switch (type){
            case AdapterType.MODULE_TYPE_1:

                // Live rows read league and match fields, while the match and activity rows below
                // read a different set of getters on the same bean class.
                liveHolder.tv_title.setText(bean.getLeague_name());
                liveHolder.tv_time.setText(bean.getWeek() + " " + bean.getMatch_time());
                liveHolder.tv_tree.setText(bean.getLeague_period());
                // The prefix labels the value as the match order, the same meaning as the Chinese
                // comment on setMatch_index in the match handler.
                liveHolder.tv_index.setText("场序：" + bean.getMatch_index());
                liveHolder.tv_team_score.setText(bean.getMatch_goal_result());
                // The penalty score line is hidden when the value is empty; otherwise it is shown
                // with the score wrapped in a label and square brackets.
                if(TextUtil.isEmpty(bean.getMatch_point_result())){
                    liveHolder.tv_point_score.setVisibility(View.GONE);
                }else {
                    liveHolder.tv_point_score.setVisibility(View.VISIBLE);
                    liveHolder.tv_point_score.setText("点球[" + bean.getMatch_point_result() + "]");
                }
                // Live rows judge the one-hour window against match_time, while match and activity
                // rows use live_start_time.
                setStatus(liveHolder.tv_type,bean.getVideo_status(),bean.getMatch_time());
                liveHolder.tv_home_team_name.setText(bean.getMatch_home_name());
                liveHolder.tv_away_team_name.setText(bean.getMatch_away_name());
                BitmapCache.display(bean.getMatch_home_logo(),liveHolder.iv_home_team_icon, R.mipmap.default_team);
                BitmapCache.display(bean.getMatch_away_logo(),liveHolder.iv_away_team_icon, R.mipmap.default_team);
                // The colour image is shown only when a colour value exists. A null value hides
                // the view, and the else branch also clears the visibility left behind by a
                // recycled row.
                if (bean.getMatch_home_color() != null){
                    liveHolder.tv_home_team_color.setVisibility(View.VISIBLE);
                    BitmapCache.display(bean.getMatch_home_color(),liveHolder.tv_home_team_color);
                }else {
                    liveHolder.tv_home_team_color.setVisibility(View.GONE);
                }
                if (bean.getMatch_away_color() != null){
                    liveHolder.tv_away_team_color.setVisibility(View.VISIBLE);
                    BitmapCache.display(bean.getMatch_away_color(),liveHolder.tv_away_team_color);
                }else {
                    liveHolder.tv_away_team_color.setVisibility(View.GONE);
                }

                // The place row is hidden only when the place is empty and has_live is 0.
                if(TextUtil.isEmpty(bean.getMatch_place()) && bean.getHas_live() == 0){
                    liveHolder.rl_place.setVisibility(View.GONE);
                }else {
                    if(TextUtil.isEmpty(bean.getMatch_place())){
                        liveHolder.rl_place.setVisibility(View.VISIBLE);
                        liveHolder.tv_place.setText("");
                    }else {
                        liveHolder.rl_place.setVisibility(View.VISIBLE);
                        liveHolder.tv_place.setText("比赛地点：" + bean.getMatch_place());
                    }

                }

                // A new listener replaces the earlier one on every bind, so the captured bean is
                // always this position's bean, even on a recycled view.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // 传递当前的比赛场次信息
                        settingBean = new SettingBean();
                        settingBean.setVs_id(bean.getVs_id());
                        settingBean.setTime(bean.getMatch_time());
                        settingBean.setMatch_name(bean.getLeague_name());
                        settingBean.setMatch_place(bean.getMatch_place());
                        settingBean.setMatch_jieduan(bean.getLeague_period());
                        settingBean.setHome_team_name(bean.getMatch_home_name());
                        settingBean.setAway_team_name(bean.getMatch_away_name());
                        settingBean.setPush_url(bean.getPush_url());
                        // Integer.parseInt throws NumberFormatException if video_status is null or
                        // not a whole number, and the exception escapes the click handler.
                        settingBean.setVideo_status(Integer.parseInt(bean.getVideo_status()));
                        settingBean.setLeague_period(bean.getLeague_period());
                        settingBean.setMatch_index(bean.getMatch_index());
                        settingBean.setMatch_goal_result(bean.getMatch_goal_result());
                        settingBean.setMatch_point_result(bean.getMatch_point_result());
                        settingBean.setMatch_home_logo(bean.getMatch_home_logo());
                        settingBean.setMatch_home_color(bean.getMatch_home_color());
                        settingBean.setMatch_away_logo(bean.getMatch_away_logo());
                        settingBean.setMatch_away_color(bean.getMatch_away_color());


                        // Live rows always pass false for the ownership flag and 1 in the argument
                        // that the match and activity rows fill with has_live.
                        ChooseLiveDialog chooseLiveDialog = ProgressDialogUtil.createChooseLiveDialog(context, false, 1, true);
                        chooseLiveDialog.setListener(new ChooseLiveDialog.OnChoseLiveClickListener() {
                            @Override
                            public void onManage() {

                            }

                            @Override
                            public void onQrCode() {
                                // canClick runs first, so it sets toast before the else branch
                                // shows it. Status "1" opens the QR screen even when the start is
                                // more than an hour away, which the live action below refuses.
                                if (canClick(bean.getVideo_status(), bean.getMatch_time()) || "1".equals(bean.getVideo_status())) {
                                        Intent intent;
                                        intent = new Intent(context, LiveCodeActivity.class);
                                        intent.putExtra("settingBean", settingBean);
                                        // Type 1 tells LiveCodeActivity the extras come from a
                                        // live row; match rows send 2 and activity rows send no
                                        // type.
                                        intent.putExtra("type",1);
                                        intent.putExtra("qrcode_url",bean.getQrcode_url());
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtil.showShortToast(context, toast);
                                    }
                            }

                            @Override
                            public void onLive() {
                                // Unlike the QR action, going live requires canClick to return
                                // true: status "2", or status "1" within the 3600 window.
                                if (canClick(bean.getVideo_status(), bean.getMatch_time())) {
                                    Intent intent = new Intent(context, ShowSettingActivity.class);
                                    intent.putExtra("settingBean",settingBean);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showShortToast(context, toast);
                                }
                            }

                            @Override
                            public void onLiveControl() {
                                // Opens the web control page for this row. The vs_id is
                                // Base64-encoded into the id query parameter, and is_camera is set
                                // to true.
                                Intent intent = new Intent(context, LiveWebViewActivity.class);
                                intent.putExtra("url", "https://m.sportcast.example//live/control/get_video?id=" + Base64.encodeToString(bean.getVs_id().getBytes(),Base64.DEFAULT));
                                intent.putExtra("is_camera",true);
                                context.startActivity(intent);
                            }
                        });


                    }
                });
                break;
            case AdapterType.MODULE_TYPE_2:

                // Match rows hide the title, stage and match-order lines when their value is
                // empty, where live rows always show them.
                if(!TextUtil.isEmpty(bean.getTitle())){
                    matchHolder.tv_match_title.setVisibility(View.VISIBLE);
                    matchHolder.tv_match_title.setText(bean.getTitle());
                }else {
                    matchHolder.tv_match_title.setVisibility(View.GONE);
                }

                if(!TextUtil.isEmpty(bean.getStage())){
                    matchHolder.tv_match_tree.setVisibility(View.VISIBLE);
                    matchHolder.tv_match_tree.setText(bean.getStage());
                }else {
                    matchHolder.tv_match_tree.setVisibility(View.GONE);
                }

                // Displays the weekday plus the start time as reformatted by DateUtils.formatDate.
                matchHolder.tv_match_time.setText(bean.getWeek() + " " + DateUtils.formatDate(bean.getStart_time()));

                if(!TextUtil.isEmpty(bean.getField_order())){
                    matchHolder.tv_match_index.setVisibility(View.VISIBLE);
                    matchHolder.tv_match_index.setText("场序：" + bean.getField_order());
                }else {
                    matchHolder.tv_match_index.setVisibility(View.GONE);
                }

                matchHolder.tv_match_team_score.setText(bean.getScore());
                if(TextUtil.isEmpty(bean.getPoint_score())){
                    matchHolder.tv_match_point_score.setVisibility(View.GONE);
                }else {
                    matchHolder.tv_match_point_score.setVisibility(View.VISIBLE);
                    matchHolder.tv_match_point_score.setText("点球[" + bean.getPoint_score() + "]");
                }
                // The badge uses live_start_time, so the one-hour check in setStatus compares
                // against the stream start rather than the match start.
                setStatus(matchHolder.tv_match_type,bean.getVideo_status(),bean.getLive_start_time());
                matchHolder.tv_match_home_team_name.setText(bean.getTeam_name());
                matchHolder.tv_match_away_team_name.setText(bean.getTarget_team_name());
                BitmapCache.display(bean.getTeam_logo(),matchHolder.iv_match_home_team_icon, R.mipmap.default_team);
                BitmapCache.display(bean.getTarget_team_logo(),matchHolder.iv_match_away_team_icon, R.mipmap.default_team);

                // Same visibility rule as the live row: the row is hidden only when the place is
                // empty and has_live is 0, and is shown with empty text when only has_live is set.
                if(TextUtil.isEmpty(bean.getPlace()) && bean.getHas_live() == 0){
                    matchHolder.rl_match_place.setVisibility(View.GONE);
                }else {
                    if(TextUtil.isEmpty(bean.getPlace())){
                        matchHolder.rl_match_place.setVisibility(View.VISIBLE);
                        matchHolder.tv_match_place.setText("");
                    }else {
                        matchHolder.rl_match_place.setVisibility(View.VISIBLE);
                        matchHolder.tv_match_place.setText("比赛地点：" + bean.getPlace());
                    }
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // 传递当前的direct需要的信息
                        settingBean = new SettingBean();
                        settingBean.setMatch_id(bean.getMatch_id());
                        settingBean.setSchedule_id(bean.getId());
                        // String.valueOf turns a missing live id into text rather than null, so
                        // the next screen always gets a string value.
                        settingBean.setLive_id(String.valueOf(bean.getLive_id()));
                        settingBean.setVs_id(bean.getVs_id());
                        settingBean.setTime(DateUtils.formatDate(bean.getStart_time()));
                        // Live start time is copied only when present, so with an empty value the
                        // bean's live_start_time is left unset.
                        if(!TextUtil.isEmpty(bean.getLive_start_time())){
                            settingBean.setLive_start_time(DateUtils.formatDate(bean.getLive_start_time()));

                        }
                        settingBean.setMatch_name(bean.getTitle());
                        settingBean.setMatch_place(bean.getPlace());
                        settingBean.setMatch_jieduan(bean.getStage());
                        settingBean.setHome_team_name(bean.getTeam_name());
                        settingBean.setAway_team_name(bean.getTarget_team_name());
                        settingBean.setPush_stream_url(bean.getPush_stream_url());
                        settingBean.setVideo_status(Integer.parseInt(bean.getVideo_status()));
                        settingBean.setLeague_period(bean.getCompetition_system());
                        // 场序
                        settingBean.setMatch_index(bean.getField_order());
                        settingBean.setMatch_goal_result(bean.getScore());
                        settingBean.setMatch_point_result(bean.getPoint_score());
                        settingBean.setMatch_home_logo(bean.getTeam_logo());
                        settingBean.setMatch_away_logo(bean.getTarget_team_logo());

                        // Ownership is decided by comparing the row's uid as text with
                        // Constants.uid; any mismatch, including a missing value on either side,
                        // gives false.
                        is_manage = String.valueOf(bean.getUid()).equals(Constants.uid);

                        // The ownership flag and has_live are passed to the dialog factory, which
                        // decides which buttons it offers.
                        ChooseLiveDialog chooseLiveDialog = ProgressDialogUtil.createChooseLiveDialog(context, is_manage, bean.getHas_live(), true);
                        chooseLiveDialog.setListener(new ChooseLiveDialog.OnChoseLiveClickListener() {
                            @Override
                            public void onManage() {
                                // Opens the match schedule details with the schedule id both
                                // embedded in the page address and sent as a separate extra, along
                                // with the team names, time, place, has_live and live id.
                                Intent intent = new Intent(context, MatchScheduleDetailsActivity.class);
                                // 传递当前的scheduleId, 得到详情.
                                intent.putExtra("url","https://m.sportcast.example/schedule/" + bean.getId());
                                intent.putExtra("schedule_id",bean.getId());
                                intent.putExtra("team_name",bean.getTeam_name());
                                intent.putExtra("target_team_name",bean.getTarget_team_name());
                                intent.putExtra("start_time",DateUtils.formatDate(bean.getStart_time()));
                                intent.putExtra("place",bean.getPlace());
                                intent.putExtra("has_live",bean.getHas_live());
                                intent.putExtra("live_id", String.valueOf(bean.getLive_id()));
                                context.startActivity(intent);
                            }

                            @Override
                            public void onQrCode() {
                                // Same rule as the live row's QR action, but timed against
                                // live_start_time; status "1" always passes.
                                if (canClick(bean.getVideo_status(), bean.getLive_start_time()) || "1".equals(bean.getVideo_status())) {
                                        Intent intent;
                                        intent = new Intent(context, LiveCodeActivity.class);
                                        intent.putExtra("settingBean", settingBean);
                                        intent.putExtra("type",2);
                                        intent.putExtra("qrcode_url",bean.getQrcode_url());
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtil.showShortToast(context, toast);
                                    }
                            }

                            @Override
                            public void onLive() {
                                // Opens the match setup screen with the settingBean built by this
                                // tap, only when canClick allows it.
                                if (canClick(bean.getVideo_status(), bean.getLive_start_time())) {
                                    Intent intent = new Intent(context, MatchSettingActivity.class);
                                    intent.putExtra("settingBean",settingBean);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showShortToast(context, toast);
                                }
                            }

                            @Override
                            public void onLiveControl() {
                                Intent intent = new Intent(context, LiveWebViewActivity.class);
                                // The control page address carries the match id,
                                // Constants.company_id and the token read from shared preferences,
                                // plus two fixed flags.
                                intent.putExtra("url", "https://m-live-2.sportcast.example/control/index?match_id=" + bean.getMatch_id() + "&group_id=" + Constants.company_id + "&token=" + SharedPreferencesUtils.getSharedPreferences(context,"token") + "&is_app=1&from=aqm");
                                intent.putExtra("is_camera",true);
                                context.startActivity(intent);
                            }
                        });
                    }
                });

                break;
            // Activity rows have no teams or scores; they show title, time, place, sponsor and
            // status only.
            case AdapterType.MODULE_TYPE_3:
                activeHolder.tv_active_title.setText(bean.getTitle());
                // The text is the activity-time label, the weekday and the formatted start time,
                // so a null week appears as the text "null".
                activeHolder.tv_active_time.setText("活动时间：" + bean.getWeek() + " " + DateUtils.formatDate(bean.getStart_time()));
                // Uses the same place-row rule as the live and match rows.
                if(TextUtil.isEmpty(bean.getPlace()) && bean.getHas_live() == 0){
                    activeHolder.rl_active_place.setVisibility(View.GONE);
                }else {
                    if(TextUtil.isEmpty(bean.getPlace())){
                        activeHolder.rl_active_place.setVisibility(View.VISIBLE);
                        activeHolder.tv_active_place.setText("");
                    }else {
                        activeHolder.rl_active_place.setVisibility(View.VISIBLE);
                        activeHolder.tv_active_place.setText("活动地点：" + bean.getPlace());
                    }
                }
                // With no sponsor, only the label is shown.
                if(!TextUtil.isEmpty(bean.getSponsor())){
                    activeHolder.tv_sponsor_name.setText("主办方：    " + bean.getSponsor());

                }else {
                    activeHolder.tv_sponsor_name.setText("主办方：  ");
                }

                // Activity rows are timed against live_start_time, as match rows are.
                setStatus(activeHolder.tv_active_type,bean.getVideo_status(),bean.getLive_start_time());

                // The activity settingBean carries only the live id, live start time, name, place,
                // status and push stream URL; none of the match fields are copied.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // 传递当前的direct需要的信息
                        settingBean = new SettingBean();
                        settingBean.setLive_id(String.valueOf(bean.getLive_id()));
                        if(!TextUtil.isEmpty(bean.getLive_start_time())){
                            settingBean.setLive_start_time(DateUtils.formatDate(bean.getLive_start_time()));

                        }
                        settingBean.setActive_name(bean.getTitle());
                        settingBean.setActive_place(bean.getPlace());
                        settingBean.setVideo_status(Integer.parseInt(bean.getVideo_status()));
                        settingBean.setPush_stream_url(bean.getPush_stream_url());

                        is_manage = String.valueOf(bean.getUid()).equals(Constants.uid);

                        // The final false, where live and match rows pass true, is the only
                        // argument that separates activity rows in this call.
                        ChooseLiveDialog chooseLiveDialog = ProgressDialogUtil.createChooseLiveDialog(context, is_manage, bean.getHas_live(), false);
                        chooseLiveDialog.setListener(new ChooseLiveDialog.OnChoseLiveClickListener() {
                            @Override
                            public void onManage() {
                                Intent intent = new Intent(context, ActiveScheduleDetailsActivity.class);
                                intent.putExtra("url","https://m.sportcast.example/schedule/" + bean.getId());
                                intent.putExtra("schedule_id",bean.getId());
                                intent.putExtra("title",bean.getTitle());
                                intent.putExtra("start_time",DateUtils.formatDate(bean.getStart_time()));
                                intent.putExtra("place",bean.getPlace());
                                intent.putExtra("has_live",bean.getHas_live());
                                intent.putExtra("live_id", String.valueOf(bean.getLive_id()));
                                context.startActivity(intent);
                            }

                            @Override
                            public void onQrCode() {
                                // Activity QR screens get individual extras (name, time, place,
                                // sponsor, QR URL) instead of the settingBean and type that the
                                // live and match rows send.
                                if (canClick(bean.getVideo_status(), bean.getLive_start_time()) || "1".equals(bean.getVideo_status())) {
                                    Intent intent;
                                    intent = new Intent(context, LiveCodeActivity.class);
                                    intent.putExtra("name", bean.getTitle());
                                    intent.putExtra("time", DateUtils.formatDate(bean.getStart_time()));
                                    intent.putExtra("place", bean.getPlace());
                                    intent.putExtra("sponsor", bean.getSponsor());
                                    intent.putExtra("qrcode_url",bean.getQrcode_url());
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showShortToast(context, toast);
                                }
                            }

                            @Override
                            public void onLive() {
                                if (canClick(bean.getVideo_status(), bean.getLive_start_time())) {
                                    Intent intent = new Intent(context, ActiveSettingActivity.class);
                                    intent.putExtra("settingBean",settingBean);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showShortToast(context, toast);
                                }
                            }

                            @Override
                            public void onLiveControl() {
                                Intent intent = new Intent(context, LiveWebViewActivity.class);
                                // The activity's live id is sent as match_id, and no group, token
                                // or app flags are added.
                                intent.putExtra("url", "https://m-live-2.sportcast.example/control/index?match_id=" + bean.getLive_id());
                                intent.putExtra("is_camera",true);
                                context.startActivity(intent);
                            }
                        });
                    }
                });

                break;
        }

        // convertView is never null here, since the first switch covers every value
        // getItemViewType can return.
        return convertView;
    }

    /**
     * Only calls the base method, which tells the attached list view to ask for rows again.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Sets the status badge and, for most statuses, the shared toast field. Statuses "0" and "2"
     * never change it. The click handlers show the toast that canClick sets for the tapped row.
     */
    private void setStatus(TextView textView,String status,String time){

        // Status "0" clears the badge to white with no text and leaves toast unchanged.
        if ("0".equals(status)) {
            textView.setBackgroundResource(R.color.white);
            textView.setText("");
        }else if ("1".equals(status)) {
            // Both values are parsed as int; a time string that DateUtils cannot convert to a
            // whole number makes parseInt throw NumberFormatException.
            int match_time = Integer.parseInt(DateUtils.convertTimeHoursToTimeStamp(time));
            int now_time = Integer.parseInt(DateUtils.getTimestamp());
            // The badge reads "live available" when the start is less than 3600 ahead. For
            // example, start 10000 and now 7000 give 3000 < 3600. A start already in the past
            // gives a negative gap, which also passes.
            if ((match_time - now_time) < 3600) {
                textView.setText("可直播");
            } else {
                // This is the same refusal text that canClick sets, so a later canClick call
                // overwrites it with the same words.
                toast = "直播前1小时内才可以进入";
                textView.setText("未开始");
            }
            textView.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            textView.setBackgroundResource(R.drawable.corner_stroke_price_blue);
        }else if ("2".equals(status)) {
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.corner_stroke_blue_1);
            textView.setText("正在直播");
        }else if ("3".equals(status)) {
            toast = "直播已结束";
            textView.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            textView.setBackgroundResource(R.drawable.corner_stroke_price_blue);
            textView.setText("直播完成");
        } else if ("4".equals(status)) {
            toast = "已经被禁播";
            textView.setTextColor(context.getResources().getColor(R.color.red));
            textView.setBackgroundResource(R.drawable.corner_stroke_red_1);
            textView.setText("禁播");
        } else if ("5".equals(status)) {
            toast = "直播已结束";
            textView.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            textView.setBackgroundResource(R.drawable.corner_stroke_price_blue);
            textView.setText("直播完成");
        } else {
            toast = "直播已过期";
            textView.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            textView.setBackgroundResource(R.drawable.corner_stroke_price_blue);
            textView.setText("未使用");
        }

    }

    /**
     * Maps a status string to whether the live and QR actions may open, and stores the answer in
     * is_click; a refusal also sets toast to its reason, except status "0", which refuses and
     * leaves toast as it was. Only "2", or "1" with a start time less than 3600 ahead, give true.
     */
    private boolean canClick(String status, String time) {
        // Status "0" refuses without touching toast, so the message shown is whatever the last
        // bind or check left there.
        if ("0".equals(status)) {
            is_click = false;
        }else if ("1".equals(status)) {
            int match_time = Integer.parseInt(DateUtils.convertTimeHoursToTimeStamp(time));
            int now_time = Integer.parseInt(DateUtils.getTimestamp());
            // Same window as setStatus. With start 20000 and now 15000 the gap is 5000, which is
            // not below 3600, so the action is refused with the one-hour message.
            if ((match_time - now_time) < 3600) {
                is_click = true;
            } else {
                is_click = false;
                toast = "直播前1小时内才可以进入";
            }
        }else if ("2".equals(status)) {
            // A live stream in progress can always be joined again, without any time check.
            is_click = true;
        }else if ("3".equals(status)) {
            is_click = false;
            toast = "直播已结束";
        } else if ("4".equals(status)) {
            is_click = false;
            toast = "已经被禁播";
        } else if ("5".equals(status)) {
            is_click = false;
            toast = "直播已结束";
        } else {
            // Any status outside "0" to "5", including null, ends up here as expired and refused.
            is_click = false;
            toast = "直播已过期";
        }

        // The result is also kept in is_click, which nothing else in this class reads.
        return is_click;
    }

    /**
     * One holder class covers all three layouts.
     */
    private class ViewHolder {

        /**
         * Fields without a prefix belong to the live layout, tv_match_ fields to the match layout
         * and tv_active_ fields to the activity layout; the tv_*_color fields hold ImageViews
         * despite their names.
         */
        private TextView tv_time;
        private TextView tv_title;
        private TextView tv_tree;
        private TextView tv_index;
        private TextView tv_team_score;
        private TextView tv_point_score;
        private ImageView iv_home_team_icon;
        private ImageView iv_away_team_icon;
        private TextView tv_home_team_name;
        private ImageView tv_home_team_color;
        private TextView tv_away_team_name;
        private TextView tv_place;
        private TextView tv_type;
        private ImageView tv_away_team_color;
        private RelativeLayout rl_place;
        private TextView tv_match_time;
        private TextView tv_match_title;
        private TextView tv_match_tree;
        private TextView tv_match_index;
        private TextView tv_match_team_score;
        private TextView tv_match_point_score;
        private ImageView iv_match_home_team_icon;
        private ImageView iv_match_away_team_icon;
        private TextView tv_match_home_team_name;
        private TextView tv_match_away_team_name;
        private TextView tv_match_place;
        private TextView tv_match_type;
        private RelativeLayout rl_match_place;
        private TextView tv_active_title;
        private TextView tv_active_type;
        private TextView tv_active_time;
        private RelativeLayout rl_active_place;
        private TextView tv_active_place;
        private TextView tv_sponsor_name;

    }
}
