/*
 * Shows an order's name, count and price taken from the starting intent, and pays for it through
 * Alipay. Tapping confirm calls appAlipay, which requests a payment string for order_number,
 * decrypts the response and passes that string to the inherited alipay method. The four alipay
 * callbacks override BasePayActivity, and only alipaySuccess acts here. It posts a HomeEvent, then
 * either returns RESULT_OK to the caller or jumps to the home screen, depending on
 * is_create_active.
 */
package com.welrifen.live.ui.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.pay.BasePayActivity;
import com.welrifen.live.pay.PayResult;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePayActivity extends BasePayActivity {
	private static final String TAG = "OnlinePayActivity";
	
	@ViewInject(R.id.left_res)
	private ImageView left_res;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	@ViewInject(R.id.tv_count)
	private TextView tv_count;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	/**
	 * Identifies the order in the payment request; the other three extras are only displayed as
	 * text.
	 */
	private String order_number;
	private String order_name;
	private String order_count;
	private String order_price;
	private boolean is_create_active;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay);
		initView();
		initData();
		bindListener();
	}

	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		order_number = getIntent().getStringExtra("order_number");
		order_name = getIntent().getStringExtra("order_name");
		order_count = getIntent().getStringExtra("order_count");
		order_price = getIntent().getStringExtra("order_price");
		// The default is the field's own value, which is still false because nothing has assigned
		// it yet.
		is_create_active = getIntent().getBooleanExtra("is_create_active", is_create_active);
		LogUtil.d("devtag", "is_create_active " + is_create_active);
		
		tv_price.setText(order_price);
		tv_name.setText(order_name);
		tv_count.setText("共" + order_count + "场");
		btn_confirm.setText("确认支付" + order_price);
	}

	private void bindListener() {
		left_res.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appAlipay();
			}
		});
	}
	
	@Override
	protected void alipayConfirm(PayResult payResult) {
	
	}

	@Override
	protected void alipayCancel(PayResult payResult) {
	
	}
	
	@Override
	protected void alipayFail(PayResult payResult) {
		
	}

	@Override
	protected void alipaySuccess(PayResult payResult) {
		// The event is posted to the default EventBus before either exit path, so subscribers
		// receive it in both cases.
		HomeEvent homeEvent = new HomeEvent();
		homeEvent.setGetVideoLeft(true);
		EventBus.getDefault().post(homeEvent);
		// When is_create_active is true, RESULT_OK (-1) goes back to whichever screen started this
		// one for a result; otherwise the app goes straight to the home screen.
		if (is_create_active) {
			setResult(-1);
			finish();			
		} else {
			Util.jumpToHomeActivity(context);
		}
	}
	
	private void appAlipay() {
		mHttp.appAlipay(order_number, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "appAlipay");
				try {
					String json = result.getString("data");
					String data = DES.decryptDES(json);
					LogUtil.d(TAG, "data:" + data);
					JSONObject dataObj = new JSONObject(data);
					if (dataObj.getString("code").equals("200")) {
						JSONObject infoObj = dataObj.getJSONObject("info");
						// The payment string is read from info.string; if it is absent or null, no
						// payment starts and the user sees nothing.
						if (!infoObj.isNull("string")) {
							String string = infoObj.getString("string");
							alipay(string);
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
}
