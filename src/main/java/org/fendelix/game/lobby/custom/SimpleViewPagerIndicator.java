package org.fendelix.game.lobby.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fendelix.game.lobby.index.GameDetailsAty;

/**
 * A row of equal-width page titles with a line under the current one. Tapping a title asks the
 * PageSwitcher for that page; the pager moves the line through scroll.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

	private static final int PRESS_COLOR = Color.rgb(72, 182, 25);
	private static final int NORMAL_COLOR = Color.parseColor("#333333");

	private Paint linePaint = new Paint();
	private int lineHeight;
	private int tabCount;
	private int selected;
	private float lineX;
	private GameDetailsAty.PageSwitcher pageSwitcher;

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		linePaint.setColor(PRESS_COLOR);
		lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Builds one title per entry. May be called again; the selected title stays highlighted.
	 */
	public void setTitles(String[] titles) {
		removeAllViews();
		tabCount = titles.length;
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(titles[i]);
			tv.setTextSize(15);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(i == selected ? PRESS_COLOR : NORMAL_COLOR);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pageSwitcher != null) {
						pageSwitcher.switchTo(position);
					}
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * Highlights the title at position.
	 */
	public void pressTextcolor(int position) {
		selected = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? PRESS_COLOR : NORMAL_COLOR);
		}
	}

	/**
	 * Moves the line to page position plus offset (0..1 towards the next page).
	 */
	public void scroll(int position, float offset) {
		lineX = (position + offset) * getWidth() / tabCount;
		invalidate();
	}

	public void setPagerCurrentItem(GameDetailsAty.PageSwitcher pageSwitcher) {
		this.pageSwitcher = pageSwitcher;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (tabCount > 0) {
			float lineWidth = getWidth() / (float) tabCount;
			canvas.drawRect(lineX, getHeight() - lineHeight, lineX + lineWidth, getHeight(),
					linePaint);
		}
	}
}
