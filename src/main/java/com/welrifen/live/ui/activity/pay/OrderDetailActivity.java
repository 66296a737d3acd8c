/*
 * Shows one order fetched by id and lets the user pay for it or cancel it. onCreate injects the
 * views, reads the intent extras and starts the detail request. The request callback decrypts the
 * response with DES, fills the views and stores the order number, name, count and payable price in
 * fields. The pay button copies those fields into the intent for OnlinePayActivity, so they are
 * null until a detail response has set them. A successful cancel, or an OK result from payment,
 * closes this screen.
 */
package com.welrifen.live.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.bean.GoodsListBean;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.dialog.NoticeDialog;
import com.welrifen.live.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private static final String TAG = "OrderDetailActivity";
	
	/**
	 * Read from the intent, defaulting to 1 when the extra is absent; used by both the detail
	 * request and the cancel request.
	 */
	private int order_id;
	
	@ViewInject(R.id.ll_action)
	private LinearLayout ll_action;
	@ViewInject(R.id.ll_operate)
	private LinearLayout ll_operate;
	
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.btn_pay)
	private Button btn_pay;
	
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.tv_create_time)
	private TextView tv_create_time;
	@ViewInject(R.id.tv_operate_time)
	private TextView tv_operate_time;
	@ViewInject(R.id.tv_operate)
	private TextView tv_operate;
	
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_count)
	private TextView tv_count;
	
	@ViewInject(R.id.tv_origin)
	private TextView tv_origin;
	@ViewInject(R.id.tv_discount)
	private TextView tv_discount;
	@ViewInject(R.id.tv_reality)
	private TextView tv_reality;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	@ViewInject(R.id.left_res)
	private ImageView left_res;
	
    /**
     * Receives every parsed goods item, but only the first one is displayed; it is never cleared,
     * so a repeated request would append to it.
     */
    private ArrayList<GoodsListBean> goodsListBean = new ArrayList<GoodsListBean>();
    
    /**
     * These four values are set only from a successful detail response and are forwarded unchanged
     * to the payment screen.
     */
    private String order_number;
    private String order_name;
    private String order_count;
    private String order_price;
    
    /**
     * Not used on this screen except to pass it on to OnlinePayActivity.
     */
    private boolean is_create_active;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		// Injection has to run before bindListener, which sets listeners on the injected view
		// fields.
		initView();
		initData();
		bindListener();
		
	}
	
	private void initView() {
		ViewUtils.inject(this);
	}
	
	private void initData() {
		order_id = this.getIntent().getIntExtra("order_id", 1);
		is_create_active = this.getIntent().getBooleanExtra("is_create_active", false);
		
		LogUtil.d("futao", "is_create_active "+is_create_active);
		
		this.getOrderDetail(order_id);
	}
	
	private void bindListener() {
		
		left_res.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish();
			}
		});
		
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OnlinePayActivity.class);
				intent.putExtra("order_number", order_number);
				intent.putExtra("order_name", order_name);
				intent.putExtra("order_count", order_count);
				intent.putExtra("order_price", order_price);
				intent.putExtra("is_create_active", is_create_active);
				// Uses request code 1, but onActivityResult checks only the result code.
				startActivityForResult(intent, 1);
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button only dismisses the dialog; the right button sends the cancel
				// request for the current order_id.
				ProgressDialogUtil.createNoticeDialog(context, "取消订单", "确定取消订单？", "取消", "确定", false)
					.setListener(new NoticeDialog.OnSubClickListener() {
						@Override
						public void onRightBtn() {
							cancelOrder(order_id);
						}

						@Override
						public void onLeftBtn() {
							
						}
					});
			}
		});
		
	}
	
	
	private void getOrderDetail(int order_id) {

		mHttp.getOrderDetail(order_id, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result)
					throws org.json.JSONException {

				LogUtil.d(TAG, "getOrderDetail");
				try {
					// The "data" string holds DES-encrypted JSON with a "code", a "message" and an
					// "info" object.
					String json = result.getString("data");
					String data = DES.decryptDES(json);
					LogUtil.d(TAG, "data:" + data);
					JSONObject objA = new JSONObject(data);
					String code = objA.getString("code");
					// The code is compared as the string "200"; any other value shows the server's
					// "message" in a toast.
					if (code.equals("200")) {
						JSONObject infoObj = objA.getJSONObject("info");
						JSONArray myMatchArray = infoObj.getJSONArray("goods_list");
				        for (int i = 0; i < myMatchArray.length(); i++) {
				          JSONObject obj = myMatchArray.getJSONObject(i);
				          GoodsListBean n = Parser.parseGoodsListBean(obj);
				          goodsListBean.add(n);
				        }
				        // Only item 0 is shown; an empty goods_list makes get(0) throw, and the
				        // generic catch swallows that, so the remaining views stay unfilled.
				        order_name = goodsListBean.get(0).getName();
				        tv_name.setText(order_name);
				        tv_price.setText(goodsListBean.get(0).getPrice());
				        order_count = String.valueOf(goodsListBean.get(0).getCount());
				        tv_count.setText("x" + order_count);
				        
				        
						// Each section and key is optional; isNull is true both for a missing key
						// and for JSON null, so those views and fields keep their previous values.
						if (!infoObj.isNull("price")){
							JSONObject price = infoObj.getJSONObject("price");
							if (!price.isNull("origin")){
								String origin = price.getString("origin");
								tv_origin.setText(origin);
							}
							
							if (!price.isNull("discount")){
								String discount = price.getString("discount");
								tv_discount.setText(discount);
							}

							if (!price.isNull("reality")){
								// The "reality" amount is what is sent to the payment screen as
								// order_price.
								order_price = price.getString("reality");
								tv_reality.setText(order_price);
							}

						}
						
						if (!infoObj.isNull("detail")){
							JSONObject detail = infoObj.getJSONObject("detail");
							if (!detail.isNull("number")){
								order_number = detail.getString("number");
								tv_number.setText(order_number);
							}

							if (!detail.isNull("create_time")){
								String create_time = detail.getString("create_time");
								tv_create_time.setText(create_time);
							}
							
							if (!detail.isNull("operate_time")){
								String operate_time = detail.getString("operate_time");
								tv_operate_time.setText(operate_time);
							}
							
							if (!detail.isNull("status")){
								// Status 1 (pending payment) shows the pay/cancel row. Status 2
								// (cancelled) and status 4 (completed) show the time row with a
								// matching label. Any other value, such as 3, sets an empty status
								// text and leaves visibility unchanged.
								int type= detail.getInt("status");
								String status = "";
								if (type == 1){
									status = "待支付";
									ll_action.setVisibility(View.VISIBLE);
									ll_operate.setVisibility(View.GONE);
								} else if (type == 2){
									status = "已取消";
									ll_action.setVisibility(View.GONE);
									ll_operate.setVisibility(View.VISIBLE);
									tv_operate.setText("操作时间:");
								} else if (type == 4){
									status = "已完成";
									ll_action.setVisibility(View.GONE);
									ll_operate.setVisibility(View.VISIBLE);
									tv_operate.setText("支付完成时间:");
								}
								tv_status.setText(status);
							}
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
	
	
	private void cancelOrder(int order_id) {

		mHttp.cancelOrder(order_id, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result)
					throws org.json.JSONException {

				LogUtil.d(TAG, "cancelOrder");
				try {
					String json = result.getString("data");
					String data = DES.decryptDES(json);
					LogUtil.d(TAG, "data:" + data);
					JSONObject objA = new JSONObject(data);
					String code = objA.getString("code");
					if (code.equals("200")) {
						// Closes without calling setResult, so the caller gets no RESULT_OK for a
						// cancellation.
						OrderDetailActivity.this.finish();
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful payment passes RESULT_OK on to this screen's caller and closes the detail
		// page, since it would now be out of date.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
