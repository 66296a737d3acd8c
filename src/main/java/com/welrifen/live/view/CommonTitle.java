/*
 * Builds a title bar from the frame_title layout and fills its left, right, finish and tips images
 * and its left, center and right texts from MyCustomWidget XML attributes. All three constructors
 * go through init, but the layout is inflated and the children are looked up only when an
 * AttributeSet is given. An instance made in code with just a Context therefore has no children,
 * and its child-view fields stay null. After construction, the public setters change the center
 * text, the divider visibility and the background of the whole bar.
 */
package com.welrifen.live.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.R;

public class CommonTitle extends RelativeLayout {

	private TextView centertxt;
	private LayoutInflater inflater;
	/**
	 * Holds what inflate returns with attachToRoot true, which is this layout itself, so the
	 * background setters below paint the whole title bar.
	 */
	private View view;
	private TextView righttxt;
	private TextView lefttxt;
	private View v_divider_title;

	public CommonTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommonTitle(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * The null check makes this a no-op on instances built without attributes, where nothing was
	 * inflated.
	 */
	public void setTitle(String title) {
		if (centertxt != null) {
			centertxt.setText(title);
		}
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE; the divider exists only on instances
	 * inflated from XML attributes.
	 */
	public void showDivier(int visible){
		v_divider_title.setVisibility(visible);
	}

	public void setTitleBg(Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * The argument goes straight to setBackgroundColor, so it must be a packed ARGB color such as
	 * 0xFFFF0000, not a resource id.
	 */
	public void setTitleBgColor(int colorRes) {
		view.setBackgroundColor(colorRes);
	}

	private void init(Context context, AttributeSet attrs) {
		inflater = LayoutInflater.from(context);
		if (attrs != null) {
			view = inflater.inflate(R.layout.frame_title, this, true);
			ImageView rightimg = (ImageView) view.findViewById(R.id.right_res);
			ImageView leftimg = (ImageView) view.findViewById(R.id.left_res);
			ImageView finishimg = (ImageView) view
					.findViewById(R.id.finish_res);
			ImageView tipsImg=(ImageView) view.findViewById(R.id.tips_res);
			centertxt = (TextView) findViewById(R.id.center_txt);
			righttxt = (TextView) findViewById(R.id.right_txt);
			lefttxt = (TextView) findViewById(R.id.left_txt);
			v_divider_title=findViewById(R.id.v_divider_title);
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.MyCustomWidget);
			int indexCount = typedArray.getIndexCount();
			// getIndexCount covers only the attributes actually set in XML, so unset ones keep the
			// layout's defaults; the order follows the TypedArray, not the case order.
			for (int k = 0; k < indexCount; k++) {
				int attr = typedArray.getIndex(k);
				switch (attr) {
				case R.styleable.MyCustomWidget_left_image:
					// Only the Bitmap of the cast drawable is used, so image attributes must point
					// at bitmap images.
					Drawable drawLeft = typedArray.getDrawable(attr);
					if (drawLeft != null) {
						leftimg.setImageBitmap(((BitmapDrawable) drawLeft)
								.getBitmap());
					}
					break;
				case R.styleable.MyCustomWidget_center_text:
					String titleCenter = typedArray.getString(attr);
					// Empty strings are skipped, so an attribute set to an empty value keeps the
					// layout's own text.
					if (!TextUtils.isEmpty(titleCenter)) {
						centertxt.setText(titleCenter);
					}
					break;
				case R.styleable.MyCustomWidget_center_text_color:
					ColorStateList colorStateList = typedArray
							.getColorStateList(attr);
					if (colorStateList != null) {
						centertxt.setTextColor(colorStateList);
					}
					break;
				case R.styleable.MyCustomWidget_right_image:
					Drawable drawRight = typedArray.getDrawable(attr);
					if (drawRight != null) {
						rightimg.setImageBitmap(((BitmapDrawable) drawRight)
								.getBitmap());
					}
					break;

				case R.styleable.MyCustomWidget_right_text:
					String right_txt = typedArray.getString(attr);
					if (!TextUtils.isEmpty(right_txt)) {
						righttxt.setText(right_txt);
					}
					break;
				case R.styleable.MyCustomWidget_right_text_color:
					ColorStateList colorright = typedArray
							.getColorStateList(attr);
					if (colorright != null) {
						righttxt.setTextColor(colorright);
					}
					break;
				case R.styleable.MyCustomWidget_left_text:
					String left_txt = typedArray.getString(attr);
					if (!TextUtils.isEmpty(left_txt)) {
						lefttxt.setText(left_txt);
					}
					break;
				case R.styleable.MyCustomWidget_left_text_color:
					ColorStateList colorleft = typedArray
							.getColorStateList(attr);
					if (colorleft != null) {
						lefttxt.setTextColor(colorleft);
					}
					break;
				case R.styleable.MyCustomWidget_finish_image:
					Drawable drawFinish = typedArray.getDrawable(attr);
					if (drawFinish != null) {
						finishimg.setImageBitmap(((BitmapDrawable) drawFinish)
								.getBitmap());
					}
					break;
				case R.styleable.MyCustomWidget_tips_image:
					Drawable drawTips = typedArray.getDrawable(attr);
					if (drawTips != null) {
						tipsImg.setImageBitmap(((BitmapDrawable) drawTips)
								.getBitmap());
					}
					break;	
				}
			}
			// The TypedArray is returned to its pool here and must not be read afterwards.
			typedArray.recycle();

		}

	}

}
