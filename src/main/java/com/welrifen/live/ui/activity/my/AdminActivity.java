/*
 * Shows the company's user entries in a ListView. onCreate binds the views, attaches an
 * AdminAdapter to the shared mAdminBeans list, then initData requests the users for
 * Constants.company_id. The response callback decrypts and parses the reply, appends one AdminBean
 * per entry to that same list and tells the adapter to redraw, so the list and adapter must be set
 * up before the request is sent. The back icon closes the screen.
 */
package com.welrifen.live.ui.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.AdminAdapter;
import com.welrifen.live.bean.AdminBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AdminActivity";
	private ImageView left_res;
	private TextView tv_name, tv_user_name, tv_phone, tv_juese, tv_email;
	private ListView lv_admins;
	private AdminAdapter adminAdapter;

	/**
	 * Backing list shared with the adapter. The response callback only appends to it and never
	 * clears it, so each successful request adds its entries after any already shown.
	 */
	private ArrayList<AdminBean> mAdminBeans = new ArrayList<AdminBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin);
		left_res = (ImageView) findViewById(R.id.left_res);
		left_res.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		lv_admins = (ListView) findViewById(R.id.lv_admins);
		// The adapter wraps the same list instance that the callback fills, so
		// notifyDataSetChanged alone is enough to show new rows.
		adminAdapter = new AdminAdapter(this, mAdminBeans);
		lv_admins.setAdapter(adminAdapter);
		initData();
	}

	private void initData() {
		companyUserList(AdminActivity.this, Constants.company_id);
	}

	private void companyUserList(final Context context, final String company_id) {
		mHttp.companyUserList(context, company_id, new FLHttpListener() {
			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				try {
					String json = result.getString("DATA");
					// The reply carries its payload as an encrypted string under "DATA". It is
					// decrypted into JSON text holding code, info and message.
					String data = DES.decryptDES2(context, json);
					LogUtil.d(TAG, "data:" + data);
					JSONObject objA = new JSONObject(data);
					// Only code "200" counts as success. Any other code shows the server's message
					// as a toast and leaves the list unchanged.
					if (objA.getString("code").equals("200")) {
						JSONArray myMatchArray = objA.getJSONArray("info");
						for (int i = 0; i < myMatchArray.length(); i++) {
							JSONObject obj = myMatchArray.getJSONObject(i);
							AdminBean n = Parser.parseAdminBean(obj);
							mAdminBeans.add(n);
						}
						adminAdapter.notifyDataSetChanged();
					} else {
						String error = objA.getString("message");
						ToastUtil.showLongToast(AdminActivity.this.context, error);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}

			@Override
			public void onHttpErr(String err) {
				ToastUtil.showLongToast(AdminActivity.this.context, "网络错误");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		default:
			break;
		}
	}

}
