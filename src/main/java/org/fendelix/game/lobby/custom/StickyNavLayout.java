package org.fendelix.game.lobby.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fendelix.game.lobby.R;

/**
 * Vertical layout of a header, the page indicator and the pager. A vertical drag scrolls the header
 * away until the indicator sticks under the title bar, which then shows; the pager fills the rest
 * above the bottom bar. The title bar is the last child and is kept at the top.
 */
public class StickyNavLayout extends LinearLayout {

	private View indicator;
	private View pager;
	private View topBar;
	private TextView topTitle;
	private int topHeight;
	private int bottomHeight;
	private int touchSlop;
	private float lastY;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		indicator = findViewById(R.id.gamedetails_stickynav_indicator);
		pager = findViewById(R.id.gamedetails_stickynav_viewpager);
		topBar = findViewById(R.id.gamedetails_stickynav_topbar);
		topTitle = (TextView) findViewById(R.id.gamedetails_stickynav_toptitle);
	}

	/**
	 * Height of the header that scrolls away; the header view is not needed beyond its height.
	 */
	public void setTopHeight(int height, View top) {
		topHeight = height;
		scrollTo(0, getScrollY());
	}

	/**
	 * Height of the bar laid over the bottom of this layout; the pager ends above it.
	 */
	public void setBottomHeight(int height) {
		bottomHeight = height;
		requestLayout();
	}

	public void setTopTitle(String title) {
		topTitle.setText(title);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight() - topBar.getMeasuredHeight()
				- indicator.getMeasuredHeight() - bottomHeight;
		pager.measure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		topBar.layout(0, 0, getWidth(), topBar.getMeasuredHeight());
	}

	private int maxScroll() {
		return Math.max(topHeight - topBar.getHeight(), 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		y = Math.min(Math.max(y, 0), maxScroll());
		super.scrollTo(x, y);
		topBar.setTranslationY(y);
		topBar.setVisibility(y > 0 && y == maxScroll() ? VISIBLE : INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = y - lastY;
			if (Math.abs(dy) > touchSlop) {
				// Up: while the header still shows. Down: once the page is back at its top.
				boolean up = dy < 0 && getScrollY() < maxScroll();
				boolean down = dy > 0 && getScrollY() > 0 && !canScrollUp(currentPage());
				if (up || down) {
					lastY = y;
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			scrollBy(0, (int) (lastY - y));
		}
		lastY = y;
		return true;
	}

	/** The page the pager shows now, or null before it has pages. */
	private View currentPage() {
		ViewGroup group = (ViewGroup) pager;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getLeft() == group.getScrollX()) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether the view or a view inside it can still scroll up. */
	private static boolean canScrollUp(View view) {
		if (view == null) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
