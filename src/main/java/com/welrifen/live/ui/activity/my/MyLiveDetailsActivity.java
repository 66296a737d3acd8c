/*
 * Lists the user's live records in a pull-to-refresh list, ten per page. A refresh resets page to
 * 1 and replaces the list, while a load-more raises page first and appends. Each reply's data
 * string is decrypted with DES.decryptDES and parsed into LiveDetailsBean items in liveListBean,
 * the same list the adapter holds. The has_next flag decides whether load-more stays enabled.
 * Failed load-more requests step page back, so the next load-more asks for the same page again.
 */
package com.welrifen.live.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.MyLiveDetailsAdapter;
import com.welrifen.live.bean.LiveDetailsBean;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.UIUtils;
import com.welrifen.live.xlist.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLiveDetailsActivity extends BaseActivity implements XListView.IXListViewListener{
    private static final String TAG = "MyLiveDetailsActivity";
    @ViewInject(R.id.left_res)
    private ImageView left_res;

    @ViewInject(R.id.listView)
    private XListView listView;

    private MyLiveDetailsAdapter myLiveDetailsAdapter;

    /**
     * The 1-based page of the latest request; onLoadMore raises it before sending, and failures
     * lower it again.
     */
    private int page = 1;
    /**
     * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<LiveDetailsBean> liveListBean = new ArrayList<>();

    @ViewInject(R.id.rl_no_data)
    private RelativeLayout rl_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live_details);
        initView();
        initData();
        bindListener();
    }

    protected void initView() {
        ViewUtils.inject(this);

        // Load-more starts disabled and is switched on only when a reply reports has_next as true.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setXListViewListener(this);

        myLiveDetailsAdapter = new MyLiveDetailsAdapter(context,liveListBean);
        listView.setAdapter(myLiveDetailsAdapter);

    }

    protected void initData() {
        // The first load counts as a refresh, so it starts from an empty list.
        getRecordList(true);
    }

    protected void bindListener() {
        //点击返回
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLiveDetailsActivity.this.finish();
            }
        });
    }

    private void getRecordList(final boolean isRefresh){
        // The page size is fixed at 10 items.
        mHttp.getRecordList(page, 10, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "getScheduleList");
                listView.stopRefresh();
                listView.stopLoadMore();
                try {
                    // A refresh clears the list as soon as any reply arrives, before its code is
                    // checked, so an error reply leaves the list empty; a transport error keeps
                    // the old rows.
                    if(isRefresh){
                        liveListBean.clear();
                        myLiveDetailsAdapter.notifyDataSetChanged();
                    }

                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        boolean isNext = false;
                        // A missing has_next is read as no further pages.
                        if (!infoObj.isNull("has_next")) {
                            isNext = infoObj.getBoolean("has_next");
                        }
                        if (!infoObj.isNull("list")) {
                            JSONArray myMatchArray = infoObj.getJSONArray("list");
                            for (int i = 0; i < myMatchArray.length(); i++) {
                                JSONObject obj = myMatchArray.getJSONObject(i);
                                LiveDetailsBean n = Parser.parseLiveDetailsBean(obj);
                                liveListBean.add(n);
                            }

                            // An empty result swaps the list for the no-data view.
                            if (liveListBean != null && liveListBean.size() > 0) {
                                UIUtils.setNoData(false, listView, rl_no_data);
                            } else {
                                UIUtils.setNoData(true, listView, rl_no_data);
                            }

                            myLiveDetailsAdapter.notifyDataSetChanged();
                            listView.stopRefresh();
                            listView.setPullLoadEnable(isNext);

                        }

                    } else {
                        String error = objA.getString("message");
                        closeProgressDialog();
                        // Undoes the increment from onLoadMore so the failed page is requested
                        // again; page never drops below 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(context, "网络错误");
                } catch (Exception e) {
                    ToastUtil.showLongToast(context, "网络错误");
                }
            }

            @Override
            public void onHttpErr(String err) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (page > 1) {
                    page = page - 1;
                }
                ToastUtil.showLongToast(context,"网络错误");
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getRecordList(true);
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        getRecordList(false);
    }
}
