/*
 * Edits an existing match schedule. On creation it reads schedule_id from the intent, loads that
 * schedule from the server to fill the form, and fetches the remaining live-stream count. The user
 * changes values through text fields, time and option pickers, a region picker, and child screens
 * for location and teams. The region picker's data is built on a background thread, and the child
 * screens' results arrive in onActivityResult. Picked images are uploaded first, and only their
 * resulting URLs are kept in banner and urlList. Submitting copies the form into fields and sends
 * everything in one editMatch request; on success a HomeEvent is posted and the screen closes.
 */
package com.welrifen.live.ui.activity.schedule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.FullyGridLayoutManager;
import com.welrifen.live.adapter.GridImageAdapter;
import com.welrifen.live.aliyunUp.PutObjectSamples;
import com.welrifen.live.bean.ProvinceBean;
import com.welrifen.live.bean.ScheduleBean;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.pay.BuyLiveActivity;
import com.welrifen.live.ui.dialog.NoticeDialog;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.DateUtils;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the image grid's item listener and as the live/no-live radio group's listener, so
 * onDelete and onCheckedChanged below are driven by those widgets rather than called directly.
 */
public class EditMatchScheduleActivity extends BaseActivity implements GridImageAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "EditMatchScheduleActivity";

    @ViewInject(R.id.left_res)
    private ImageView left_res;
    @ViewInject(R.id.ed_match_name)
    private EditText ed_match_name;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.ed_sponsor_name)
    private EditText ed_sponsor_name;
    @ViewInject(R.id.edt_intro)
    private EditText edt_intro;
    @ViewInject(R.id.tv_limit)
    private TextView tv_limit;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    @ViewInject(R.id.center_txt)
    private TextView center_txt;
    private TimePickerView pvTime;
    /**
     * Caps the grid. The gallery asks only for the remainder, maxSelectNum minus urlList.size():
     * with 5 images already uploaded, the picker allows 15 more.
     */
    private int maxSelectNum = 20;
    /**
     * Holds the LocalMedia items the grid shows: server images added in updateUI plus batches
     * added after a full upload. Once updateUI runs, it becomes the adapter's list.
     */
    private List<LocalMedia> onlineList = new ArrayList<>();
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rb_live)
    private RadioButton rb_live;
    @ViewInject(R.id.rb_no_live)
    private RadioButton rb_no_live;
    @ViewInject(R.id.tv_live_time)
    private TextView tv_live_time;
    @ViewInject(R.id.rl_live_time)
    private RelativeLayout rl_live_time;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_left_num)
    private TextView tv_left_num;
    @ViewInject(R.id.tv_active_place)
    private TextView tv_active_place;
    @ViewInject(R.id.ed_field_name)
    private EditText ed_field_name;
    @ViewInject(R.id.tv_gps_place)
    private TextView tv_gps_place;
    @ViewInject(R.id.rl_gps)
    private RelativeLayout rl_gps;
    @ViewInject(R.id.rl_system)
    private RelativeLayout rl_system;
    @ViewInject(R.id.btn_add_active)
    private Button btn_add_active;
    @ViewInject(R.id.tv_match_system)
    private TextView tv_match_system;
    @ViewInject(R.id.ed_match_order)
    private EditText ed_match_order;
    @ViewInject(R.id.ed_match_stage)
    private EditText ed_match_stage;
    @ViewInject(R.id.rl_home_team)
    private RelativeLayout rl_home_team;
    @ViewInject(R.id.rl_away_team)
    private RelativeLayout rl_away_team;
    @ViewInject(R.id.tv_home_team_name)
    private TextView tv_home_team_name;
    @ViewInject(R.id.tv_away_team_name)
    private TextView tv_away_team_name;
    @ViewInject(R.id.iv_home_team_logo)
    private ImageView iv_home_team_logo;
    @ViewInject(R.id.iv_away_team_logo)
    private ImageView iv_away_team_logo;

    private GridImageAdapter adapter;
    /**
     * Passed back into the banner picker as the current selection, then replaced by the picker
     * result in onActivityResult.
     */
    private List<LocalMedia> selectBanner = new ArrayList<>();
    /**
     * The adapter's first, empty list until updateUI swaps in onlineList; request 2 reassigns it
     * to the latest gallery pick.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private ProgressDialog pd;
    /**
     * urlList holds the remote URLs of the grid images in grid order and is joined into images on
     * submit. uploadList collects the URLs of the batch being uploaded and is appended to urlList
     * only when the whole batch succeeds.
     */
    private List<String> urlList = new ArrayList<>();
    private List<String> uploadList = new ArrayList<>();
    /**
     * has_live mirrors the server state (1 when the schedule already has a live). choose_live is
     * the value editMatch actually submits and is changed by the radio group and by getVideoLeft.
     */
    private int has_live = 0;
    private int choose_live = 0;
    private String active_banner;
    private String banner;
    private String start_time;
    private String area_id;
    private String place_name;
    /**
     * These start as empty strings; updateUI and the location result in onActivityResult overwrite
     * them.
     */
    private String place = "";
    private String place_lng = "";
    private String place_lat = "";
    private String sponsor;
    private String desc;
    private String live_time;
    private String images;
    private String title;
    private String city;
    private String field_order;
    private String stage;
    private String competition_system;
    private String team_name;
    private String target_team_name;
    private String team_logo;
    private String target_team_logo;
    private String live_id;
    /**
     * upload_num counts successful uploads in the current batch. left_num is the remaining live
     * count from getVideoLeft, and 0 triggers the purchase prompt.
     */
    private int upload_num;
    private int left_num;
    /**
     * Comes from the intent extra, defaulting to 0, and identifies the schedule for both getActive
     * and editMatch.
     */
    private int schedule_id;

    /**
     * Labels for the competition-system picker, filled by getSystemData before the picker is
     * built.
     */
    private ArrayList<String> system = new ArrayList<>();
    private OptionsPickerView systemPickerView;
    private TimePickerView liveTime;
    private ScheduleBean mScheduleBean;

    /**
     * Three parallel lists for the region picker: provinces, city names per province, and area
     * names per city per province. Index i means the same province at every level, and index c the
     * same city within it.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Static flag, reset to false in initData and set true only on the main thread once city data
     * is built; the region label ignores taps until then.
     */
    private static boolean is_load = false;
    private static final int MSG_LOAD_SUCCESS = 0x0001;
    /**
     * Created during construction on the main thread, so messages sent from the city-data worker
     * thread are handled on the main thread.
     */
    private final handler mHandler = new handler(this);

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity in
     * memory; its only job is to flip is_load.
     */
    private static class handler extends Handler {
        private final WeakReference<EditMatchScheduleActivity> mActivity;

        handler(EditMatchScheduleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped and is_load stays false.
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    is_load = true;
                    break;
            }
        }
    }

    //添加图片
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Multi-select gallery limited to the remaining quota; result code 2 routes the picked
            // images to onActivityResult, which uploads them.
            PictureSelector.create(EditMatchScheduleActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(4)
                    .maxSelectNum(maxSelectNum - urlList.size())
                    .minSelectNum(1)
                    .compress(true)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .forResult(2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the create-schedule layout; initData relabels the title and the button for
        // editing.
        setContentView(R.layout.activity_create_match_schedule);
        // Registers for HomeEvent so onEventMainThread can refresh the live count; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        context = this;
        // initView must run first because it injects the views that initData and bindListener use.
        initView();
        initData();
        bindListener();
    }

    //初始化view
    protected void initView() {
        // Fills every @ViewInject field from the layout; any view access before this line would
        // hit null fields.
        ViewUtils.inject(this);
        // Three-column vertical grid for the extra images.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        pd = new ProgressDialog(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    //初始化数据
    protected void initData() {
        // A missing extra yields 0, which is still sent to getActive.
        schedule_id = getIntent().getIntExtra("schedule_id", 0);
        // Both requests are asynchronous, so their callbacks can arrive in either order relative
        // to updateUI.
        getVideoLeft();
        getActive();
        // Pickers are built here, before listeners can show them; the click handlers still
        // null-check them.
        initTimePicker();
        initLiveTimePicker();
        initSystemPickerView();
        center_txt.setText("编辑比赛日程");
        tv_limit.setText("0/2000");
        btn_add_active.setText("提交");
        // Reset before the worker starts, so the region picker stays disabled until
        // MSG_LOAD_SUCCESS is handled.
        is_load = false;
        // City lists are built off the main thread; completion is reported through mHandler rather
        // than by touching views here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initCityData();
            }
        }).start();
    }

    //设置监听
    protected void bindListener() {
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //banner图
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureSelector.create(EditMatchScheduleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .minSelectNum(1)
                        .enableCrop(true)
                        .freeStyleCropEnabled(true)
                        .showCropGrid(false)
                        .withAspectRatio(16, 9)
                        .compress(true)
                        .minimumCompressSize(100)
                        .selectionMedia(selectBanner)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(1);
            }
        });
        //开始时间
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pvTime != null) {
                    pvTime.show();
                }
            }
        });
        //活动地区
        tv_active_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before the city data finishes loading are ignored without feedback.
                if (is_load) {
                    showPickerView();
                }
            }
        });
        //活动gps经纬度地址
        rl_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseLocationActivity.class);
                // Passes the current city name, which comes from updateUI or the region picker; it
                // is null if neither has set it.
                intent.putExtra("city", city);
                startActivityForResult(intent, 10000);
            }
        });
        //比赛制度
        rl_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (systemPickerView != null) {
                    systemPickerView.show();
                }
            }
        });
        //主队
        rl_home_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseTeamActivity.class);
                // Both team rows open the same chooser; request code 10001 marks the home team and
                // 10002 the away team.
                startActivityForResult(intent, 10001);
            }
        });
        //客队
        rl_away_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseTeamActivity.class);
                startActivityForResult(intent, 10002);
            }
        });
        //字数限制
        edt_intro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The int length and 0 are added first, then concatenated, so 15 characters show
                // "15/2000". This only displays a count and does not stop input.
                tv_limit.setText(editable.length() + 0 + "/2000");
            }
        });
        //提交
        btn_add_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text fields just before sending. Banner, start_time, area_id,
                // coordinates, live_time, logos, competition_system and choose_live were already
                // set by pickers or results and are not reread here.
                title = ed_match_name.getText().toString();
                field_order = ed_match_order.getText().toString();
                stage = ed_match_stage.getText().toString();
                place_name = ed_field_name.getText().toString();
                // place is taken from the label's text rather than the value stored in
                // onActivityResult, so whatever the label currently shows is what gets sent.
                place = tv_gps_place.getText().toString();
                sponsor = ed_sponsor_name.getText().toString();
                desc = edt_intro.getText().toString();
                // Joins the uploaded image URLs in grid order; items that have not finished
                // uploading are not in urlList.
                images = Util.listToString(urlList);
                team_name = tv_home_team_name.getText().toString();
                target_team_name = tv_away_team_name.getText().toString();
                editMatch();
            }
        });
        tv_live_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveTime != null) {
                    liveTime.show();
                }
            }
        });
    }

    /**
     * Copies mScheduleBean into the widgets and into the submission fields, so unchanged values
     * are resent by editMatch. It is called from getActive, and a null bean leaves the form as is.
     */
    private void updateUI() {
        if (mScheduleBean != null) {
            if (!TextUtil.isEmpty(mScheduleBean.getBanner())) {
                banner = mScheduleBean.getBanner();
                // Keeps the existing remote banner URL in banner, so submitting without a new pick
                // preserves it; otherwise a default image is shown and banner stays null.
                BitmapCache.display(banner, iv_banner);
            } else {
                BitmapCache.display(R.mipmap.banner_default, iv_banner);
            }
            if (!TextUtil.isEmpty(mScheduleBean.getTitle())) {
                ed_match_name.setText(mScheduleBean.getTitle());
                // Puts the cursor after the loaded title.
                ed_match_name.setSelection(mScheduleBean.getTitle().length());
            }
            // The label shows the week plus a formatted date, while start_time keeps the raw
            // server string that editMatch sends back if the user does not pick a new time.
            tv_start_time.setText(mScheduleBean.getWeek() + " " + DateUtils.formatDate(mScheduleBean.getStart_time()));
            start_time = mScheduleBean.getStart_time();
            // Kept as the server gives it; the region picker replaces it with comma-joined ids.
            area_id = mScheduleBean.getArea_id();
            if (!TextUtil.isEmpty(mScheduleBean.getArea())) {
                tv_active_place.setText(mScheduleBean.getArea());
            }
            if (!TextUtil.isEmpty(mScheduleBean.getPlace_name())) {
                ed_field_name.setText(mScheduleBean.getPlace_name());
            }
            if (!TextUtil.isEmpty(mScheduleBean.getPlace())) {
                tv_gps_place.setText(mScheduleBean.getPlace());
            }
            // Copied unconditionally, replacing the empty-string defaults with whatever the bean
            // holds.
            place_lng = mScheduleBean.getPlace_lng();
            place_lat = mScheduleBean.getPlace_lat();
            if (!TextUtil.isEmpty(mScheduleBean.getCity_name())) {
                city = mScheduleBean.getCity_name();
            }
            if (!TextUtil.isEmpty(mScheduleBean.getSponsor())) {
                ed_sponsor_name.setText(mScheduleBean.getSponsor());
            }
            if (!TextUtil.isEmpty(mScheduleBean.getDesc())) {
                edt_intro.setText(mScheduleBean.getDesc());
            }
            // Only a non-empty live start time updates the label and live_time, so an absent time
            // leaves live_time null.
            if (!TextUtil.isEmpty(mScheduleBean.getLive_start_time())) {
                tv_live_time.setText(DateUtils.formatDate(mScheduleBean.getLive_start_time()));
                live_time = mScheduleBean.getLive_start_time();
            }
            // Each server image URL goes into urlList for submission and, as a LocalMedia whose
            // path and compress path are the URL, into onlineList for display. Both lists grow in
            // the same order, so 3 server images occupy positions 0 to 2 in each.
            for (int i = 0; i < mScheduleBean.getImages().length(); i++) {
                try {
                    LocalMedia media = new LocalMedia();
                    urlList.add(String.valueOf(mScheduleBean.getImages().get(i)));
                    media.setPath(String.valueOf(mScheduleBean.getImages().get(i)));
                    media.setCompressPath(String.valueOf(mScheduleBean.getImages().get(i)));
                    media.setCompressed(true);
                    onlineList.add(media);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter now shows onlineList; later uploads append to this same list.
            adapter.setList(onlineList);
            adapter.notifyDataSetChanged();
            // has_live is set before a radio button is checked because checking fires
            // onCheckedChanged, which reads it. With has_live 0, checking no-live skips
            // checkIsUsed; with 1, checking live sets choose_live to 1.
            has_live = mScheduleBean.getHas_live();
            if (has_live == 0) {
                rb_no_live.setChecked(true);
                choose_live = 0;
            } else {
                rb_live.setChecked(true);
                choose_live = 1;
            }
            if (!TextUtil.isEmpty(mScheduleBean.getLive_id())) {
                live_id = mScheduleBean.getLive_id();
            }
            if (!TextUtil.isEmpty(mScheduleBean.getCompetition_system())) {
                competition_system = mScheduleBean.getCompetition_system();
                tv_match_system.setText(competition_system);
            }
            if (!TextUtil.isEmpty(mScheduleBean.getField_order())) {
                ed_match_order.setText(mScheduleBean.getField_order());
            }
            if (!TextUtil.isEmpty(mScheduleBean.getStage())) {
                ed_match_stage.setText(mScheduleBean.getStage());
            }
            // Names are set even if empty; logos fall back to the default team image.
            tv_home_team_name.setText(mScheduleBean.getTeam_name());
            tv_away_team_name.setText(mScheduleBean.getTarget_team_name());
            team_logo = mScheduleBean.getTeam_logo();
            target_team_logo = mScheduleBean.getTarget_team_logo();
            BitmapCache.display(mScheduleBean.getTeam_logo(), iv_home_team_logo, R.mipmap.default_team);
            BitmapCache.display(mScheduleBean.getTarget_team_logo(), iv_away_team_logo, R.mipmap.default_team);
        }
    }

    /**
     * 初始化开始时间
     */
    private void initTimePicker() {
        // The picker opens on the current time. Calendar months are zero-based, so 0 is January
        // and 11 is December, and the range runs from 1 January 1970 to 31 December 2027.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 31);
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                LogUtil.d("dev_user", "选择时间 " + DateUtils.getTime2(date));
                tv_start_time.setText(DateUtils.getWeek(date) + " " + DateUtils.getTime2(date));
                start_time = DateUtils.getTime2(date);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.choose_time_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout's confirm button calls returnData, which fires
                        // onTimeSelect, and then dismisses the picker.
                        TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
    }

    /**
     * 初始化直播预计开播时间
     */
    private void initLiveTimePicker() {
        // Setting year, month and day to their own values leaves the calendar at the present
        // moment, so the live time cannot be picked before now.
        Calendar startDate = Calendar.getInstance();
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 31);
        //时间选择器
        liveTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                LogUtil.d("dev_user", "直播时间 " + DateUtils.getTime2(date));
                tv_live_time.setText(DateUtils.getTime2(date));
                live_time = DateUtils.getTime2(date);
            }
        }).setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.choose_time_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                liveTime.returnData();
                                liveTime.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
    }

    //弹出choosePlace 省市区选项
    private void showPickerView() {// 弹出选择器
        // A new picker is built on every tap, so the latest option lists are always used.
        mOptionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String id = options1Items.get(options1).getProvince_id();
                String city_id = options1Items.get(options1).getCityList().get(options2).getCityId();
                // When the city has areas, three ids are joined, for example "p,c,a"; otherwise
                // only "p,c". area_id is submitted in this form.
                if (options1Items.get(options1).getCityList().get(options2).getAreaList() != null
                        && options1Items.get(options1).getCityList().get(options2).getAreaList().size() > 0) {
                    String areaId = options1Items.get(options1).getCityList().get(options2).getAreaList().get(options3).getArea_id();
                    LogUtil.d("dev_user", "area_id " + area_id);
                    area_id = id + "," + city_id + "," + areaId;
                } else {
                    area_id = id + "," + city_id;
                }
                // The names are concatenated without separators; for a city without areas the
                // third level is the empty string added in initCityData, so only province and city
                // appear.
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2)
                        .get(options3);
                tv_active_place.setText(tx);
                // Stores the city name for the location chooser.
                city = options2Items.get(options1).get(options2);//不做网络请求可以直接在这里获取

            }
        })
                .setLayoutRes(R.layout.choose_place_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOptionsPickerView.returnData();
                                mOptionsPickerView.dismiss();
                            }
                        });
                    }
                })
                .build();

        // Hands the three parallel lists to the picker; their lengths must match level by level.
        mOptionsPickerView.setPicker(options1Items, options2Items, options3Items);//设置数据
        mOptionsPickerView.show();


    }

    /**
     * Runs on a worker thread. It takes provinces from Util.getDb and fills the three parallel
     * picker lists, then notifies the main thread. It is called once per instance, and
     * options2Items and options3Items start empty.
     */
    private void initCityData() {
        ArrayList<ProvinceBean> provinceBeanList = (ArrayList<ProvinceBean>) Util.getDb();
        options1Items = provinceBeanList;
        for (int i = 0; i < provinceBeanList.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int c = 0; c < provinceBeanList.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = provinceBeanList.get(i).getCityList().get(c).getCityname();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃

                if (provinceBeanList.get(i).getCityList().get(c).getAreaList() == null || provinceBeanList.get(i).getCityList().get(c).getAreaList().size() == 0) {
                    // An empty area name keeps the third level the same length as the second, so a
                    // city without areas still has one entry.
                    City_AreaList.add("");
                } else {


                    for (int j = 0; j < provinceBeanList.get(i).getCityList().get(c).getAreaList().size(); j++) {//该城市对应地区所有数据
                        String AreaName = provinceBeanList.get(i).getCityList().get(c).getAreaList().get(j).getArea_name();


                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Lets the main thread set is_load, which enables the region picker.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);


    }

    /**
     * 初始化比赛制度picker
     */
    private void initSystemPickerView() {
        // Labels must be added before setPicker hands the list to the picker.
        getSystemData();
        systemPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = system.get(options1);
                tv_match_system.setText(tx);
                competition_system = tx;
            }
        })
                .setLayoutRes(R.layout.choose_place_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                systemPickerView.returnData();
                                systemPickerView.dismiss();
                            }
                        });
                    }
                })
                .build();
        // A single-level picker; options1 indexes system directly.
        systemPickerView.setPicker(system);
    }

    private void getSystemData() {
        system.add("3人制");
        system.add("4人制");
        system.add("5人制");
        system.add("6人制");
        system.add("7人制");
        system.add("8人制");
        system.add("9人制");
        system.add("10人制");
        system.add("11人制");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 图片选择结果回调
                    selectBanner = PictureSelector.obtainMultipleResult(data);
                    active_banner = selectBanner.get(0).getCompressPath();
                    upLoadBanner();
                    break;
                case 2:
                    // The dialog cannot be cancelled; it closes when every upload in the batch
                    // succeeds, when one fails, or when nothing is left to upload.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    pd.setMessage("正在上传，请稍等");
                    pd.setCancelable(false);
                    pd.show();
                    upLoadImg(selectList);
                    break;
                case 10000:
                    // place is stored even if null, but the label changes only for non-empty text;
                    // coordinates are replaced only when returned.
                    place = data.getStringExtra("place");
                    if (data.getStringExtra("place_lng") != null) {
                        place_lng = data.getStringExtra("place_lng");
                    }
                    if (data.getStringExtra("place_lat") != null) {
                        place_lat = data.getStringExtra("place_lat");
                    }
                    if (!TextUtil.isEmpty(place)) {
                        tv_gps_place.setText(place);
                        tv_gps_place.setTextColor(getResources().getColor(R.color.main_front_color));
                    }
                    LogUtil.d(TAG, "place_address: " + place);
                    LogUtil.d(TAG, "place_lng: " + place_lng);
                    LogUtil.d(TAG, "place_lat: " + place_lat);
                    break;
                case 10001:
                    // Both team results use the same extras; only the request code decides home or
                    // away.
                    team_name = data.getStringExtra("team_name");
                    team_logo = data.getStringExtra("team_logo");
                    tv_home_team_name.setText(team_name);
                    BitmapCache.display(team_logo, iv_home_team_logo, R.mipmap.default_team);
                    break;
                case 10002:
                    target_team_name = data.getStringExtra("team_name");
                    target_team_logo = data.getStringExtra("team_logo");
                    tv_away_team_name.setText(target_team_name);
                    BitmapCache.display(target_team_logo, iv_away_team_logo, R.mipmap.default_team);
                    break;
            }
        }
    }

    /**
     * 上传banner
     */
    private void upLoadBanner() {
        // The bucket name comes from shared preferences and the remote key from Util.getUpLoadPath
        // for the local file.
        PutObjectSamples samples = new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(
                context, "bucketName"), Util.getUpLoadPath(active_banner), active_banner);
        samples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
            @Override
            public void onAction2() {
                // On success the remote URL is derived from the local path, then displayed and
                // stored in banner on the UI thread; on failure banner keeps its previous value.
                final String pic = Util.getAliPic(context, active_banner);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapCache.display(pic, iv_banner);
                        banner = pic;
                    }
                });
            }

            @Override
            public void onAction3() {

            }
        });
    }

    /**
     * 上传图片
     *
     * @param selectList 图片地址
     */
    private void upLoadImg(final List<LocalMedia> selectList) {
        // Clears batch state so counts and URLs from an earlier batch do not mix in.
        uploadList.clear();
        upload_num = 0;
        String[] files = new String[selectList.size()];
        for (int j = 0; j < selectList.size(); j++) {
            // Items without a compressed path are removed, and j-- steps back so the item that
            // shifted into slot j is still checked. For [A without path, B], A is removed and j
            // returns to 0 for B.
            if (!TextUtils.isEmpty(selectList.get(j).getCompressPath())) {
                files[j] = selectList.get(j).getCompressPath();
                // URLs are added before uploading, so uploadList follows selection order rather
                // than completion order.
                final String pic_url = Util.getAliPic(context, files[j]);
                uploadList.add(pic_url);
                PutObjectSamples samples = new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(
                        context, "bucketName"), Util.getUpLoadPath(files[j]), files[j]);
                samples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
                    @Override
                    public void onAction2() {
                        // Each success counts once. When the count equals the batch size, taken
                        // after any removals, the whole batch is added to the grid and to urlList;
                        // for 3 picks this happens on the third success.
                        upload_num++;
                        LogUtil.d("dev_user", "path " + uploadList.size());
                        LogUtil.d("dev_user", "imgPath.size() " + selectList.size());
                        LogUtil.d("dev_user", "upload_num " + upload_num);
                        if (selectList.size() == upload_num) {
                            pd.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onlineList.addAll(selectList);
                                    adapter.setList(onlineList);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // Appended in the same order the items were added to onlineList,
                            // keeping grid positions and urlList indexes aligned.
                            urlList.addAll(uploadList);
                        }
                    }

                    @Override
                    public void onAction3() {
                        // After any failure upload_num can no longer reach the batch size, so no
                        // image from this batch is added; the user must pick again.
                        LogUtil.d("dev_user", "upload_Failure");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                ToastUtil.showShortToast(context, "图片上传失败，请重新上传！");
                            }
                        });
                    }
                });
            } else {
                selectList.remove(j--);
            }
        }
        // If every item was dropped, no upload callback will ever close the dialog, so it is
        // closed here.
        if (selectList.isEmpty()) {
            pd.dismiss();
        }
    }

    /**
     * Tapping a grid image does nothing.
     */
    @Override
    public void onItemClick(int position, View v) {
    }

    @Override
    public void onDelete(int position) {
        // Keeps urlList aligned with the grid after the adapter deletes an item, relying on both
        // lists sharing the same order.
        urlList.remove(position);
    }

    /**
     * Gets the schedule: the response's data field is decrypted with DES.decryptDES and parsed.
     * Code "200" parses info.schedule, when present, into mScheduleBean and fills the form; any
     * other code shows the server message. JSON errors are printed and other exceptions are
     * ignored.
     */
    private void getActive() {
        mHttp.getActive(schedule_id, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "getActive");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    final JSONObject objA = new JSONObject(data);
                    String status = objA.getString("code");
                    if (status.equals("200")) {
                        JSONObject jsonObject = objA.getJSONObject("info");
                        if (!jsonObject.isNull("schedule")) {
                            JSONObject object = jsonObject.getJSONObject("schedule");
                            mScheduleBean = Parser.parseScheduleBean(object);
                        }
                        updateUI();
                    } else {
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * Sends every field collected by the submit button. On code "200" it posts a HomeEvent flagged
     * for refresh and refreshActive and then finishes; otherwise the server message is shown and
     * the form stays open.
     */
    private void editMatch() {
        mHttp.editMatch(schedule_id, title, start_time, banner, area_id, place_name, place, place_lat,
                place_lng, sponsor, desc, images, choose_live, live_time, team_logo, team_name, target_team_logo,
                target_team_name, competition_system, field_order, stage, new FLHttpListener() {
                    @Override
                    public void onHttpDone(JSONObject result) throws JSONException {
                        LogUtil.d(TAG, "editMatch");
                        try {
                            String json = result.getString("data");
                            String data = DES.decryptDES(json);
                            LogUtil.d(TAG, "data:" + data);
                            final JSONObject objA = new JSONObject(data);
                            String status = objA.getString("code");
                            if (status.equals("200")) {
                                HomeEvent homeEvent = new HomeEvent();
                                homeEvent.setRefresh(true);
                                homeEvent.setRefreshActive(true);
                                EventBus.getDefault().post(homeEvent);
                                finish();
                            } else {
                                String error = objA.getString("message");
                                ToastUtil.showLongToast(context, error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onHttpErr(String err) {
                        ToastUtil.showLongToast(context, "网络错误");
                    }
                });
    }

    /**
     * Region picker, built anew in showPickerView.
     */
    private OptionsPickerView mOptionsPickerView;

    /**
     * 获取可使用的直播数
     */
    private void getVideoLeft() {
        // Gets the remaining live count into left_num and its label. If live is already checked
        // and count remains, choose_live becomes 1.
        mHttp.getVideoLeft(new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "getVideoLeft");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    final JSONObject objA = new JSONObject(data);
                    String status = objA.getString("code");
                    if (status.equals("200")) {
                        JSONObject jsonObject = objA.getJSONObject("info");
                        if (!jsonObject.isNull("left_num")) {
                            left_num = jsonObject.getInt("left_num");
                            tv_left_num.setText("" + left_num);
                            if (left_num > 0 && rb_live.isChecked()) {
                                choose_live = 1;
                            }
                        }
                    } else {
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * Asks the server whether live_id has been used and shows a delete confirmation with matching
     * text; content stays empty if is_used is absent. Cancel re-checks live, while confirm calls
     * deleteLive.
     */
    private void checkIsUsed() {
        mHttp.checkIsUsed(live_id, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "checkIsUsed");
                String content = "";
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    final JSONObject objA = new JSONObject(data);
                    String status = objA.getString("code");
                    if (status.equals("200")) {
                        JSONObject jsonObject = objA.getJSONObject("info");
                        if (!jsonObject.isNull("is_used")) {
                            boolean is_used = jsonObject.getBoolean("is_used");
                            if (is_used) {
                                content = "您添加的直播已被使用，\n删除将不退还直播场次，\n确定删除直播？";
                            } else {
                                content = "您添加的直播未使用，\n删除将退还直播场次，\n确定删除直播？";
                            }
                        }
                        ProgressDialogUtil.createNoticeDialog(context, "删除直播", content, "取消", "确定", false)
                                .setListener(new NoticeDialog.OnSubClickListener() {
                                    @Override
                                    public void onLeftBtn() {
                                        // Re-checking live fires onCheckedChanged again, which
                                        // shows the time row and sets choose_live back to
                                        // has_live, still 1.
                                        rb_live.setChecked(true);
                                    }

                                    @Override
                                    public void onRightBtn() {
                                        deleteLive();
                                    }
                                });
                    } else {
                        String error = objA.getString("message");
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * On success it posts a refresh HomeEvent, sets has_live to 0 so later toggles treat live as
     * new, and re-fetches the remaining count, which the deletion may have changed.
     */
    private void deleteLive() {
        mHttp.deleteLive(live_id, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "deleteLive");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    final JSONObject objA = new JSONObject(data);
                    String status = objA.getString("code");
                    if (status.equals("200")) {
                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        EventBus.getDefault().post(homeEvent);
                        has_live = 0;
                        getVideoLeft();
                    } else {
                        String error = objA.getString("message");
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * No-live hides the time row, submits 0, and, if the schedule already has a live, asks before
     * deleting it. Live shows the row and starts from has_live. When has_live is 0, a left_num of
     * 2 sets choose_live to 1, while 0 keeps it at 0 and offers a purchase.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_no_live:
                rl_live_time.setVisibility(View.GONE);
                choose_live = 0;
                if (has_live == 1) {
                    checkIsUsed();
                }
                break;
            case R.id.rb_live:
                rl_live_time.setVisibility(View.VISIBLE);
                choose_live = has_live;
                if (has_live == 0) {
                    if (left_num == 0) {
                        ProgressDialogUtil.createNoticeDialog(context, "购买直播", "您可使用直播场次不足，\n是否前往购买？",
                                "取消", "确定", false)
                                .setListener(new NoticeDialog.OnSubClickListener() {
                                    @Override
                                    public void onLeftBtn() {
                                        // Declining the purchase reverts the radio button, which
                                        // hides the time row and keeps choose_live at 0.
                                        rb_no_live.setChecked(true);
                                    }

                                    @Override
                                    public void onRightBtn() {
                                        Intent intent = new Intent(context, BuyLiveActivity.class);
                                        intent.putExtra("is_create_active", true);
                                        // onActivityResult has no case for request 0; an updated
                                        // count is fetched when a HomeEvent with isGetVideoLeft
                                        // set arrives.
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    } else {
                        choose_live = 1;
                    }
                }
                break;
        }
    }

    /**
     * Re-fetches the remaining live count whenever a posted HomeEvent asks for it.
     */
    @Subscribe
    public void onEventMainThread(HomeEvent event) {
        if (event.isGetVideoLeft()) {
            getVideoLeft();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further HomeEvent reaches this finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
