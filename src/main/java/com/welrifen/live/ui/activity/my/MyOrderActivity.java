/*
 * Shows the user's orders as swipeable pages under a tab strip, and closes when the back icon is
 * tapped. onCreate inflates the layout, then initView injects the views and links the pager, its
 * fragment adapter and the strip. initData is empty, and bindListener runs after injection so that
 * the back icon field is already set.
 */
package com.welrifen.live.ui.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.welrifen.live.R;
import com.welrifen.live.adapter.MyOrderFragmentPagerAdapter;
import com.welrifen.live.ui.fragment.BaseFragmentActivity;
import com.welrifen.live.view.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyOrderActivity extends BaseFragmentActivity {
	private final String TAG = getClass().getSimpleName();
	
	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private MyOrderFragmentPagerAdapter mMyOrderFragmentPagerAdapter;
	
	@ViewInject(R.id.left_res)
	private ImageView left_res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initView();
		initData();
		bindListener();
	}
		
	protected void initView() {
		ViewUtils.inject(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets the support fragment manager, so each order page is a fragment that
		// belongs to this activity.
		mMyOrderFragmentPagerAdapter = new MyOrderFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mMyOrderFragmentPagerAdapter);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not rebuild those fragments.
		viewPager.setOffscreenPageLimit(3);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Tabs stretch to share the strip's width evenly, and background resource 0 plus a
		// transparent divider leave no per-tab background or separators.
		pagerSlidingTabStrip.setShouldExpand(true);
		pagerSlidingTabStrip.setTabBackground(0);
		pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
		// The strip takes its tabs and page count from the pager, so the pager must already have
		// its adapter at this point.
		pagerSlidingTabStrip.setViewPager(viewPager);
		pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);
		
	}
	
	protected void initData() {

	}
	
	protected void bindListener() {
		left_res.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
