/*
 * Lets the user choose a quantity of goods, shows the server's pricing for that quantity, and
 * places an order. Every quantity change, whether typed or made with the minus and plus icons,
 * updates currentCount and calls getGoodsOrder. Its decrypted response fills the price, name and
 * discount fields. The order button calls createOrder with the current count, and the returned
 * order_id opens OrderDetailActivity for a result. An OK result from that screen is passed back to
 * this screen's caller, and this screen closes. is_create_active from the starting intent is
 * forwarded unchanged to the detail screen.
 */
package com.welrifen.live.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyLiveActivity extends BaseActivity {
	private static final String TAG = "BuyLiveActivity";

	@ViewInject(R.id.left_res)
	private ImageView left_res;
	@ViewInject(R.id.iv_minus)
	private ImageView iv_minus;
	@ViewInject(R.id.iv_add)
	private ImageView iv_add;
	@ViewInject(R.id.btn_order)
	private Button btn_order;

	@ViewInject(R.id.tv_total_count)
	private TextView tv_total_count;
	@ViewInject(R.id.ed_num)
	private EditText ed_num;

	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_goods_name)
	private TextView tv_goods_name;
	@ViewInject(R.id.tv_origin_price)
	private TextView tv_origin_price;
	@ViewInject(R.id.tv_discount_role)
	private TextView tv_discount_role;
	@ViewInject(R.id.tv_discount_price)
	private TextView tv_discount_price;
	@ViewInject(R.id.tv_reality_price)
	private TextView tv_reality_price;
	
	/**
	 * Quantity in use, starting at 1; the icons keep it between 1 and 999.
	 */
	private int currentCount = 1;
	private boolean is_create_active;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_live);
		initView();
		initData();
		bindListener();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		is_create_active = getIntent().getBooleanExtra("is_create_active", false);
		LogUtil.d("devtag", "is_create_active " + is_create_active);
		// Fetches pricing for the starting quantity of 1 before the user changes anything.
		getGoodsOrder(currentCount);
		// Puts the cursor at index 1, so the field must already hold at least one character when
		// this runs.
		ed_num.setSelection(1);
	}

	private void bindListener() {
		left_res.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ed_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A lone "0" is replaced with "1". setText fires this watcher again with "1", and
				// that second pass updates the count and requests prices, so this pass returns
				// early.
				if (s.toString().trim().equals("0")) {
					ed_num.setText("1");
					ed_num.setSelection(1);
					return;
				}
				// Keeps the cursor at the end after every change, including text set by the icons.
				ed_num.setSelection(s.length());
				// An emptied field counts as a quantity of 1 for pricing, while the field itself
				// stays empty.
				if (s.toString().trim().equals("")) {
					currentCount = 1;
				} else {
					currentCount = Integer.parseInt(s.toString().trim());
				}
				getGoodsOrder(currentCount);
				tv_total_count.setText("共" + currentCount + "件商品");
			}
		});
		iv_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At 1 the count stays 1, but the field is still rewritten and prices are
				// requested again.
				if (currentCount > 1) {
					currentCount -= 1;
				}
				// setText also triggers the text watcher, which requests prices for the same
				// count, so each tap sends two getGoodsOrder requests.
				ed_num.setText("" + currentCount + "");
				tv_total_count.setText("共" + currentCount + "件商品");
				getGoodsOrder(currentCount);

			}
		});
		iv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At 999 a tap leaves the count unchanged.
				if (currentCount < 999) {
					currentCount += 1;
				}
				ed_num.setText("" + currentCount + "");
				tv_total_count.setText("共" + currentCount + "件商品");
				getGoodsOrder(currentCount);

			}
		});
		btn_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createOrder(currentCount);
			}
		});
	}

	private void getGoodsOrder(int count) {
		mHttp.getGoodsOrder(1, count, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "getLiveDetail");
				try {
					String json = result.getString("data");
					String data = DES.decryptDES(json);
					LogUtil.d(TAG, "data:" + data);
					JSONObject dataObj = new JSONObject(data);
					if (dataObj.getString("code").equals("200")) {
						JSONObject infoObj = dataObj.getJSONObject("info");
						// Each view is updated only when its key is present and non-null, so a
						// missing key leaves that view's previous text.
						if (!infoObj.isNull("price")) {
							String price = infoObj.getString("price");
							tv_price.setText(price);
						}
						if (!infoObj.isNull("goods_name")) {
							String goods_name = infoObj.getString("goods_name");
							tv_goods_name.setText(goods_name);
						}
						if (!infoObj.isNull("origin_price_string")) {
							String origin_price_string = infoObj.getString("origin_price_string");
							tv_origin_price.setText(origin_price_string);
						}
						if (!infoObj.isNull("discount_role")) {
							String discount_role = infoObj.getString("discount_role");
							tv_discount_role.setText(discount_role);
						}
						if (!infoObj.isNull("discount_price_string")) {
							String discount_price_string = infoObj.getString("discount_price_string");
							tv_discount_price.setText(discount_price_string);
						}
						if (!infoObj.isNull("reality_price_string")) {
							String reality_price_string = infoObj.getString("reality_price_string");
							tv_reality_price.setText(reality_price_string);
						}

					} else {
						dataObj.getString("message");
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

	private void createOrder(int count) {
		mHttp.createOrder(1, count, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "getLiveDetail");
				try {
					String json = result.getString("data");
					String data = DES.decryptDES(json);
					LogUtil.d(TAG, "data:" + data);
					JSONObject dataObj = new JSONObject(data);
					if (dataObj.getString("code").equals("200")) {
						JSONObject infoObj = dataObj.getJSONObject("info");
						// Without an order_id in the response, no detail screen opens.
						if (!infoObj.isNull("order_id")) {
							int order_id = infoObj.getInt("order_id");
							Intent intent = new Intent(context, OrderDetailActivity.class);
							intent.putExtra("order_id", order_id);
							intent.putExtra("is_create_active", is_create_active);
							// onActivityResult ignores request code 1; only the result code
							// matters.
							startActivityForResult(intent, 1);
						}
					} else {
						dataObj.getString("message");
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
		// -1 is Activity.RESULT_OK. A successful result from the detail screen is forwarded to
		// this screen's caller, and this screen closes.
		if (resultCode == -1) {
			setResult(-1);
			finish();
		}
	}
}
