/*
 * A horizontal title bar built in code: a back button that finishes the hosting Activity, then a
 * single-line title, with optional right-hand buttons or text added after it. Every constructor
 * calls initView, so the back button and title are always children 0 and 1, and any right-hand
 * views follow in the order they are added. The default back action needs the context to be an
 * Activity.
 */
package org.fendelix.game.lobby.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fendelix.game.lobby.R;

public class CustomTopHead extends LinearLayout {

	private TextView mTitelTv;
	private ImageView mRightTv;
	private LinearLayout mBackIv;
	private Context mContext;

	public CustomTopHead(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CustomTopHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public CustomTopHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	@SuppressLint("NewApi") public CustomTopHead(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mContext = context;
		initView();
	}

	public void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(72, 182, 25));
		mTitelTv = new TextView(mContext);
		mTitelTv.setText("示例应用");
		mTitelTv.setTextSize(18.0f);
		mTitelTv.setTextColor(Color.WHITE);
		mTitelTv.setSingleLine();
		mTitelTv.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams mLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the title take the spare width, which pushes later right-hand views to the
		// end of the bar.
		mLP.weight = 1;
		mLP.setMargins(0, 0, 15, 0);
		mTitelTv.setLayoutParams(mLP);
		mBackIv = new LinearLayout(mContext);
		mBackIv.setBackgroundResource(R.drawable.title_btn_back);
		mBackIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity activity = (Activity) mContext;
				// setBackClickListener replaces this entirely, so its listener must finish the
				// Activity itself if that is needed.
				activity.finish();
			}
		});

		addView(mBackIv);
		addView(mTitelTv);
	}

	public void addRightLayout(int resID, OnClickListener listener) {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setVisibility(VISIBLE);
		ll.setBackgroundResource(resID);
		ll.setOnClickListener(listener);
		// No layout params are set, so the default wrap-content params apply and the view's size
		// comes from its background drawable.
		addView(ll);
	}

	public void addRightTextView(String text, OnClickListener listener) {
		TextView tv = new TextView(mContext);
		tv.setOnClickListener(listener);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 15, 0);
		tv.setLayoutParams(lp);
		tv.setTextSize(18.0f);
		tv.setTextColor(Color.WHITE);
		tv.setText(text);
		addView(tv);
	}

	/**
	 * Puts back the head's own background, the green that initView sets.
	 */
	public void setBackgroundResource() {
		setBackgroundColor(Color.rgb(72, 182, 25));
	}

	public void setRightVisibilty(int visible) {
		// Acts on whatever child is last. If no right-hand view was added this is the title, and
		// since there are always at least two children, the back button is never affected.
		View mRightTv = getChildAt(getChildCount() - 1);
		mRightTv.setVisibility(visible);
	}

	public void setBackClickListener(OnClickListener listener) {
		mBackIv.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		mTitelTv.setText(title);
	}

}
