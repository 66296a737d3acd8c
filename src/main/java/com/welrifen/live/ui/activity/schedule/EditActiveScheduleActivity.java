/*
 * Edits an existing activity schedule: it loads the schedule named by the intent's "schedule_id",
 * fills the form, lets the user change banner, gallery images, start time, region, map location
 * and live-stream option, and sends everything back in one edit request. Every server reply
 * carries a DES-encrypted "data" string that is decrypted and parsed as JSON, where code "200"
 * means success and anything else shows "message" as a toast. Images are uploaded to object
 * storage first, and only their remote URLs (banner, urlList) are submitted. The region picker's
 * lists are built on a background thread, and the picker opens only after the handler flips
 * is_load on the main thread. Switching the live option queries remaining sessions, usage and
 * deletion on the server, and EventBus HomeEvents both trigger and receive refreshes.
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
 * Serves as its own grid item listener and radio group listener; context and mHttp are inherited,
 * since neither is declared here.
 */
public class EditActiveScheduleActivity extends BaseActivity implements GridImageAdapter.OnItemClickListener,RadioGroup.OnCheckedChangeListener{

    private static final String TAG = "EditActiveScheduleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_active_schedule);

        // Registration must precede any HomeEvent that should reach onEventMainThread, and it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        context = this;
        // Order matters: initView injects the views that initData writes to and bindListener
        // attaches to, so it must run first.
        initView();
        initData();
        bindListener();
    }

    private GridImageAdapter adapter;
    /**
     * Opens the multi-image gallery with request code 2. The selection limit is what is left of
     * the cap, for example 20 - 5 existing URLs = 15 more images.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(EditActiveScheduleActivity.this).openGallery(PictureMimeType.ofImage()).
                    imageSpanCount(4).maxSelectNum(maxSelectNum - urlList.size()).minSelectNum(1)
                    .compress(true).selectionMode(PictureConfig.MULTIPLE).forResult(2);
        }
    };
    @ViewInject(R.id.btn_add_active)
    private Button btn_add_active;
    @ViewInject(R.id.center_txt)
    private TextView center_txt;
    @ViewInject(R.id.ed_active_name)
    private EditText ed_active_name;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    @ViewInject(R.id.left_res)
    private ImageView left_res;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_active_place)
    private TextView tv_active_place;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.edt_intro)
    private EditText edt_intro;
    @ViewInject(R.id.tv_limit)
    private TextView tv_limit;
    @ViewInject(R.id.ed_field_name)
    private EditText ed_field_name;
    @ViewInject(R.id.rl_gps)
    private RelativeLayout rl_gps;
    @ViewInject(R.id.tv_gps_place)
    private TextView tv_gps_place;
    @ViewInject(R.id.ed_sponsor_name)
    private EditText ed_sponsor_name;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rb_no_live)
    private RadioButton rb_no_live;
    @ViewInject(R.id.rb_live)
    private RadioButton rb_live;
    @ViewInject(R.id.rl_live_time)
    private RelativeLayout rl_live_time;
    @ViewInject(R.id.tv_live_time)
    private TextView tv_live_time;
    @ViewInject(R.id.tv_left_num)
    private TextView tv_left_num;

    /**
     * Passed back into the banner picker so the previously chosen banner appears preselected.
     */
    private List<LocalMedia> selectBanner = new ArrayList<>();
    private String active_banner;
    private TimePickerView pvTime;
    private TimePickerView liveTime;
    private OptionsPickerView mOptionsPickerView;
    /**
     * The three lists are parallel and indexed by province, then city, then area. All are filled
     * by initCityData and read by the options picker.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Defaults to empty strings, so a schedule with no location still submits non-null place
     * values until updateUI or the location result replaces them.
     */
    private String place = "", place_lng = "", place_lat = "";
    private String city;
    /**
     * Static, so the value is shared by every instance. initData resets it and the handler sets it
     * once the city lists are built, and it gates opening the region picker.
     */
    private static boolean is_load = false;
    private static final int MSG_LOAD_SUCCESS = 1;
    private ProgressDialog pd;
    private int maxSelectNum = 20;
    /**
     * onlineList is what the grid displays and urlList holds the remote URLs that get submitted,
     * index for index. uploadList and upload_num track only the batch currently uploading.
     */
    private List<LocalMedia> onlineList = new ArrayList<>();
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    private List<String> uploadList = new ArrayList<>();
    private int upload_num;

    private int schedule_id;
    private ScheduleBean mScheduleBean;
    private String area_id;
    private String place_name;
    private String sponsor;
    private String desc;
    private String title, banner, start_time;
    private String images;
    /**
     * has_live mirrors whether the server schedule already has a live stream. choose_live is the
     * value actually sent by editActive.
     */
    private int has_live = 0;
    private int choose_live = 0;
    private String live_id, live_time;
    private int left_num;

    /**
     * The handler keeps only a weak reference, so a message still queued after the activity is
     * gone finds null and does nothing.
     */
    private final handler mHandler = new handler(this);
    private static class handler extends Handler {
        private final WeakReference<EditActiveScheduleActivity> mActivity;
        handler(EditActiveScheduleActivity activity) {
            mActivity = new WeakReference<EditActiveScheduleActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // MSG_LOAD_SUCCESS is posted from the background thread that builds the city lists, so
            // is_load is flipped on the main thread that reads it in the click listener.
            EditActiveScheduleActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_LOAD_SUCCESS:
                        is_load = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected void initView() {
        ViewUtils.inject(this);

        // Uses a three-column vertical grid for the gallery thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // Starts on the empty selectList. updateUI later swaps in onlineList, which all later
        // uploads append to.
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
        pd = new ProgressDialog(this);

        radioGroup.setOnCheckedChangeListener(this);
    }

    protected void initData() {
        // Defaults to 0 when the extra is missing, and that id is then sent to getActive and
        // editActive unchanged.
        schedule_id = getIntent().getIntExtra("schedule_id", 0);

        // Both requests are asynchronous, so left_num and the schedule fields can arrive in either
        // order.
        getVideoLeft();
        getActive();

        initTimePicker();
        initLiveTimePicker();

        center_txt.setText("编辑活动日程");
        tv_limit.setText("0/2000");
        btn_add_active.setText("提交");
        // The flag is static, so it is cleared here in case an earlier instance left it true
        // before this instance's city data exists.
        is_load = false;

        // Util.getDb and the list building run off the main thread. The result is only reported
        // through mHandler.
        new Thread(new Runnable() {
            @Override public void run() {
                initCityData();
            }
        }).start();
    }

    protected void bindListener() {
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks one image with request code 1, cropped freely but starting at 16:9 and
                // compressed, so onActivityResult can upload its compressed path.
                PictureSelector.create(EditActiveScheduleActivity.this).openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4).minSelectNum(1).enableCrop(true).freeStyleCropEnabled(true)
                        .showCropGrid(false).withAspectRatio(16, 9).
                        compress(true).minimumCompressSize(100).selectionMedia(selectBanner).selectionMode(PictureConfig.SINGLE)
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
                // Taps are ignored until initCityData has finished and the handler has set
                // is_load.
                if (is_load) {
                    showPickerView();
                }
            }
        });

        rl_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current city to the location chooser. Its result returns under request
                // code 10000 with place and coordinates.
                Intent intent = new Intent(context, ChooseLocationActivity.class);
                intent.putExtra("city", city);
                startActivityForResult(intent, 10000);
            }
        });

        edt_intro.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable editable) {
                // 0 + length is integer addition before string concatenation, so 35 characters
                // shows "35/2000".
                tv_limit.setText(0 + editable.length() + "/2000");
            }
        });

        btn_add_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the text fields are read at submit time. banner, area_id, coordinates,
                // start_time and live_time were already stored by the pickers, uploads or
                // updateUI.
                title = ed_active_name.getText().toString();
                place_name = ed_field_name.getText().toString();
                place = tv_gps_place.getText().toString();
                sponsor = ed_sponsor_name.getText().toString();
                desc = edt_intro.getText().toString();
                // images is urlList joined by Util.listToString, so it lists only images whose
                // upload finished or that came from the server.
                images = Util.listToString(urlList);

                // Only the name and start time are required; every other field may be submitted
                // empty.
                if (TextUtil.isEmpty(title)) {
                    ToastUtil.showShortToast(context, "请填写活动名称");
                    return;
                }
                if (TextUtil.isEmpty(start_time)) {
                    ToastUtil.showShortToast(context, "请填写开始时间");
                    return;
                }
                editActive();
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
     * Called from the getActive callback, and it does nothing when no "schedule" object was
     * returned. It copies server values into both the widgets and the fields that editActive
     * submits.
     */
    private  void updateUI() {
        if(mScheduleBean!=null){
            if(!TextUtil.isEmpty(mScheduleBean.getBanner())){
                banner = mScheduleBean.getBanner();
                BitmapCache.display(banner,iv_banner);
            }else{
                BitmapCache.display(R.mipmap.banner_default,iv_banner);
            }

            ed_active_name.setText(mScheduleBean.getTitle());
            // Places the cursor after the loaded title.
            ed_active_name.setSelection(mScheduleBean.getTitle().length());
            // The label shows week plus formatted date, while start_time keeps the raw server
            // string, which is submitted unchanged unless the picker is used.
            tv_start_time.setText(mScheduleBean.getWeek()+" "
                    + DateUtils.formatDate(mScheduleBean.getStart_time()));
            start_time = mScheduleBean.getStart_time();

            area_id = mScheduleBean.getArea_id();
            if(!TextUtil.isEmpty(mScheduleBean.getArea())){
                tv_active_place.setText(mScheduleBean.getArea());
            }
            if(!TextUtil.isEmpty(mScheduleBean.getPlace_name())){
                ed_field_name.setText(mScheduleBean.getPlace_name());
            }
            if(!TextUtil.isEmpty(mScheduleBean.getPlace())){
                tv_gps_place.setText(mScheduleBean.getPlace());
            }
            // The coordinates are copied even when they are empty or null, unlike the text fields
            // above, which are guarded.
            place_lng = mScheduleBean.getPlace_lng();
            place_lat = mScheduleBean.getPlace_lat();
            if(!TextUtil.isEmpty(mScheduleBean.getCity_name())){
                city = mScheduleBean.getCity_name();
            }

            if(!TextUtil.isEmpty(mScheduleBean.getSponsor())){
                ed_sponsor_name.setText(mScheduleBean.getSponsor());
            }
            if(!TextUtil.isEmpty(mScheduleBean.getDesc())){
                edt_intro.setText(mScheduleBean.getDesc());
            }

            if(!TextUtil.isEmpty(mScheduleBean.getLive_start_time())) {
                tv_live_time.setText(DateUtils.formatDate(mScheduleBean.getLive_start_time()));
                live_time = mScheduleBean.getLive_start_time();
            }
            // Each server image URL goes into urlList for submission and into onlineList for
            // display at the same index, which onDelete relies on. The URL serves as both path and
            // compress path.
            for(int i = 0; i< mScheduleBean.getImages().length();i++){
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
            adapter.setList(onlineList);
            adapter.notifyDataSetChanged();

            // has_live is set before a radio button is checked because checking fires
            // onCheckedChanged. With has_live = 1, checking rb_live skips the purchase branch and
            // sets choose_live to 1.
            has_live = mScheduleBean.getHas_live();
            if (has_live == 0) {
                rb_no_live.setChecked(true);
                choose_live = 0;
            }else {
                rb_live.setChecked(true);
                choose_live = 1;
            }

            if(!TextUtil.isEmpty(mScheduleBean.getLive_id())){
                live_id = mScheduleBean.getLive_id();
            }
        }
    }

    /**
     * Builds the start-time picker. On confirm it shows week plus time and stores the
     * DateUtils.getTime2 string as start_time.
     */
    private void initTimePicker(){
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the bounds below use 0 and 11 for the first and last
        // month of their years.
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 31);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date, View v) {//选中事件回调
                LogUtil.d("devtag", "选择时间 " + DateUtils.getTime2(date));
                tv_start_time.setText(DateUtils.getWeek(date) + " " + DateUtils.getTime2(date));
                start_time = DateUtils.getTime2(date);
            }
        }).setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.choose_time_layout, new CustomListener() {

                    // The custom layout's confirm button must call returnData itself; that is what
                    // fires onTimeSelect before the picker is dismissed.
                    @Override public void customLayout(View v) {
                        final TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {

                            @Override public void onClick(View view) {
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
     * Builds the live-time picker, whose earliest selectable moment is the current date. Its
     * selection is stored as live_time.
     */
    private void initLiveTimePicker(){
        Calendar startDate = Calendar.getInstance();
        // set(y, m, d) leaves the hour and minute fields as they are, so the lower bound stays at
        // the current time of day.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                startDate.get(Calendar.DATE));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 31);

        liveTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date, View v) {//选中事件回调
                LogUtil.d("devtag", "直播时间 " + DateUtils.getTime2(date));
                tv_live_time.setText(DateUtils.getTime2(date));
                live_time = DateUtils.getTime2(date);
            }
        })
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.choose_time_layout, new CustomListener() {

                    @Override public void customLayout(View v) {
                        final TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {

                            @Override public void onClick(View view) {
                                liveTime.returnData();
                                liveTime.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
    }

    /**
     * Builds a new picker on every tap from the lists that initCityData filled.
     */
    private void showPickerView() {
        mOptionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // area_id is a comma-joined id path. For example, province "11", city "1101" and
                // area "110101" give "11,1101,110101", and a city with no areas gives just
                // "11,1101".
                String id = options1Items.get(options1).getProvince_id();
                String city_id = options1Items.get(options1).getCityList().get(options2).getCityId();
                if(options1Items.get(options1).getCityList().get(options2).getAreaList() != null
                        && options1Items.get(options1)
                        .getCityList().get(options2).getAreaList().size()>0){
                    String areaId = options1Items.get(options1).getCityList().get(options2)
                            .getAreaList().get(options3).getArea_id();
                    LogUtil.d("devtag", "area_id " + area_id);
                    area_id = id+","+city_id+","+areaId;
                }else {
                    area_id = id+","+city_id;
                }

                // Cities without areas hold a single "" in options3Items, so the label becomes
                // province plus city, with nothing appended.
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                tv_active_place.setText(tx);
                // The city name is kept so the location chooser opens in the chosen city.
                city = options2Items.get(options1).get(options2);
            }
        })
                .setLayoutRes(R.layout.choose_place_layout, new CustomListener() {
                    @Override public void customLayout(View v) {
                        final TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                mOptionsPickerView.returnData();
                                mOptionsPickerView.dismiss();
                            }
                        });
                    }
                })
                .build();
        // The three lists must stay aligned, because the picker indexes options2Items[p] and
        // options3Items[p][c] with the same positions.
        mOptionsPickerView.setPicker(options1Items, options2Items, options3Items);//三级选择器
        mOptionsPickerView.show();
    }

    /**
     * Runs on a background thread. options1Items becomes the database list itself, and the name
     * lists are appended in the same province and city order.
     */
    private void initCityData(){
        ArrayList<ProvinceBean> provinceBeanList = (ArrayList<ProvinceBean>) Util.getDb();
        options1Items = provinceBeanList;
        for (int i = 0; i < provinceBeanList.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < provinceBeanList.get(i).getCityList().size(); c++) {
                String CityName = provinceBeanList.get(i).getCityList().get(c).getCityname();
                CityList.add(CityName);

                ArrayList<String> City_AreaList = new ArrayList<>();
                if (provinceBeanList.get(i).getCityList().get(c).getAreaList() == null
                        || provinceBeanList.get(i).getCityList().get(c).getAreaList().size() == 0) {
                    // The "" placeholder gives every city at least one area entry, so picker index
                    // 0 always exists.
                    City_AreaList.add("");
                } else {
                    for (int j = 0; j < provinceBeanList.get(i).getCityList().get(c).getAreaList().size(); j++) {
                        String AreaName = provinceBeanList.get(i).getCityList().get(c).getAreaList().get(j).getArea_name();
                        City_AreaList.add(AreaName);
                    }
                }
                Province_AreaList.add(City_AreaList);
            }

            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // Hands completion to the main thread, where the handler sets is_load.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    selectBanner = PictureSelector.obtainMultipleResult(data);
                    // Single-selection mode returns one item, and its compressed file is what gets
                    // uploaded.
                    active_banner = selectBanner.get(0).getCompressPath();
                    upLoadBanner();
                    break;
                case 2:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    pd.setMessage("正在上传，请稍等");
                    // The dialog cannot be cancelled, so it stays up until upLoadImg finishes the
                    // batch, hits a failure or finds nothing to upload.
                    pd.setCancelable(false);
                    pd.show();
                    upLoadImg(selectList);
                    break;
                case 10000:
                    // Coordinates are replaced only when the chooser returns them, so a null keeps
                    // the previous values. The label changes only for a non-empty place.
                    place = data.getStringExtra("place");
                    if(data.getStringExtra("place_lng")!=null) {
                        place_lng = data.getStringExtra("place_lng");
                    }
                    if(data.getStringExtra("place_lat")!=null) {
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
            }
        }
    }

    /**
     * Uploads the banner file asynchronously. On success the URL comes from Util.getAliPic and is
     * shown and stored in banner on the UI thread; on failure banner keeps its old value.
     */
    private void upLoadBanner() {
        PutObjectSamples putObjectSamples = new PutObjectSamples(context,
                SharedPreferencesUtils.getSharedPreferences(context, "bucketName"),
                Util.getUpLoadPath(active_banner), active_banner);

        putObjectSamples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
            @Override
            public void onAction2() {
                // 上传成功
                final String picUrl = Util.getAliPic(context, active_banner);
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        BitmapCache.display(picUrl, iv_banner);
                        banner = picUrl;
                    }
                });
            }

            @Override
            public void onAction3() {
                // 上传失败

            }
        });
    }

    /**
     * Starts one asynchronous upload per image. Each URL is computed up front into uploadList in
     * selection order, and the URLs and media are appended to urlList and onlineList only once the
     * success count equals the list size.
     */
    private void upLoadImg(final List<LocalMedia> selectList) {
        uploadList.clear();
        upload_num = 0;
        // Sized to the original count, and indexed by i, which the in-loop removal shifts.
        String[] files = new String[selectList.size()];

        for (int i = 0; i < selectList.size(); i++) {
            if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                files[i] = selectList.get(i).getCompressPath();

                String pic_url = Util.getAliPic(context, files[i]);
                uploadList.add(pic_url);
                PutObjectSamples putObjectSamples = new PutObjectSamples(context,
                        SharedPreferencesUtils.getSharedPreferences(context, "bucketName"),
                        Util.getUpLoadPath(files[i]), files[i]);

                putObjectSamples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
                    @Override
                    public void onAction2() {
                        // 上传成功
                        upload_num += 1;
                        LogUtil.d("devtag", "path " + uploadList.size());
                        LogUtil.d("devtag", "imgPath.size() " + selectList.size());
                        LogUtil.d("devtag", "upload_num " + upload_num);

                        // With three images, for example, the third success reaches upload_num ==
                        // 3 and completes the batch.
                        if (selectList.size() == upload_num) {
                            pd.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    onlineList.addAll(selectList);
                                    adapter.setList(onlineList);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            urlList.addAll(uploadList);
                        }
                    }

                    @Override
                    public void onAction3() {
                        // 上传失败
                        LogUtil.d("devtag", "upload_Failure");
                        // One failure dismisses the dialog. Because the success count can no
                        // longer reach the list size, nothing from that batch is added to
                        // onlineList or urlList.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                pd.dismiss();
                                ToastUtil.showShortToast(context, "图片上传失败，请重新上传！");

                            }
                        });
                    }
                });
            } else {
                // Drops items with no compressed path. Decrementing i makes the loop re-check the
                // element that shifted into this index.
                selectList.remove(i--);
            }
        }
        // When every item was dropped, no callback will ever dismiss the dialog, so it is
        // dismissed here.
        if (selectList.isEmpty()) {
            pd.dismiss();
        }
    }

    /**
     * Loads the schedule by id. updateUI runs on any "200" reply and is a no-op when the
     * "schedule" object is null.
     */
    private void getActive() {
        mHttp.getActive(schedule_id, new FLHttpListener() {
            @Override public void onHttpDone(JSONObject result)
                    throws JSONException {

                LogUtil.d(TAG, "getActive");
                try {
                    String json = result.getString("data");
                    // The outer reply only wraps an encrypted string, and the real JSON with code,
                    // message and info is inside it.
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    String code = objA.getString("code");
                    if(code.equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");

                        if(!infoObj.isNull("schedule")) {
                            JSONObject info = infoObj.getJSONObject("schedule");
                            mScheduleBean = Parser.parseScheduleBean(info);
                        }
                        updateUI();
                    }else{
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }


    /**
     * Sends every stored field. On "200" it posts a HomeEvent that asks for both a refresh and an
     * active-list refresh, then closes the screen.
     */
    private void editActive() {
        mHttp.editActive(schedule_id, title, start_time, banner, area_id, place_name,
                place, place_lat, place_lng, sponsor, desc, images, choose_live, live_time, new FLHttpListener() {
            @Override public void onHttpDone(JSONObject result)
                    throws JSONException {

                LogUtil.d(TAG, "editActive");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    String code = objA.getString("code");
                    if(code.equals("200")) {
                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        homeEvent.setRefreshActive(true);
                        EventBus.getDefault().post(homeEvent);

                        EditActiveScheduleActivity.this.finish();
                    }else{
                        String error = objA.getString("message");
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    @Override
    public void onItemClick(int position, View v) {

    }

    /**
     * Removes the URL at the same position the grid removed, which keeps urlList aligned with the
     * displayed list.
     */
    @Override
    public void onDelete(int position) {
        urlList.remove(position);
    }

    /**
     * Fetches the number of remaining live sessions into left_num and tv_left_num. It runs at
     * start, after deleteLive and on a HomeEvent with getVideoLeft set.
     */
    private void getVideoLeft() {
        mHttp.getVideoLeft(new FLHttpListener() {
            @Override public void onHttpDone(JSONObject result)
                    throws JSONException {

                LogUtil.d(TAG, "getVideoLeft");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    String code = objA.getString("code");
                    if(code.equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");

                        if(!infoObj.isNull("left_num")) {
                            left_num = infoObj.getInt("left_num");
                            tv_left_num.setText(left_num + "");
                            // If sessions remain and live is already selected, this ensures
                            // choose_live is 1 so the submit requests a live stream.
                            if(left_num > 0 && rb_live.isChecked()) {
                                choose_live = 1;
                            }
                        }
                    }else{
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * Asks whether the existing live stream was used and builds the confirm text from the answer;
     * it stays empty if "is_used" is absent. Cancel reselects live, and confirm deletes it.
     */
    private void checkIsUsed() {
        mHttp.checkIsUsed(live_id, new FLHttpListener() {
            @Override public void onHttpDone(JSONObject result)
                    throws JSONException {

                LogUtil.d(TAG, "checkIsUsed");
                boolean is_used;
                String content = "";
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    String code = objA.getString("code");
                    if(code.equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        if(!infoObj.isNull("is_used")) {
                            is_used = infoObj.getBoolean("is_used");
                            if(is_used) {
                                content = "您添加的直播已被使用，\n删除将不退还直播场次，\n确定删除直播？";
                            } else {
                                content = "您添加的直播未使用，\n删除将退还直播场次，\n确定删除直播？";
                            }
                        }

                        ProgressDialogUtil.createNoticeDialog(context, "删除直播", content, "取消", "确定", false).setListener(
                                new NoticeDialog.OnSubClickListener() {
                                    @Override public void onLeftBtn() {
                                        // Rechecking rb_live fires onCheckedChanged again.
                                        // has_live is still 1, so choose_live returns to 1 and no
                                        // purchase dialog appears.
                                        rb_live.setChecked(true);
                                    }

                                    @Override public void onRightBtn() {
                                        deleteLive();
                                    }
                                });
                    }else{
                        String error = objA.getString("message");
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * Deletes the live stream. On success it posts a refresh HomeEvent, sets has_live to 0 so
     * later toggles are treated as a new live, and reloads the session count.
     */
    private void deleteLive() {
        mHttp.deleteLive(live_id, new FLHttpListener() {
            @Override public void onHttpDone(JSONObject result)
                    throws JSONException {

                LogUtil.d(TAG, "deleteLive");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    String code = objA.getString("code");
                    if(code.equals("200")) {
                        HomeEvent homeEvent = new HomeEvent();
                        homeEvent.setRefresh(true);
                        EventBus.getDefault().post(homeEvent);
                        has_live = 0;
                        getVideoLeft();
                    }else{
                        String error = objA.getString("message");
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * Each radio change shows or hides the live-time row and decides choose_live. updateUI's
     * setChecked calls pass through here as well.
     */
    @Override public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_no_live:
                rl_live_time.setVisibility(View.GONE);
                choose_live = 0;
                // Switching off asks about deletion only when the schedule already has a live
                // stream. Otherwise it just sends choose_live = 0.
                if(has_live==1){//删除直播
                    checkIsUsed();

                }
                break;

            case R.id.rb_live:
                rl_live_time.setVisibility(View.VISIBLE);
                // An existing live keeps choose_live at 1. Without one, the value depends on
                // whether any sessions remain.
                choose_live = has_live;
                if(has_live==0){//获取场次

                    // With no sessions left, it offers a purchase. Cancel reverts to no-live,
                    // which does nothing more while has_live is 0, and confirm opens
                    // BuyLiveActivity with request code 0.
                    if(left_num==0) {
                        ProgressDialogUtil.createNoticeDialog(context, "购买直播", "您可使用直播场次不足，\n是否前往购买？",
                                "取消", "确定", false).setListener(new NoticeDialog.OnSubClickListener() {
                            @Override public void onLeftBtn() {
                                rb_no_live.setChecked(true);
                            }

                            @Override public void onRightBtn() {
                                Intent intent = new Intent(context, BuyLiveActivity.class);
                                intent.putExtra("is_create_active", true);
                                startActivityForResult(intent, 0);
                            }
                        });
                    }else{
                        choose_live = 1;
                    }
                }
                break;
        }
    }

    /**
     * Receives HomeEvents while registered. Only events with the getVideoLeft flag cause the
     * session count to reload.
     */
    @Subscribe
    public void onEventMainThread(HomeEvent event) {
        if(event.isGetVideoLeft()) {
            getVideoLeft();
        }
    }

    @Override protected void onDestroy() {
        // Unregisters before the activity is torn down, pairing with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
