/*
 * Lets the user pick a place for a schedule. Each change to the search text sends the text and the
 * city to the search endpoint in Constants, fills placeBeanList from "results" and refreshes the
 * adapter. Tapping a result returns its name, lng and lat with RESULT_OK. The add-location button
 * returns only the typed text as "place". The city comes from an Intent extra and falls back to
 * "北京". Pull-to-refresh and load-more are turned off, so the XListView callbacks are empty.
 */
package com.welrifen.live.ui.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.adapter.ChooseLocationAdapter;
import com.welrifen.live.bean.PlaceBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.welrifen.live.xlist.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLocationActivity extends BaseActivity implements XListView.IXListViewListener{
    private static final String TAG = "ChooseLocationActivity";
    @ViewInject(R.id.listView)
    private XListView lv_search;

    @ViewInject(R.id.search)
    private EditText editSearch;

    @ViewInject(R.id.cancel)
    private TextView cancel;
    @ViewInject(R.id.tv_add_location)
    private TextView tv_add_location;//添加地点
    private ChooseLocationAdapter chooseLocationAdapter;
    /**
     * These start as empty strings and are returned as they are when no result row sets them.
     */
    private String place="";
    private String city="";
    private String place_lat="";
    private String place_lng="";

    /**
     * The same list is given to the adapter in initView and is only cleared and refilled, never
     * replaced, so notifyDataSetChanged shows the new contents.
     */
    private List<PlaceBean> placeBeanList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        setContentView(R.layout.activity_choose_location);
        ViewUtils.inject(this);
        editSearch.setHint("搜索地点");
        // Both pull gestures are off, so onRefresh and onLoadMore are never needed.
        lv_search.setPullLoadEnable(false);
        lv_search.setPullRefreshEnable(false);
        lv_search.stopLoadMore();
        lv_search.stopRefresh();
        chooseLocationAdapter = new ChooseLocationAdapter(context,placeBeanList);
        lv_search.setAdapter(chooseLocationAdapter);
        lv_search.setXListViewListener(this);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLocationItemClick(position);
            }
        });
    }
    private void initData() {
        city=getIntent().getStringExtra("city");
        // Used when the extra is missing or empty.
        if(TextUtil.isEmpty(city)){
            city="北京";
        }
    }

    private void bindListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(ChooseLocationActivity.this);
                ChooseLocationActivity.this.finish();
            }
        });
        tv_add_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "place" is returned here, so the caller gets null for the "place_lng" and
                // "place_lat" extras.
                place=editSearch.getText().toString();
                Util.hideKeyBoard(ChooseLocationActivity.this);
                Intent intent=new Intent();
                intent.putExtra("place",place);
                setResult(RESULT_OK,intent);
                ChooseLocationActivity.this.finish();
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                   // Sends one request per text change; stale replies are dropped later in
                   // onSuccess.
                   sendPost(charSequence.toString(),city);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void sendPost(final String place,String city) {
        LogUtil.d(TAG, "place:" + place);
        // 查询参数需编码，避免特殊字符破坏请求
        String encodedPlace = place;
        String encodedCity = city;
        // If encoding throws, the raw strings are used in the URL.
        try {
            encodedPlace = URLEncoder.encode(place, "UTF-8");
            encodedCity = URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String path = Constants.BAIDU_FUZZY_SEARCH;
        // "**" in the template is replaced with the encoded place and "##" with the encoded city;
        // for example "a b" becomes "a+b".
        final String myPath = path.replace("**", encodedPlace).replace("##", encodedCity);
        LogUtil.d(TAG, "path: " + myPath);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, myPath, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtil.d(TAG, "fail");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtil.d(TAG, "arg0::" + arg0.result);
                // Replies for text the user has since changed are ignored. Typing "a" and then
                // "ab" sends two requests, and if the reply for "a" arrives last it returns here.
                if (!place.equals(editSearch.getText().toString())) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(arg0.result);
                    // Cleared before any checks, so a missing status or a status other than "0"
                    // leaves the list empty after notifyDataSetChanged.
                    placeBeanList.clear();
                    if (!root.isNull("status")) {
                        String status = root.getString("status");
                        if (status.equals("0")) {//获取数据
                            if (!root.isNull("results")) {
                                JSONArray myMatchArray = root.getJSONArray("results");
                                // An empty results array shows "搜索无结果" and leaves the list empty.
                                if (myMatchArray.length() == 0) {
                                    ToastUtil.showShortToast(context, "搜索无结果");
                                } else {
                                    for (int i = 0; i < myMatchArray.length(); i++) {
                                        JSONObject obj = myMatchArray.getJSONObject(i);
                                        PlaceBean placeBean = Parser.parsePlaceBean(obj);
                                        placeBeanList.add(placeBean);
                                    }
                                }
                            }
                        } else {
                            placeBeanList.clear();
                        }
                    }
                    chooseLocationAdapter.notifyDataSetChanged();
                    LogUtil.d(TAG, "placeBeanList:" + placeBeanList.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Refreshes the adapter with whatever rows were added before the parse error.
                    chooseLocationAdapter.notifyDataSetChanged();
                    ToastUtil.showLongToast(context, "网络错误");
                } catch (Exception e) {
                    chooseLocationAdapter.notifyDataSetChanged();
                    ToastUtil.showLongToast(context, "网络错误");
                }
            }
        });
    }

    private void onLocationItemClick(int position) {
        // With an empty list, the place and coordinates from earlier are returned unchanged.
        if(placeBeanList!=null&&placeBeanList.size()>0){
            // The data index is the list position minus 2, so position 2 maps to placeBeanList[0]
            // and position 4 to index 2.
            place=placeBeanList.get(position-2).getName();
            place_lng=placeBeanList.get(position-2).getLng();
            place_lat=placeBeanList.get(position-2).getLat();
        }
        Util.hideKeyBoard(this);
        Intent intent=new Intent();
        intent.putExtra("place",place);
        intent.putExtra("place_lng",place_lng);
        intent.putExtra("place_lat",place_lat);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
