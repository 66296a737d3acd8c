/*
 * Lists the user's schedule entries in a pull-to-refresh list, fetched ten at a time and shown
 * through MyScheduleAdapter. page holds the page to request. onRefresh and a HomeEvent asking for
 * a refresh reset it to 1 and replace the list, while onLoadMore increments it and appends. Each
 * response's data field is decrypted with DES.decryptDES and parsed as JSON, and has_next decides
 * whether loading more stays enabled. The activity registers on the default EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.welrifen.live.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.MyScheduleAdapter;
import com.welrifen.live.bean.LiveListBean;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.UIUtils;
import com.welrifen.live.xlist.XListView;
import com.welrifen.live.xlist.XListView.IXListViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScheduleActivity extends BaseActivity implements IXListViewListener {
	private static final String TAG = "MyScheduleActivity";

	@ViewInject(R.id.left_res)
	private ImageView left_res;
	@ViewInject(R.id.listView)
	private XListView listView;
	private MyScheduleAdapter myScheduleAdapter;
	@ViewInject(R.id.rl_no_data)
	private RelativeLayout rl_no_data;
	/**
	 * 1-based page of the current request; it is decremented again when a load-more request fails.
	 */
	private int page = 1;
	/**
	 * The adapter renders this same list, so it is cleared and filled in place rather than
	 * replaced.
	 */
	private ArrayList<LiveListBean> liveListBean = new ArrayList<LiveListBean>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_schedule);
		EventBus.getDefault().register(this);
		initView();
		initData();
		bindListener();
	}

	protected void initView() {
		ViewUtils.inject(this);
		// Loading more starts disabled and is switched on only when a response reports has_next.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setXListViewListener(this);
		myScheduleAdapter = new MyScheduleAdapter(context, liveListBean);
		listView.setAdapter(myScheduleAdapter);
	}

	protected void initData() {
		getScheduleList(true);
	}

	protected void bindListener() {
		left_res.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * When isRefresh is true, the current entries are dropped before the response is added; when
	 * false, the response is appended to them.
	 */
	private void getScheduleList(final boolean isRefresh) {
		mHttp.getScheduleList(page, 10, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "getScheduleList");
				// Both indicators are stopped first, so the header and footer reset whatever the
				// response holds.
				listView.stopRefresh();
				listView.stopLoadMore();
				try {
					if (isRefresh) {
						liveListBean.clear();
						// Notifying right after the clear keeps the adapter in step with the empty
						// list even if parsing below throws.
						myScheduleAdapter.notifyDataSetChanged();
					}
					String json = result.getString("data");
					String data = DES.decryptDES(json);
					LogUtil.d(TAG, "data:" + data);
					JSONObject dataObj = new JSONObject(data);
					// Only a code of "200" counts as success; any other code closes the progress
					// dialog and shows the message field as a toast.
					if (dataObj.getString("code").equals("200")) {
						JSONObject infoObj = dataObj.getJSONObject("info");
						boolean isNext = false;
						// has_next stays false when it is absent or null, which leaves loading
						// more switched off.
						if (!infoObj.isNull("has_next")) {
							isNext = infoObj.getBoolean("has_next");
						}
						if (!infoObj.isNull("list")) {
							JSONArray myMatchArray = infoObj.getJSONArray("list");
							for (int i = 0; i < myMatchArray.length(); i++) {
								JSONObject obj = myMatchArray.getJSONObject(i);
								LiveListBean bean = Parser.parseLiveListBean(obj);
								liveListBean.add(bean);
							}
							// The empty view depends on the whole accumulated list, not on this
							// page. For example, an empty page 2 after ten entries on page 1 still
							// shows the list.
							if (liveListBean != null && liveListBean.size() > 0) {
								UIUtils.setNoData(false, listView, rl_no_data);
							} else {
								UIUtils.setNoData(true, listView, rl_no_data);
							}
							myScheduleAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.setPullLoadEnable(isNext);
						}
					} else {
						String error = dataObj.getString("message");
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
				listView.stopRefresh();
				listView.stopLoadMore();
				// Undoes onLoadMore's increment so the next attempt asks for the same page again;
				// page never drops below 1.
				if (page > 1) {
					page--;
				}
				ToastUtil.showLongToast(context, "网络错误");
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		getScheduleList(true);
	}

	@Override
	public void onLoadMore() {
		page++;
		getScheduleList(false);
	}

	@Subscribe
	public void onEventMainThread(HomeEvent event) {
		// Only events flagged for refresh reload the list, and they always start from page 1.
		if (event.isRefreshActive()) {
			page = 1;
			getScheduleList(true);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
