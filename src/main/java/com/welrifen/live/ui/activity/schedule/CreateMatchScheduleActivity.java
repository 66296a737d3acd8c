/*
 * Collects the details of a new match and submits them through mHttp.addMatch, then opens the
 * created schedule's detail screen, posts a refresh HomeEvent and finishes. Form values are filled
 * by time pickers, a province/city/area picker, a competition format picker, and onActivityResult,
 * which handles gallery picks (codes 1 and 2), a map location (10000) and home/away team choice
 * (10001, 10002). Picked pictures are uploaded asynchronously with PutObjectSamples, and their
 * remote URLs are kept in banner and urlList to go out with the form. Region data loads on a
 * background thread and unlocks its picker through mHandler. Whether live broadcast can be chosen
 * depends on the session count from getVideoLeft, which is fetched again when a HomeEvent asks for
 * it.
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
import com.welrifen.live.bean.AreaBean;
import com.welrifen.live.bean.CityBean;
import com.welrifen.live.bean.ProvinceBean;
import com.welrifen.live.event.HomeEvent;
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
 * Serves as its own grid item listener (onItemClick, onDelete) and as the live / no-live
 * RadioGroup listener.
 */
public class CreateMatchScheduleActivity extends BaseActivity implements GridImageAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Views are bound by ViewUtils.inject in initView and stay null until it runs, so initView
     * must come before any method that touches them.
     */
    @ViewInject(R.id.left_res)
    private ImageView left_res;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    @ViewInject(R.id.btn_add_active)
    private Button btn_add_active;
    @ViewInject(R.id.tv_left_num)
    private TextView tv_left_num;
    @ViewInject(R.id.ed_match_name)
    private EditText ed_match_name;
    @ViewInject(R.id.tv_active_place)
    private TextView tv_active_place;
    @ViewInject(R.id.ed_field_name)
    private EditText ed_field_name;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.tv_gps_place)
    private TextView tv_gps_place;
    @ViewInject(R.id.ed_sponsor_name)
    private EditText ed_sponsor_name;
    @ViewInject(R.id.edt_intro)
    private EditText edt_intro;
    @ViewInject(R.id.tv_limit)
    private TextView tv_limit;
    @ViewInject(R.id.rl_home_team)
    private RelativeLayout rl_home_team;
    @ViewInject(R.id.iv_home_team_logo)
    private ImageView iv_home_team_logo;
    @ViewInject(R.id.tv_home_team_name)
    private TextView tv_home_team_name;
    @ViewInject(R.id.rl_away_team)
    private RelativeLayout rl_away_team;
    @ViewInject(R.id.iv_away_team_logo)
    private ImageView iv_away_team_logo;
    @ViewInject(R.id.tv_away_team_name)
    private TextView tv_away_team_name;
    @ViewInject(R.id.rl_system)
    private RelativeLayout rl_system;
    @ViewInject(R.id.tv_match_system)
    private TextView tv_match_system;
    @ViewInject(R.id.ed_match_stage)
    private EditText ed_match_stage;
    @ViewInject(R.id.ed_match_order)
    private EditText ed_match_order;

    @ViewInject(R.id.rb_live)
    private RadioButton rb_live;
    @ViewInject(R.id.rb_no_live)
    private RadioButton rb_no_live;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rl_live_time)
    private RelativeLayout rl_live_time;
    @ViewInject(R.id.tv_live_time)
    private TextView tv_live_time;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rl_gps)
    private RelativeLayout rl_gps;

    /**
     * Shown while a batch of detail pictures uploads, and dismissed when the whole batch succeeds,
     * when an upload fails, or when nothing in the batch was usable.
     */
    private ProgressDialog pd;
    /**
     * Most of these are read from the views only when the add button is tapped. start_time and
     * area_id are set by the pickers, and images is the joined urlList.
     */
    private String active_banner, title, start_time, area_id, place_name, sponsor, desc, images;
    /**
     * Logos are set only in onActivityResult and stay null if no team was picked. Names are read
     * again from the TextViews at submit time.
     */
    private String target_team_name, target_team_logo, team_logo, team_name, competition_system, field_order, stage;

    private TimePickerView pvTime;
    private TimePickerView liveTime;
    /**
     * left_num is the remaining live session count from getVideoLeft. It stays 0 until that reply
     * arrives, so choosing live before then opens the purchase dialog. upload_num counts
     * successful uploads in the current picture batch.
     */
    private int left_num, upload_num;
    /**
     * Passed back to the selector as preselected media, so reopening the cover picker shows the
     * current choice.
     */
    private List<LocalMedia> selectBanner = new ArrayList<>();
    private ArrayList<String> system = new ArrayList<>();
    private static final String TAG = "CreateMatchScheduleActivity";

    private OptionsPickerView systemPickerView;

    /**
     * Three parallel lists index by province, then city, then area. options2Items.get(p) holds the
     * city names of options1Items.get(p), and options3Items.get(p).get(c) holds that city's area
     * names. showPickerView relies on these indices lining up.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private OptionsPickerView mOptionsPickerView;
    /**
     * The place picker opens only once it is true.
     */
    private static boolean is_load = false;
    /**
     * These default to empty strings, so addMatch sends "" when no map location was chosen.
     * Longitude and latitude are overwritten only when the location result carries them.
     */
    private String place = "";
    private String place_lng = "";
    private String place_lat = "";
    /**
     * city is the chosen city name, passed to ChooseLocationActivity. banner is the remote cover
     * URL and stays null until a cover upload succeeds.
     */
    private String city, banner;

    /**
     * Upper limit on detail pictures.
     */
    private int maxSelectNum = 20;
    /**
     * selectList holds the latest gallery batch. onlineList holds every uploaded picture shown in
     * the grid. urlList holds the remote URLs submitted as images. uploadList holds the URLs of
     * the batch in flight, and they move into urlList only when that whole batch succeeds.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> onlineList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> uploadList = new ArrayList<>();
    private GridImageAdapter adapter;
    /**
     * Stays 0 until a successful addMatch reply supplies an id.
     */
    private int schedule_id = 0;
    private String live_id, live_time;

    /**
     * 0 for no live, 1 for live.
     */
    private int has_live = 0;

    private static final int MSG_LOAD_SUCCESS = 1;
    private final handler mHandler = new handler(this);

    /**
     * The handler is a static nested class holding only a WeakReference, so a pending message does
     * not keep the activity alive. It acts on MSG_LOAD_SUCCESS alone.
     */
    private static class handler extends Handler {
        private final WeakReference<CreateMatchScheduleActivity> mActivity;

        handler(CreateMatchScheduleActivity activity) {
            mActivity = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is ignored and is_load stays
            // false.
            if (mActivity.get() != null) {
                if (msg.what == MSG_LOAD_SUCCESS) {
                    is_load = true;
                }
            }
        }
    }

    /**
     * The selection cap shrinks with what is already uploaded. For example, with 5 URLs in urlList
     * the gallery allows up to 20 - 5 = 15 more. The result comes back to onActivityResult with
     * request code 2.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(CreateMatchScheduleActivity.this)
                    .openGallery(PictureMimeType.ofImage())// 只选图片
                    .imageSpanCount(4)// 每行显示个数
                    .maxSelectNum(maxSelectNum - urlList.size())// 最大图片选择张数
                    .minSelectNum(1)// 最小选择张数
                    .compress(true)// 是否压缩 true or false
                    .selectionMode(PictureConfig.MULTIPLE)// 多选
                    .forResult(2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_match_schedule);
        // Registration lets onEventMainThread receive HomeEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        context = this;
        // Views must be injected before initData writes to them, and listeners are attached last.
        initView();
        initData();
        bindListener();


    }

    protected void initView() {
        ViewUtils.inject(this);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // At first the grid shows selectList. After the first successful batch, upLoadImg points
        // it at onlineList.
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        pd = new ProgressDialog(this);
        // The listener is attached here, before initData checks rb_no_live, so that first check
        // already runs onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
    }

    protected void initData() {
        initTimePicker();
        initLiveTimePicker();
        initSystemPickerView();
        BitmapCache.display(R.mipmap.banner_default, iv_banner);
        // start_time defaults to the current time, so the required-time check passes without
        // opening the picker. The label adds a weekday prefix, while start_time holds only the
        // DateUtils.getCurrDateHour text.
        tv_start_time.setText(DateUtils.getCurrDateWeek() + " " + DateUtils.getCurrDateHour());
        start_time = DateUtils.getCurrDateHour();
        tv_limit.setText("0/2000");
        // Fetches the remaining live session count, which the reply writes into left_num and
        // tv_left_num.
        getVideoLeft();
        // Through onCheckedChanged this hides the live time row and sets has_live to 0.
        rb_no_live.setChecked(true);

        // The region picker stays locked from here until initCityData finishes on the worker
        // thread and posts MSG_LOAD_SUCCESS.
        is_load = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initCityData();
            }
        }).start();
    }

    protected void bindListener() {
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cover picker: a single image, cropped at 16:9 and compressed, returned with
                // request code 1.
                PictureSelector.create(CreateMatchScheduleActivity.this)
                        .openGallery(PictureMimeType.ofImage())// 只选图片
                        .imageSpanCount(4)// 每行显示个数
                        .minSelectNum(1)// 最小选择张数
                        .enableCrop(true)// 是否裁剪
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropGrid(false)// 是否显示裁剪矩形网格
                        .withAspectRatio(16, 9)// 裁剪比例 16:9
                        .compress(true)// 是否压缩 true or false
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .selectionMedia(selectBanner)// 传入已选图片
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .forResult(1);
            }
        });

        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pvTime != null) {
                    pvTime.show();
                }
            }
        });
        tv_active_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored silently until the region data has finished loading.
                if (is_load) {
                    showPickerView();
                }
            }
        });
        rl_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // city is still null if no region has been picked yet.
                Intent intent = new Intent(context, ChooseLocationActivity.class);
                intent.putExtra("city", city);
                CreateMatchScheduleActivity.this.startActivityForResult(intent, 10000);
            }
        });

        rl_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (systemPickerView != null) {
                    systemPickerView.show();
                }
            }
        });
        rl_home_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseTeamActivity.class);
                // Home and away teams share ChooseTeamActivity. Only the request code (10001 or
                // 10002) tells onActivityResult which side to fill.
                CreateMatchScheduleActivity.this.startActivityForResult(intent, 10001);

            }
        });
        rl_away_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseTeamActivity.class);
                CreateMatchScheduleActivity.this.startActivityForResult(intent, 10002);

            }
        });

        edt_intro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against the limit. For example, 12 typed characters
                // display "12/2000".
                tv_limit.setText(editable.length() + 0 + "/2000");
            }
        });
        // Only the home team, away team and start time are required.
        btn_add_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text fields are re-read on every tap, so after a failed check the next tap picks
                // up any edits.
                title = ed_match_name.getText().toString();
                field_order = ed_match_order.getText().toString();
                stage = ed_match_stage.getText().toString();
                place_name = ed_field_name.getText().toString();
                sponsor = ed_sponsor_name.getText().toString();
                desc = edt_intro.getText().toString();
                // Only pictures from fully successful batches are in urlList, so those are the
                // only ones submitted.
                images = Util.listToString(urlList);
                team_name = tv_home_team_name.getText().toString();
                target_team_name = tv_away_team_name.getText().toString();
                if (TextUtil.isEmpty(team_name)) {
                    ToastUtil.showShortToast(context, "请选择主队");
                } else if (TextUtil.isEmpty(target_team_name)) {
                    ToastUtil.showShortToast(context, "请选择客队");
                } else if (TextUtil.isEmpty(start_time)) {
                    ToastUtil.showShortToast(context, "请填写开始时间");
                } else {
                    addMatch();
                }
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
     * Start time may be chosen from 1970-01-01 to 2027-12-31.
     */
    private void initTimePicker() {
        // The picker opens at the current moment, and its wheels are limited to the range set just
        // below.
        final Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 31);
        //时间选择器 ，自定义布局
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                LogUtil.d("devtag", "选择时间 " + DateUtils.getTime2(date));
                tv_start_time.setText(DateUtils.getWeek(date) + " " + DateUtils.getTime2(date));
                start_time = DateUtils.getTime2(date);
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.choose_time_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The custom layout replaces the built-in buttons. returnData
                                // fires onTimeSelect with the wheels' date, and dismiss then
                                // closes the picker.
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .build();

    }

    private void initLiveTimePicker() {
        Calendar startDate = Calendar.getInstance();
        // Calendar.set with only year, month and day keeps the current time of day, so live times
        // start from now on today's date. No setDate is called, so the wheels open at the picker's
        // own default.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 31);
        //时间选择器 ，自定义布局
        liveTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                LogUtil.d("devtag", "直播时间 " + DateUtils.getTime2(date));
                tv_live_time.setText(DateUtils.getTime2(date));
                // live_time stays null until a live time is picked, and addMatch sends it as it
                // stands.
                live_time = DateUtils.getTime2(date);
            }

        })
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.choose_time_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                liveTime.returnData();
                                liveTime.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .build();

    }


    private void showPickerView() {// 弹出选择器
        // The picker is rebuilt on every tap, so its wheels reopen at the first entries rather
        // than at the last choice.
        mOptionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 and options2 index options1Items and its city list directly, so both
                // must be in range of the loaded data.
                String id = options1Items.get(options1).getProvince_id();
                String city_id = options1Items.get(options1).getCityList().get(options2).getCityId();
                // area_id is "provinceId,cityId,areaId", or just "provinceId,cityId" when the city
                // has no areas.
                if (options1Items.get(options1).getCityList().get(options2).getAreaList() != null
                        && options1Items.get(options1).getCityList().get(options2).getAreaList().size() > 0) {
                    String areaId = options1Items.get(options1).getCityList().get(options2).getAreaList().get(options3).
                            getArea_id();
                    LogUtil.d("devtag", "area_id " + area_id);
                    area_id = id + "," + city_id + "," + areaId;
                } else {
                    area_id = id + "," + city_id;
                }
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);

                tv_active_place.setText(tx);
                // The city name is kept so ChooseLocationActivity can be opened for it.
                city = options2Items.get(options1).get(options2);
            }
        })
                .setLayoutRes(R.layout.choose_place_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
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

        // All three lists are filled by now, because the picker only opens after is_load is set.
        mOptionsPickerView.setPicker(options1Items, options2Items, options3Items);//添加数据源
        mOptionsPickerView.show();
    }

    private void initCityData() {
        // Whatever Util.getDb returns is cast to an ArrayList of ProvinceBean.
        ArrayList<ProvinceBean> provinceBeanList = (ArrayList<ProvinceBean>) Util.getDb();
        options1Items = provinceBeanList;
        for (int i = 0; i < provinceBeanList.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < provinceBeanList.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = provinceBeanList.get(i).getCityList().get(c).getCityname();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // showPickerView builds area_id by checking the real area list, not this
                // placeholder, so a placeholder city never adds an area id.
                if (provinceBeanList.get(i).getCityList().get(c).getAreaList() == null
                        || provinceBeanList.get(i).getCityList().get(c).getAreaList().size() == 0) {//如果无地区数据，添加空字符串，使三个选项长度一致
                    City_AreaList.add("");
                } else {
                    for (int j = 0; j < provinceBeanList.get(i).getCityList().get(c).getAreaList().size(); j++) {//该城市对应地区所有数据
                        String AreaName = provinceBeanList.get(i).getCityList().get(c).getAreaList().get(j).
                                getArea_name();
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
        // The message goes through the main looper, so is_load becomes true on the main thread
        // only after every list is filled.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    private void initSystemPickerView() {
        // The option list must be filled before setPicker. It is filled once per onCreate, so the
        // picker holds nine formats.
        getSystemData();
        systemPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = system.get(options1);
                tv_match_system.setText(tx);
                // competition_system stays null unless a format is picked.
                competition_system = tx;
            }
        })
                .setLayoutRes(R.layout.choose_place_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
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

        systemPickerView.setPicker(system);//添加数据源
    }

    /**
     * Adds nine entries, from 3 to 11 players.
     */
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
        // Cancelled results are ignored, and every field keeps its earlier value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 封面图片选择结果回调
                    selectBanner = PictureSelector.obtainMultipleResult(data);
                    // Single selection mode means index 0 is the only pick. The compressed path is
                    // used because compress(true) was requested.
                    active_banner = selectBanner.get(0).getCompressPath();
                    upLoadBanner();
                    break;
                case 2:// 图片选择结果回调
                    // selectList now holds only the new batch, while the grid keeps showing
                    // onlineList until the batch succeeds.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    pd.setMessage("正在上传，请稍等");
                    pd.setCancelable(false);
                    pd.show();
                    upLoadImg(selectList);
                    break;
                case 10000:// 定位结果回调
                    // place may be null. The label changes only when place is non-empty.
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
                    team_name = data.getStringExtra("team_name");
                    team_logo = data.getStringExtra("team_logo");
                    tv_home_team_name.setText(team_name);
                    // The default_team image is shown when no logo is available.
                    BitmapCache.display(team_logo,iv_home_team_logo,R.mipmap.default_team);
                    break;
                case 10002:
                    target_team_name = data.getStringExtra("team_name");
                    target_team_logo = data.getStringExtra("team_logo");
                    tv_away_team_name.setText(target_team_name);
                    BitmapCache.display(target_team_logo,iv_away_team_logo,R.mipmap.default_team);
                    break;

            }
        }
    }

    /**
     * The upload goes to the bucket named in shared preferences, at the path Util.getUpLoadPath
     * builds from the local file. On success, onAction2 works out the remote URL from the same
     * local path and updates the cover and banner on the UI thread. onAction3 does nothing, so
     * banner keeps its previous value on failure.
     */
    private void upLoadBanner() {
        PutObjectSamples samples = new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(context,
                "bucketName"), Util.getUpLoadPath(active_banner), active_banner);
        samples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {

            @Override
            public void onAction2() {
                final String picUrl = Util.getAliPic(context, active_banner);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapCache.display(picUrl, iv_banner);
                        banner = picUrl;
                    }
                });
            }

            @Override
            public void onAction3() {
            }
        });
    }

    private void upLoadImg(final List<LocalMedia> selectList) {
        // Each call starts a fresh batch, so URLs from an unfinished earlier batch are dropped.
        uploadList.clear();
        upload_num = 0;
        String[] files = new String[selectList.size()];
        for (int i = 0; i < selectList.size(); i++) {
            // Pictures without a compressed path are removed from the batch. The i-- makes the
            // loop re-read the index the next item has shifted into.
            if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                files[i] = selectList.get(i).getCompressPath();
                // The remote URL is worked out before the upload starts, so uploadList keeps
                // selection order whatever order the uploads finish in.
                final String pic_url = Util.getAliPic(context, files[i]);
                uploadList.add(pic_url);
                PutObjectSamples samples = new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(context, "bucketName"), Util.getUpLoadPath(files[i]), files[i]);
                samples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {

                    @Override
                    public void onAction2() {
                        upload_num++;
                        LogUtil.d("devtag", "path " + uploadList.size());
                        LogUtil.d("devtag", "imgPath.size() " + selectList.size());
                        LogUtil.d("devtag", "upload_num " + upload_num);
                        // The batch completes when the success count reaches the batch size. For
                        // example, with 3 pictures, the third success moves them into the grid and
                        // their URLs into urlList. If one fails, the count never reaches 3 and
                        // none of that batch is kept.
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
                            // urlList and onlineList grow by the same batch in the same order, so
                            // grid positions match urlList indices.
                            urlList.addAll(uploadList);
                        }

                    }

                    @Override
                    public void onAction3() {
                        LogUtil.d("devtag", "upload_Failure");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any single failure closes the dialog and shows a toast. Other
                                // uploads in the batch still run, but their URLs are not added.
                                pd.dismiss();
                                ToastUtil.showShortToast(context, "图片上传失败，请重新上传！");
                            }
                        });

                    }
                });

            } else {
                selectList.remove(i--);
            }
        }
        // With no usable picture, no callback will ever close the dialog, so it is closed here.
        if (selectList.isEmpty()) {
            pd.dismiss();
        }
    }

    private void addMatch() {
        // Fields never set go out as null (banner, live_time, logos, area_id, competition_system).
        // The text fields go out as empty strings at worst.
        mHttp.addMatch(title, start_time, banner, area_id, place_name, place, place_lat,
                place_lng, sponsor, desc, images, has_live,live_time, team_logo, team_name, target_team_logo, target_team_name, competition_system,
                field_order, stage, new FLHttpListener() {
                    @Override
                    public void onHttpDone(JSONObject result) throws JSONException {
                        LogUtil.d(TAG, "addMatch");
                        try {

                            // The reply's data field is a DES-encrypted JSON string. It is
                            // decrypted and parsed, and a code of "200" means success.
                            String data = result.getString("data");
                            data = DES.decryptDES(data);
                            LogUtil.d(TAG, "data:" + data);
                            JSONObject objA = new JSONObject(data);
                            String code = objA.getString("code");
                            String message = "";
                            if (code.equals("200")) {
                                JSONObject infoObj = objA.getJSONObject("info");
                                // id and live_id are optional in the reply. If they are absent,
                                // schedule_id stays 0 and live_id keeps its previous value, null
                                // at first.
                                if (!infoObj.isNull("id")) {
                                    schedule_id = infoObj.getInt("id");
                                }
                                if (!infoObj.isNull("live_id")) {
                                    live_id =String.valueOf( infoObj.getInt("live_id"));
                                }
                                Intent intent = new Intent(context, MatchScheduleDetailsActivity.class);
                                intent.putExtra("is_create",true);
                                intent.putExtra("url", "https://m.matchapp.example/schedule/" + schedule_id);
                                intent.putExtra("schedule_id", schedule_id);
                                intent.putExtra("team_name",team_name);
                                intent.putExtra("target_team_name",target_team_name);
                                intent.putExtra("start_time",start_time);
                                intent.putExtra("has_live",has_live);
                                intent.putExtra("live_id",live_id);
                                // The refresh event lets HomeEvent subscribers reload after a
                                // match is created.
                                HomeEvent homeEvent = new HomeEvent();
                                homeEvent .setRefresh(true);
                                EventBus.getDefault().post(homeEvent);
                                startActivity(intent);
                                // Finishing after starting the detail screen means Back does not
                                // return to the filled form.
                                finish();
                            } else {
                                message = objA.getString("message");
                                closeProgressDialog();
                                ToastUtil.showLongToast(context, message);

                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed and other exceptions are swallowed, so
                            // the user sees nothing in those cases.
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onHttpErr(String err) {
                        // On a network error the form stays as it was, so the user can tap add
                        // again.
                        ToastUtil.showLongToast(context, "网络错误");
                    }
                });
    }

    @Override
    public void onItemClick(int position, View v) {

    }

    @Override
    public void onDelete(int position) {
        // Removes the URL at the same grid position, so a deleted picture is not submitted.
        urlList.remove(position);
    }

    /**
     * left_num decides whether choosing live is allowed without buying.
     */
    private void getVideoLeft() {
        // Besides updating the counter, the reply sets has_live to 1 when sessions are available
        // and live is already checked. This is how a purchase started from the live dialog takes
        // effect.
        mHttp.getVideoLeft(new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "getVideoLeft");
                try {

                    String data = result.getString("data");
                    data = DES.decryptDES(data);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    String code = objA.getString("code");
                    String message = "";
                    if (code.equals("200")) {

                        JSONObject infoObj = objA.getJSONObject("info");

                        if (!infoObj.isNull("left_num")) {
                            left_num = infoObj.getInt("left_num");
                            tv_left_num.setText(left_num + "");
                            if (left_num > 0 && rb_live.isChecked()) {
                                has_live = 1;
                            }
                        }
                    } else {
                        message = objA.getString("message");
                        // On a non-200 code the server's message is shown as a toast.
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, message);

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


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_no_live:
                has_live = 0;
                rl_live_time.setVisibility(View.GONE);
                break;
            case R.id.rb_live:
                rl_live_time.setVisibility(View.VISIBLE);
                // With no live sessions left, has_live is not set here. It becomes 1 when a
                // purchase brings sessions (the getVideoLeft reply sets it); a cancel sets it to 0
                // and checks no-live.
                if (left_num == 0) {
                    // The dialog offers cancel on the left button and buy on the right.
                    final NoticeDialog noticeDialog = ProgressDialogUtil.createNoticeDialog(context, "购买直播",
                            "您可使用直播场次不足，\n是否前往购买？", "取消", "确定",
                            false);
                    noticeDialog.setListener(new NoticeDialog.OnSubClickListener() {
                        @Override
                        public void onLeftBtn() {
                            rb_no_live.setChecked(true);
                            has_live =0;
                        }

                        @Override
                        public void onRightBtn() {
                            Intent intent = new Intent(context, BuyLiveActivity.class);
                            intent.putExtra("is_create_active", true);
                            // onActivityResult has no case for request code 0. The new session
                            // count arrives instead when a HomeEvent with isGetVideoLeft triggers
                            // getVideoLeft.
                            startActivityForResult(intent, 0);

                        }
                    });
                } else {
                    // With sessions left, live can be chosen directly and the time row stays
                    // visible.
                    has_live = 1;
                }
                break;
        }

    }

    @Subscribe
    public void onEventMainThread(HomeEvent event) {
        if (event.isGetVideoLeft()) {
            getVideoLeft();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the registration in onCreate. Clearing the handler drops a pending
        // load message, so is_load is not set once the activity is gone.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
