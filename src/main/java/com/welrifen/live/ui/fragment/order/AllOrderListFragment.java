/*
 * Shows the user's orders of list type 0 in a pull-to-refresh list that loads pages of 10. A
 * refresh or a successful cancel resets page to 1 and clears the list. A load-more advances page
 * and appends to the list. Each response is DES-decrypted and parsed row by row through Parser
 * into mOrderListBeans, which backs the adapter, and its has_next value decides whether load-more
 * stays enabled. The adapter sends cancel taps back through onCancel.
 */
package com.welrifen.live.ui.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.OrderListAdapter;
import com.welrifen.live.bean.OrderListBean;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.fragment.BaseFragment;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.UIUtils;
import com.welrifen.live.xlist.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderListFragment extends BaseFragment implements XListView.IXListViewListener, OrderListAdapter.onClickListener {

    private final String TAG = this.getClass().getSimpleName();

    private XListView listView;
    
    private RelativeLayout rl_no_data;

    private OrderListAdapter mOrderListAdapter;

    /**
     * One-based page sent with each request. It is set before the request is made and stepped back
     * if the request fails.
     */
    private int page = 1;

    /**
     * This same instance is given to the adapter, so it is only cleared and appended in place,
     * never replaced.
     */
    private ArrayList<OrderListBean> mOrderListBeans = new ArrayList<OrderListBean>();

    public static AllOrderListFragment newInstance() {
        return new AllOrderListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_all_order, container, false);

        initView();

        initData();

        bindListener();

        return rootView;
    }

    @Override
    public void initView() {
        listView = (XListView) rootView.findViewById(R.id.list_view);
        rl_no_data=(RelativeLayout)rootView.findViewById(R.id.rl_no_data);
        // Load-more starts off and is turned on only by a response whose has_next is true.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setXListViewListener(this);
        mOrderListAdapter = new OrderListAdapter(context, mOrderListBeans);
        mOrderListAdapter.setListener(this);
        listView.setAdapter(mOrderListAdapter);

    }

    @Override
    public void initData() {
        // The first load uses page 1 without clearing, because the list is still empty.
        getOrderList(false);
    }

    @Override
    public void bindListener() {

    }

    private void getOrderList(boolean isRefresh) {

        // The first argument, 0, is the only value that differs from CompletedOrderListFragment
        // (4) and UnpaidOrderListFragment (1). The page size is fixed at 10.
        mHttp.getOrderList(0, page, 10, new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "getOrderList");
                listView.stopRefresh();
                listView.stopLoadMore();
                try {

                    // The list is cleared when the response arrives, not when the refresh starts,
                    // so old rows stay visible while waiting. If decryption or parsing then
                    // throws, the list stays empty.
                    if (isRefresh) {
                        mOrderListBeans.clear();
                        mOrderListAdapter.notifyDataSetChanged();
                    }

                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);

                    if (objA.getString("code").equals("200")) {

                        JSONObject infoObj = objA.getJSONObject("info");

                        boolean isNext = false;

                        // A missing or null has_next leaves isNext false, which ends paging.
                        if (!infoObj.isNull("has_next"))
                            isNext = infoObj.getBoolean("has_next");

                        JSONArray myMatchArray = infoObj.getJSONArray("list");

                        for (int i = 0; i < myMatchArray.length(); i++) {
                            JSONObject obj = myMatchArray.getJSONObject(i);
                            OrderListBean n = Parser
                                    .parseOrderListBean(obj);
                            mOrderListBeans.add(n);
                        }
                        // Tests the whole accumulated list, not just this page, so an empty later
                        // page keeps the existing rows and keeps the no-data view hidden.
                        if (mOrderListBeans!=null&&mOrderListBeans.size()>0) {
                            UIUtils.setNoData(false, listView, rl_no_data);
                        } else {
                            UIUtils.setNoData(true, listView, rl_no_data);
                        }
                        mOrderListAdapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        // Example: if page 2 returns has_next false, load-more is disabled and
                        // onLoadMore can no longer push page to 3.
                        listView.setPullLoadEnable(isNext);
                    } else {
                        String error = objA.getString("message");
                        ToastUtil.showLongToast(context, error);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {

                }

            }

            @Override
            public void onHttpErr(String err) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Undoes the increment from onLoadMore. A failed page 3 request returns page to 2,
                // so the next pull asks for page 3 again. The guard keeps page at 1 or above after
                // a failed refresh.
                if (page > 1) {
                    page--;
                }
                ToastUtil.showLongToast(context, "网络错误");
            }

        });
    }

    private void cancelOrder(int order_id) {

        mHttp.cancelOrder(order_id, new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "cancelOrder");
                try {

                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);

                    // On success the list reloads from page 1 with clearing, so the cancelled
                    // order's new state comes from the server.
                    if (objA.getString("code").equals("200")) {
                        page = 1;
                        getOrderList(true);
                    } else {
                        objA.getString("message");
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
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
    public void onRefresh() {
        page = 1;
        getOrderList(true);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request is sent. onHttpErr reverts it if the request fails.
        page++;
        getOrderList(false);
    }

    @Override
    public void onCancel(int order_id) {
        cancelOrder(order_id);
    }

}
