/*
 * Lets the user type feedback of at most 1000 characters and send it. initView sets the layout and
 * injects the annotated views, and bindListener then uses those views, so the two must run in that
 * order. The send button trims the text and posts it only if something is left. The reply is
 * decrypted: on code "200" a toast confirms and the screen closes, otherwise the server message is
 * shown. A text watcher keeps the remaining-character counter in step with the input and cuts any
 * overflow.
 */
package com.welrifen.live.ui.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

public class FeedBackActivity extends BaseActivity {
	private static final String TAG = "FeedBackActivity";
	@ViewInject(R.id.left_res)
	private ImageView backButton;
	@ViewInject(R.id.editText)
	private EditText editText;
	@ViewInject(R.id.limit)
	private TextView limit;
	@ViewInject(R.id.right_txt)
	private TextView post;

	/**
	 * Maximum length of the feedback text. number holds num minus the current length, e.g. 1000 -
	 * 250 = 750 shown in limit.
	 */
	private int num = 1000;
	private int number = 0;

	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		bindListener();
	}

	protected void initView() {
		setContentView(R.layout.activity_feed_back);

		ViewUtils.inject(this);
	}

	protected void initData() {

	}

	protected void bindListener() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});

		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				value = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(value)) {
					postFeedBack(value);
				} else {
					ToastUtil.showShortToast(context, "请输入反馈内容");
				}

			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can compare its length against num.
				temp = s;
			}

			@SuppressLint("SetTextI18n")
			@Override
			public void afterTextChanged(Editable s) {
				number = num - s.length();
				limit.setText("" + number);
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// Trim input that exceeds the character limit
				if (!TextUtils.isEmpty(temp)) {
					if (temp.length() > num) {
						// Removes the single character just before the cursor, e.g. typing at the
						// end of a 1000-character text gives length 1001 and deletes range
						// 1000..1001. setText then runs this watcher again on the shortened text,
						// which recounts limit as 0.
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionStart;
						editText.setText(s);
						editText.setSelection(tempSelection);
					}
				}
			}
		});

	}

	private void postFeedBack(String value) {
		// The dialog opened here is closed on every outcome below: success, error code, parse
		// failure, other exception and network error.
		showProgressDialog(context, false, true);
		mHttp.postFeedBack(value, new FLHttpListener() {

			@Override
			public void onHttpDone(JSONObject result) throws JSONException {
				LogUtil.d(TAG, "postFeedBack");
				try {
					// This endpoint keeps its encrypted payload under lowercase "data" and is
					// decrypted with decryptDES, unlike the user-list reply.
					String json = result.getString("data");
					String data = DES.decryptDES(json);
					LogUtil.d(TAG, "data:" + data);
					JSONObject objA = new JSONObject(data);
					if (objA.getString("code").equals("200")) {
						ToastUtil.showShortToast(context, "意见反馈提交成功");
						FeedBackActivity.this.finish();
					} else {
						String error = objA.getString("message");
						ToastUtil.showLongToast(context, error);
					}
					closeProgressDialog();

				} catch (JSONException e) {
					e.printStackTrace();
					closeProgressDialog();
					ToastUtil.showLongToast(context, "网络错误");
				} catch (Exception e) {
					closeProgressDialog();
					ToastUtil.showLongToast(context, "网络错误");
				}
			}

			@Override
			public void onHttpErr(String err) {
				closeProgressDialog();
				ToastUtil.showLongToast(context, "网络错误");
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
