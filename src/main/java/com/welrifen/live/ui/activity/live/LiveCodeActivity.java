/*
 * Shows a summary card with a QR code image, for either a match or an activity, chosen by the int
 * extra "type". onCreate calls initView, which runs xUtils injection for the annotated views and
 * reads type and the serialized SettingBean. It then calls initData, which fills the card, and
 * bindListener, which makes the back button close the screen. Types 1 and 2 both build the match
 * card from SettingBean, with type 2 hiding empty fields and the team colour frames. Any other
 * value builds the activity card from plain string extras.
 */
package com.welrifen.live.ui.activity.live;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.view.CommonTitle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LiveCodeActivity extends BaseActivity {

    private static final String TAG = "LiveCodeActivity";

    @ViewInject(R.id.title)
    private CommonTitle title;
    @ViewInject(R.id.left_res)
    private ImageView left_res;

    @ViewInject(R.id.ll_league)
    private LinearLayout ll_league;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_tree)
    private TextView tv_tree;
    @ViewInject(R.id.tv_league_time)
    private TextView tv_league_time;
    @ViewInject(R.id.tv_index)
    private TextView tv_index;

    @ViewInject(R.id.tv_team_score)
    private TextView tv_team_score;
    @ViewInject(R.id.tv_point_score)
    private TextView tv_point_score;

    @ViewInject(R.id.tv_home_team_name)
    private TextView tv_home_team_name;
    @ViewInject(R.id.tv_away_team_name)
    private TextView tv_away_team_name;
    @ViewInject(R.id.iv_home_team_icon)
    private ImageView iv_home_team_icon;
    @ViewInject(R.id.iv_away_team_icon)
    private ImageView iv_away_team_icon;

    @ViewInject(R.id.tv_home_team_color)
    private ImageView tv_home_team_color;
    @ViewInject(R.id.tv_away_team_color)
    private ImageView tv_away_team_color;

    @ViewInject(R.id.fl_home_color)
    private FrameLayout fl_home_color;
    @ViewInject(R.id.fl_away_color)
    private FrameLayout fl_away_color;

    @ViewInject(R.id.ll_place)
    private LinearLayout ll_place;
    @ViewInject(R.id.tv_league_place)
    private TextView tv_league_place;
    @ViewInject(R.id.iv_league_qrcode)
    private ImageView iv_league_qrcode;

    @ViewInject(R.id.ll_active)
    private LinearLayout ll_active;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_place)
    private TextView tv_place;
    @ViewInject(R.id.tv_sponsor)
    private TextView tv_sponsor;
    @ViewInject(R.id.iv_qrcode)
    private ImageView iv_qrcode;

    private int type;
    /**
     * This is dereferenced only in the type 1 and type 2 branches, so callers passing those types
     * must put a SettingBean under "settingBean" or initData fails.
     */
    private SettingBean settingBean;
    private String name;
    private String time;
    private String place;
    private String sponsor;
    /**
     * Every branch reads this from the same "qrcode_url" extra and loads it into that branch's QR
     * ImageView.
     */
    private String qrcode_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_code);

        initView();
        initData();
        bindListener();

    }

    protected void initView() {
        // This must follow setContentView, because injection looks up each @ViewInject id in the
        // inflated layout; every annotated field stays null until this call.
        ViewUtils.inject(this);
        title.showDivier(View.GONE);

        // A missing extra gives 0, which falls through to the activity card in initData.
        type = getIntent().getIntExtra("type",0);
        settingBean = (SettingBean) getIntent().getSerializableExtra("settingBean");

    }

    protected void initData() {
        // Type 1 sets the title, stage, time, match order and score unconditionally. Only the
        // penalty line and the place row can be hidden.
        if(type == 1){
            qrcode_url = getIntent().getStringExtra("qrcode_url");

            ll_league.setVisibility(View.VISIBLE);
            ll_active.setVisibility(View.GONE);

            tv_title.setText(settingBean.getMatch_name());

            tv_league_time.setText(settingBean.getTime());
            tv_tree.setText(settingBean.getLeague_period());
            // The prefix labels the match order, for example "场序：" + 3 shows the order number 3.
            tv_index.setText("场序：" + settingBean.getMatch_index());
            tv_team_score.setText(settingBean.getMatch_goal_result());
            // The penalty line is shown only when the point result is non-empty; a result of "4:3"
            // is displayed as 点球[4:3].
            if(TextUtil.isEmpty(settingBean.getMatch_point_result())) {
                tv_point_score.setVisibility(View.GONE);
            }else{
                tv_point_score.setVisibility(View.VISIBLE);
                tv_point_score.setText("点球[" + settingBean.getMatch_point_result() + "]");
            }
            tv_home_team_name.setText(settingBean.getHome_team_name());
            tv_away_team_name.setText(settingBean.getAway_team_name());
            BitmapCache.display(settingBean.getMatch_home_logo(),iv_home_team_icon,R.mipmap.default_team);
            BitmapCache.display(settingBean.getMatch_away_logo(),iv_away_team_icon,R.mipmap.default_team);
            // Colour images load only when the getter is non-null. No placeholder is passed, so a
            // null leaves the ImageView as the layout defines it.
            if(settingBean.getMatch_home_color() != null) {
                BitmapCache.display(settingBean.getMatch_home_color(), tv_home_team_color);
            }
            if(settingBean.getMatch_away_color() != null) {
                BitmapCache.display(settingBean.getMatch_away_color(), tv_away_team_color);
            }
            if(TextUtil.isEmpty(settingBean.getMatch_place())){
                ll_place.setVisibility(View.GONE);
            }else {
                ll_place.setVisibility(View.VISIBLE);
                tv_league_place.setText("比赛地点:" + settingBean.getMatch_place());
            }
            BitmapCache.display(qrcode_url,iv_league_qrcode);

        }else if(type ==2){
            // Type 2 differs from type 1 in three ways: title, stage and match order each hide
            // when empty, the stage comes from getMatch_jieduan instead of getLeague_period, and
            // both team colour frames are always hidden.
            qrcode_url = getIntent().getStringExtra("qrcode_url");

            ll_league.setVisibility(View.VISIBLE);
            ll_active.setVisibility(View.GONE);

            if(!TextUtil.isEmpty(settingBean.getMatch_name())) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(settingBean.getMatch_name());
            }else{
                tv_title.setVisibility(View.GONE);
            }

            if(!TextUtil.isEmpty(settingBean.getMatch_jieduan())) {
                tv_tree.setVisibility(View.VISIBLE);
                tv_tree.setText(settingBean.getMatch_jieduan());
            }else{
                tv_tree.setVisibility(View.GONE);
            }
            tv_league_time.setText(settingBean.getTime());
            if(!TextUtil.isEmpty(settingBean.getMatch_index())) {
                tv_index.setVisibility(View.VISIBLE);
                tv_index.setText("场序：" + settingBean.getMatch_index());
            }else {
                tv_index.setVisibility(View.GONE);
            }
            tv_team_score.setText(settingBean.getMatch_goal_result());
            if(TextUtil.isEmpty(settingBean.getMatch_point_result())) {
                tv_point_score.setVisibility(View.GONE);
            }else{
                tv_point_score.setVisibility(View.VISIBLE);
                tv_point_score.setText("点球[" + settingBean.getMatch_point_result() + "]");
            }
            tv_home_team_name.setText(settingBean.getHome_team_name());
            tv_away_team_name.setText(settingBean.getAway_team_name());
            BitmapCache.display(settingBean.getMatch_home_logo(),iv_home_team_icon,R.mipmap.default_team);
            BitmapCache.display(settingBean.getMatch_away_logo(),iv_away_team_icon,R.mipmap.default_team);
            fl_home_color.setVisibility(View.GONE);
            fl_away_color.setVisibility(View.GONE);
            if(TextUtil.isEmpty(settingBean.getMatch_place())){
                ll_place.setVisibility(View.GONE);
            }else {
                ll_place.setVisibility(View.VISIBLE);
                tv_league_place.setText("比赛地点: " + settingBean.getMatch_place());
            }
            BitmapCache.display(qrcode_url,iv_league_qrcode);

        }else{
            // Every other type value, including the default 0, shows the activity card. Its four
            // strings come straight from intent extras, and an absent extra makes setText(null),
            // which shows empty text.
            ll_league.setVisibility(View.GONE);
            ll_active.setVisibility(View.VISIBLE);

            name = getIntent().getStringExtra("name");
            time = getIntent().getStringExtra("time");
            place = getIntent().getStringExtra("place");
            sponsor = getIntent().getStringExtra("sponsor");
            qrcode_url = getIntent().getStringExtra("qrcode_url");

            tv_name.setText(name);
            tv_time.setText(time);
            tv_place.setText(place);
            tv_sponsor.setText(sponsor);
            BitmapCache.display(qrcode_url,iv_qrcode);
        }

    }

    protected void bindListener() {
        // The back arrow only finishes this screen and passes no result back.
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
