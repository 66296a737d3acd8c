/*
 * Home screen that lists the schedules for one date, shows how many live sessions remain, and
 * links to the profile, QR scan, help, purchase and schedule-creation screens. On creation it
 * injects views, loads today's list (date formatted as yyyy-MM-dd) and the remaining count, and
 * reloads the list whenever a date is picked in DateView or the list is pulled to refresh. List
 * responses arrive as an encoded "DATA" string that is decoded, parsed into LiveListBean items and
 * put into the list the adapter shares. A HomeEvent received over EventBus can move the date,
 * change the title or refetch the count. Pressing back twice within two seconds closes every
 * activity.
 */
package com.welrifen.live.ui.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.LiveListAdapter;
import com.welrifen.live.bean.DateBean;
import com.welrifen.live.bean.LiveListBean;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.code.QRcodeCaptureActivity;
import com.welrifen.live.ui.activity.my.HelpActivity;
import com.welrifen.live.ui.activity.my.MyActivity;
import com.welrifen.live.ui.activity.pay.BuyLiveActivity;
import com.welrifen.live.ui.activity.schedule.CreateActiveScheduleActivity;
import com.welrifen.live.ui.activity.schedule.CreateMatchScheduleActivity;
import com.welrifen.live.ui.dialog.ChooseCreateTypeDialog;
import com.welrifen.live.utils.DateUtils;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.UIUtils;
import com.welrifen.live.view.date.DateView;
import com.welrifen.live.xlist.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class HomeActivity extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = "HomeActivity";

    @ViewInject(R.id.left_res)
    private ImageView left_res;// 左边按钮
    @ViewInject(R.id.right_res)
    private ImageView right_res;// 右边按钮
    @ViewInject(R.id.tips_res)
    private ImageView tips_res;
    @ViewInject(R.id.center_txt)
    private TextView center_txt;// 标题

    @ViewInject(R.id.ll_help)
    private LinearLayout ll_help;
    @ViewInject(R.id.tv_left_num)
    private TextView tv_left_num;
    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;
    @ViewInject(R.id.rl_no_data)
    private RelativeLayout rl_no_data;

    private DateView mDateView;
    private ChooseCreateTypeDialog mChooseCreateTypeDialog;

    private String title;
    private String time;

    /**
     * Set to true in onResume; until then the back key takes the default path in dispatchKeyEvent.
     */
    private boolean is_finish = false;
    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * it.
     */
    private long exitTime = 0;

    private int left_num = 0;

    private XListView mListView;
    private LiveListAdapter mLiveListAdapter;
    /**
     * The same list object is handed to the adapter, so clearing or adding here and calling
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<LiveListBean> liveListBean = new ArrayList<>();
    private String dataFormate = "yyyy-MM-dd";

    /**
     * initView must come after setContentView and before initData and bindListener, since both use
     * the views it injects and the DateView it finds. The EventBus registration is undone in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
        context = this;
        initView();
        initData();
        bindListener();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface",
            "JavascriptInterface"})
    protected void initView() {
        // Fills every @ViewInject field from the layout set just above.
        ViewUtils.inject(this);

        mDateView = (DateView) findViewById(R.id.date_view);
        mListView = (XListView) findViewById(R.id.mListView);

        // Only pull-to-refresh is enabled; pulling up to load more is off.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setXListViewListener(this);
        mLiveListAdapter = new LiveListAdapter(context, liveListBean);
        mListView.setAdapter(mLiveListAdapter);
    }

    protected void initData() {
        // The "live_data" preference is removed every time this screen is created.
        SharedPreferencesUtils.removeSharedPreferences(context, "live_data");
        title = this.getIntent().getStringExtra("title");
        // Today's date, also used by later refreshes until a date is picked or an event supplies
        // one.
        time = DateUtils.getCurrDate(dataFormate);
        mDateView.getData(time);
        // The request uses the picked date directly, and time is stored afterwards so later
        // pull-to-refresh calls reload that same date.
        mDateView.setOnSelectListener(new DateView.OnSelectListener() {
            @Override
            public void onSelected(DateBean date) {
                getHomeList2(date.date, true);
                time = date.date;
            }
        });
        // Loads today's list with refresh on, then fetches the remaining-session count separately.
        getHomeList2(time, true);
        getVideoLeft();

        center_txt.setText(title);
    }

    protected void bindListener() {
        left_res.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, MyActivity.class);
                startActivity(intent);
            }
        });
        right_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QRcodeCaptureActivity.class);
                // Starts the scanner with request code 10100.
                startActivityForResult(intent, 10100);
            }
        });
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpActivity.class);
                startActivity(intent);
            }
        });
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BuyLiveActivity.class);
                startActivity(intent);
            }
        });
        tips_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseCreateTypeDialog = new ChooseCreateTypeDialog(context, R.style.Dialog_Fullscreen2, new ChooseCreateTypeDialog.OnTypeClickListener() {
                    @Override
                    public void OnTypeClick(int type) {
                        // Type 1 opens CreateActiveScheduleActivity; any other value opens
                        // CreateMatchScheduleActivity.
                        startActivity(new Intent(context, type == 1 ? CreateActiveScheduleActivity.class : CreateMatchScheduleActivity.class));
                    }
                });
                mChooseCreateTypeDialog.show();
            }
        });
    }

    /**
     * 退出
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // First back press at 10000 ms: 10000 - 0 > 2000, so a toast shows and exitTime becomes
        // 10000. A second press at 11500 ms gives 1500, which is not over 2000, so every activity
        // is destroyed. A press after more than 2000 ms shows the toast again. The back down event
        // handled here returns true and never reaches super.
        boolean flag = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && is_finish) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showShortToast(context, R.string.activity_home_exit_tip);
                exitTime = System.currentTimeMillis();
            } else {
                mApp.destoryAllActivity();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables the double-back exit once the screen has been shown.
        is_finish = true;
    }

    private void getHomeList(String time, final boolean isRefresh) {
        mHttp.getHomeList(time, new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "getLiveList");
                try {
                    if (isRefresh) {
                        liveListBean.clear();
                    }
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        if (!infoObj.isNull("schedule_list")) {
                            JSONArray myMatchArray = infoObj.getJSONArray("schedule_list");
                            for (int i = 0; i < myMatchArray.length(); i++) {
                                JSONObject obj = myMatchArray.getJSONObject(i);
                                LiveListBean n = Parser.parseLiveListBean(obj);
                                liveListBean.add(n);
                            }
                            if (liveListBean != null && liveListBean.size() > 0) {
                                UIUtils.setNoData(false, mListView, rl_no_data);
                            } else {
                                UIUtils.setNoData(true, mListView, rl_no_data);
                            }
                            mLiveListAdapter.notifyDataSetChanged();
                            mListView.stopRefresh();
                        }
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
     * With isRefresh the list is cleared and the adapter told at once, so old rows disappear
     * before the reply arrives. Without it, new items are appended after the existing ones. A
     * reply whose code is not "200" only shows its message and leaves the list as it is.
     */
    private void getHomeList2(String time, final boolean isRefresh) {
        mHttp.getHomeList2(HomeActivity.this, time, new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "getHomeList2");
                try {
                    if (isRefresh) {
                        liveListBean.clear();
                        mLiveListAdapter.notifyDataSetChanged();
                    }
                    // The reply carries the payload under the uppercase key "DATA" and decodes it
                    // with DES.decryptDES2, which also needs the context.
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        if (!infoObj.isNull("schedule_list")) {
                            JSONArray myMatchArray = infoObj.getJSONArray("schedule_list");
                            for (int i = 0; i < myMatchArray.length(); i++) {
                                JSONObject obj = myMatchArray.getJSONObject(i);
                                LiveListBean n = Parser.parseLiveListBean(obj);
                                liveListBean.add(n);
                            }
                            // Shows the no-data layout instead of the list when nothing has been
                            // loaded, and stops the refresh indicator only once items have been
                            // processed.
                            if (liveListBean != null && liveListBean.size() > 0) {
                                UIUtils.setNoData(false, mListView, rl_no_data);
                            } else {
                                UIUtils.setNoData(true, mListView, rl_no_data);
                            }
                            mLiveListAdapter.notifyDataSetChanged();
                            mListView.stopRefresh();
                        }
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
                // Stops the pull-to-refresh indicator so it does not keep spinning after a failed
                // request.
                mListView.stopRefresh();
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * Reads the payload from the lowercase "data" key and decodes it with DES.decryptDES, the
     * variant that takes no context.
     */
    private void getVideoLeft() {
        mHttp.getVideoLeft(new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "getVideoLeft");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        if (!infoObj.isNull("left_num")) {
                            left_num = infoObj.getInt("left_num");
                            // For left_num 3 the label reads "还有3场直播可用". If the field is absent,
                            // both the label and left_num keep their previous values.
                            tv_left_num.setText("还有" + left_num + "场直播可用");
                        }
                    } else {
                        String error = objA.getString("message");
                        // A non-200 reply also closes any progress dialog opened through
                        // BaseActivity before showing the server message.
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
     * ThreadMode.MAIN delivers the event on the UI thread, so the views can be changed here. Each
     * flag of the event is handled on its own, so one event can refresh the dates, set the title
     * and refetch the count together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        if (event.isRefresh()) {
            // Without a time in the event, the date view is rebuilt around the current time.
            if (event.getTime() != null) {
                time = event.getTime();
            }
            mDateView.getData(time);
        }
        if (event.getTitle() != null) {
            center_txt.setText(event.getTitle());
        }
        if (event.isGetVideoLeft()) {
            getVideoLeft();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that EventBus no longer delivers events to this
        // screen once it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Pull-to-refresh reloads the stored date and replaces the list.
     */
    @Override
    public void onRefresh() {
        getHomeList2(time, true);
    }

    /**
     * Reloads the same date without clearing, so the reply is appended to the rows already shown.
     */
    @Override
    public void onLoadMore() {
        getHomeList2(time, false);
    }
}
