/*
 * Lays out a match summary sign by inflating right_corner_sign and filling it from MyRightSign
 * attributes. The sign shows the round, the home and away names with color swatches, the score,
 * the stage and the time. Values come either from XML at construction or from the setters
 * afterwards, and both write straight to the child views. Child views are looked up only when an
 * AttributeSet is given, so the setters need an instance created from layout XML.
 */
package com.welrifen.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrifen.live.R;

/**
 * 右上角赛制标识
 * 
 */
public class RightCornerSign extends LinearLayout {

	TextView tv_round;

	/**
	 * Although named like images, the color markers are TextViews used only for their background
	 * color.
	 */
	TextView iv_home_color;

	TextView tv_home_name;

	TextView tv_score;


	TextView tv_away_name;

	TextView iv_away_color;

	TextView tv_stage;

	TextView tv_time;

	public RightCornerSign(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RightCornerSign(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RightCornerSign(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (attrs != null) {
			inflater.inflate(R.layout.right_corner_sign, this, true);
			tv_round = (TextView) findViewById(R.id.tv_round);
			iv_home_color = (TextView) findViewById(R.id.iv_home_color);
			tv_home_name = (TextView) findViewById(R.id.tv_home_name);
			tv_score = (TextView) findViewById(R.id.tv_score);
			tv_away_name = (TextView) findViewById(R.id.tv_away_name);
			iv_away_color = (TextView) findViewById(R.id.iv_away_color);
			tv_stage = (TextView) findViewById(R.id.tv_stage);
			tv_time = (TextView) findViewById(R.id.tv_time);
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.MyRightSign);
			int indexCount = typedArray.getIndexCount();
			for (int k = 0; k < indexCount; k++) {
				int attr = typedArray.getIndex(k);
				switch (attr) {
				// Each text case skips empty strings, keeping whatever the layout itself shows.
				case R.styleable.MyRightSign_sign_round:
					String tvround = typedArray.getString(attr);
					if (!TextUtils.isEmpty(tvround)) {
						tv_round.setText(tvround);
					}
					break;
				case R.styleable.MyRightSign_sign_home_color:
					// A resolved color of 0, fully transparent as in #00000000, is skipped, so the
					// swatch keeps the background its layout defines.
					int paintColor = typedArray.getColor(attr, Color.BLACK);
					if (paintColor != 0) {
						iv_home_color.setBackgroundColor(paintColor);
					}
					break;
				case R.styleable.MyRightSign_sign_home_name:
					String tvhomename = typedArray.getString(attr);
					if (!TextUtils.isEmpty(tvhomename)) {
						tv_home_name.setText(tvhomename);
					}
					break;
				case R.styleable.MyRightSign_sign_score:
					String tvscore = typedArray.getString(attr);
					if (!TextUtils.isEmpty(tvscore)) {
						tv_score.setText(tvscore);
					}
					break;
				case R.styleable.MyRightSign_sign_away_name:
					String tvawayname = typedArray.getString(attr);
					if (!TextUtils.isEmpty(tvawayname)) {
						tv_away_name.setText(tvawayname);
					}
					break;
				case R.styleable.MyRightSign_sign_away_color:
					// Same rule as the home color: a transparent 0 leaves the swatch as the layout
					// defines it.
					int awayColor = typedArray.getColor(attr, Color.BLACK);
					if (awayColor != 0) {
						iv_away_color.setBackgroundColor(awayColor);
					}
					break;
				case R.styleable.MyRightSign_sign_stage:
					String tvstage = typedArray.getString(attr);
					if (!TextUtils.isEmpty(tvstage)) {
						tv_stage.setText(tvstage);
					}
					break;
				case R.styleable.MyRightSign_sign_time:
					String tvtime = typedArray.getString(attr);
					if (!TextUtils.isEmpty(tvtime)) {
						tv_time.setText(tvtime);
					}
					break;
				}
			}
			typedArray.recycle();
		}
	}

	/**
	 * The setters do no empty check, so passing an empty string clears a value that XML had set.
	 */
	public void setTv_round(String tv_round) {
		this.tv_round.setText(tv_round);
	}

	/**
	 * Unlike the XML path, this applies any color, including 0, which makes the swatch
	 * transparent.
	 */
	public void setIv_home_color(int iv_home_color) {
		this.iv_home_color.setBackgroundColor(iv_home_color);
	}

	public void setTv_home_name(String tv_home_name) {
		this.tv_home_name.setText(tv_home_name);
	}

	public void setTv_score(String tv_score) {
		this.tv_score.setText(tv_score);
	}

	public void setTv_away_name(String tv_away_name) {
		this.tv_away_name.setText(tv_away_name);
	}

	public void setIv_away_color(int iv_away_color) {
		this.iv_away_color.setBackgroundColor(iv_away_color);
	}

	public void setTv_stage(String tv_stage) {
		this.tv_stage.setText(tv_stage);
	}

	public void setTv_time(String tv_time) {
		this.tv_time.setText(tv_time);
	}

}
