/*
 * Shows a help menu whose rows each open LiveWebViewActivity on a fixed help page passed as the
 * "url" extra, and the back icon closes the screen.
 */
package com.welrifen.live.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrifen.live.R;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.web.LiveWebViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HelpActivity extends BaseActivity {

	private static final String TAG = "HelpActivity";

	@ViewInject(R.id.left_res)
	private ImageView left_res;

	@ViewInject(R.id.rl_help1)
	private RelativeLayout rl_help1;

	@ViewInject(R.id.rl_help5)
	private RelativeLayout rl_help5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// context is set before the listeners are created because their Intents use it as the
		// source.
		context = this;
		initView();
		initData();
		bindListener();
	}

	protected void initView() {
		// Must run after setContentView in onCreate so the annotated fields are bound before
		// bindListener attaches listeners to them.
		ViewUtils.inject(this);
	}

	protected void initData() {
	}

	protected void bindListener() {
		left_res.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击左上角返回键，退出
				HelpActivity.this.finish();
			}
		});
		rl_help1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LiveWebViewActivity.class);
				// The two rows differ only in the page address put under the "url" extra.
				intent.putExtra("url",
						"https://m.helpdesk.example/webapps/livemanage/pages/help4.html?");
				startActivity(intent);
			}
		});
		rl_help5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LiveWebViewActivity.class);
				intent.putExtra("url",
						"https://m.helpdesk.example/webapps/livemanage/pages/help7.html?");
				startActivity(intent);
			}
		});

	}

}
