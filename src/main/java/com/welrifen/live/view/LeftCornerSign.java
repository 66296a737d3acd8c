/*
 * Shows a league place and league name as a two-text sign, inflating left_corner_sign and filling
 * its texts from MyLeftSign attributes. The getters expose the TextViews and the setters replace
 * their text at runtime. Children exist only when the sign is built with an AttributeSet, so the
 * setters require an instance created from layout XML.
 */
package com.welrifen.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrifen.live.R;

/**
 * 左上角赛制标识
 * 
 */
public class LeftCornerSign extends LinearLayout {

	private TextView tv_league_place;
	private TextView tv_league_name;

	public LeftCornerSign(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public LeftCornerSign(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LeftCornerSign(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Without attributes nothing is inflated, which is why the getters can return null.
		if (attrs != null) {
			inflater.inflate(R.layout.left_corner_sign, this, true);
			tv_league_place = (TextView) findViewById(R.id.tv_league_place);
			tv_league_name = (TextView) findViewById(R.id.tv_league_name);
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.MyLeftSign);
			int indexCount = typedArray.getIndexCount();
			for (int k = 0; k < indexCount; k++) {
				int attr = typedArray.getIndex(k);
				switch (attr) {
				case R.styleable.MyLeftSign_sign_league_place:
					String tvplace = typedArray.getString(attr);
					// An empty value is ignored, so the layout's own text stays.
					if (!TextUtils.isEmpty(tvplace)) {
						tv_league_place.setText(tvplace);
					}
					break;
				case R.styleable.MyLeftSign_sign_league_name:
					String tvname = typedArray.getString(attr);
					if (!TextUtils.isEmpty(tvname)) {
						tv_league_name.setText(tvname);
					}
					break;
				}
			}
			typedArray.recycle();

		}

	}

	/**
	 * Returns the live TextView, so callers can change its style as well as its text.
	 */
	public TextView getTv_league_place() {
		return tv_league_place;
	}

	public void setTv_league_place(String tv_league_place) {
		this.tv_league_place.setText(tv_league_place);
	}

	public TextView getTv_league_name() {
		return tv_league_name;
	}

	public void setTv_league_name(String tv_league_name) {
		this.tv_league_name.setText(tv_league_name);
	}
}
