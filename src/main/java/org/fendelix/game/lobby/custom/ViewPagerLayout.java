/*
 * Builds a vertical tab view: a row of clickable titles with divider images between them, a
 * colored indicator line one tab wide, a full-width bottom line image, and a ViewPager that fills
 * the remaining height. Titles and pages come from a list of FragBean, and initAll rebuilds the
 * title row and attaches a FragmentPagerAdapter that serves each bean's fragment. Tapping a title
 * moves the pager, and the inner page-change listener recolors the titles, slides the indicator by
 * changing its left margin, and forwards each event to an optional FragAcPagerChange callback. The
 * title row's children go text, divider, text, so page i's text is child 2*i, and most methods
 * here depend on that layout.
 */
package org.fendelix.game.lobby.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.FragBean;

public class ViewPagerLayout extends LinearLayout
{

	private NoScrollViewPager  vPager;
	private LinearLayout         titleLayout;
	private ImageView               mTopLine;
	private ImageView               mTopLineWhole;
	private List<FragBean> mList = new ArrayList<>();
	/**
	 * Last page reported by onPageSelected, starting at 0; onPageScrolled compares it with the
	 * scroll position to tell which way the user is swiping.
	 */
	private int                       currentIndex;
	private LinearLayout topLayout;
	private Context mContext;
	/**
	 * Used both for the selected title and for the indicator line's initial background color.
	 */
	private int      seleteTextColor = Color.parseColor("#ff7f00");

	private int    titleTextColor = Color.parseColor("#3a3a3a");
	/**
	 * Fixed id for the pager, because FragmentPagerAdapter adds its fragments to the pager by its
	 * view id.
	 */
	private final int VIEWPAGER_ID = 124;
	private int screenWidth;
	/**
	 * Set true by the first onPageScrolled and never cleared, so onPageSelected places the line
	 * directly only if a selection arrives before any scroll callback.
	 */
	private boolean isPassPageScrolled = false;

	/**
	 * 构造方法
	 */
	public ViewPagerLayout(Context context, List<FragBean> list)
	{
		super(context);
		mContext = context;
		mList = list;
		// initView must run first, because titleView and initTabLineWidth use mTopLine and the
		// views it creates.
		initView();
		titleLayout = titleView();
		initTabLineWidth(list.size());
		topLayout.addView(titleLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topLayout.addView(mTopLine);
		topLayout.addView(mTopLineWhole,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(topLayout,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
		// Added last so the pager, with weight 1, takes the height left below the top block; no
		// adapter is set until initAll is called.
		addView(vPager);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 构造方法
	 */
	public ViewPagerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// The XML constructor fills three placeholder beans that have only a title, so the title
		// row can be built before initAll supplies real pages.
		for (int i = 0; i < 3; i++) {
			FragBean fragBean = new FragBean();
			fragBean.setmText("聊天");
			mList.add(fragBean);
		}
		initView();
		titleLayout = titleView();
		initTabLineWidth(mList.size());
		topLayout.addView(titleLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topLayout.addView(mTopLine);
		topLayout.addView(mTopLineWhole,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(topLayout,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
		addView(vPager);
	}

	public NoScrollViewPager getvPager() {
		return vPager;
	}

	/**
	 * 初始化所有界面
	 * @param mList 页面列表
	 * @param fragmentManager Fragment管理器
	 */
	public void initAll(List<FragBean> mList,
	                    FragmentManager fragmentManager) {
		// Swaps in the new page list; the title row is topLayout's child 0, so removing and
		// re-adding at index 0 replaces it and keeps the two line views below it.
		this.mList = mList;
		initTabLineWidth(mList.size());
		topLayout.removeViewAt(0);
		titleLayout = titleView();
		topLayout.addView(titleLayout, 0);
		initViewPager(fragmentManager);
	}

	private void initView()
	{
		LinearLayout.LayoutParams vPagerParam =
				new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		vPagerParam.weight = 1;
		// The indicator is 4 pixels tall; initTabLineWidth sets its width later.
		LinearLayout.LayoutParams mTopLineParam =
				new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						4);
		vPager = new NoScrollViewPager(mContext);
		vPager.setLayoutParams(vPagerParam);
		vPager.setId(VIEWPAGER_ID);
		topLayout = new LinearLayout(mContext);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		mTopLine = new ImageView(mContext);
		mTopLine.setScaleType(ImageView.ScaleType.FIT_XY);
		mTopLine.setLayoutParams(mTopLineParam);
		mTopLine.setBackgroundColor(seleteTextColor);
		mTopLineWhole = new ImageView(mContext);
		mTopLineWhole.setScaleType(ImageView.ScaleType.FIT_XY);
		mTopLineWhole.setImageResource(R.drawable.fragac_top_bottom_line);
		// Placeholder only; both constructors replace it with the row built by titleView.
		titleLayout = new LinearLayout(mContext);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
	}

	private LinearLayout titleView() //创建标题部分的view
	{
		LinearLayout titleLay = new LinearLayout(mContext);
		titleLay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleLay.setGravity(Gravity.CENTER_VERTICAL);
		// All title texts share this one params object, and weight 1 splits the row width evenly
		// among them.
		LinearLayout.LayoutParams titleTxParams = new LinearLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTxParams.gravity = Gravity.CENTER;
		titleTxParams.weight = 1;
		// Builds 2n-1 children: for 3 pages, i runs 0..4, giving text0, divider, text1, divider,
		// text2, with even i being the text for page i/2.
		for (int i = 0; i < (mList.size() * 2) - 1; i++) {
			if (i % 2 == 1) {
				ImageView vline = new ImageView(mContext); //标题间分割线
				vline.setImageResource(R.drawable.fragac_title_divide);
				vline.setScaleType(ImageView.ScaleType.FIT_XY);
				titleLay.addView(vline, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			} else {
				TextView titleText = new TextView(mContext);
				titleText.setText(mList.get(i / 2).getmText());
				titleText.setLayoutParams(titleTxParams);
				titleText.setTextSize(18);
				// The first title starts highlighted to match the pager's first item.
				if (i == 0) {
					titleText.setTextColor(seleteTextColor);
				} else {
					titleText.setTextColor(titleTextColor);
				}
				titleText.setSingleLine();
				titleText.setGravity(Gravity.CENTER);
				titleText.setOnClickListener(new OnClick(i / 2));
				titleText.setPadding(0, 10, 0, 10);
				titleLay.addView(titleText);
			}
		}
		return titleLay;
	}

	private void initViewPager(FragmentManager fragmentManager)
	{
		FragmentPagerAdapter adapter =
				new FragmentPagerAdapter(fragmentManager) {
					@Override
					public int getCount() {
						return mList.size();
					}

					@Override
					public Fragment getItem(int i) {
						return mList.get(i).getmFragment();
					}
				};
		vPager.setAdapter(adapter);
		vPager.setCurrentItem(vPager.getCurrentItem());
		// Until this runs, title colors and the indicator do not react to page changes.
		vPager.setOnPageChangeListener(new MyOnPageChange());
	}

	/**
	 * A ViewPager keeps one listener set this way, so this replaces the one installed by
	 * initViewPager.
	 */
	public void setOnPageChangeListener(MyOnPageChange listener){
		vPager.setOnPageChangeListener(listener);
	}

	private void initTabLineWidth(int pageCount)
	{
		// The context must be an Activity or the cast throws; the width is the full screen width,
		// not this view's width.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		((Activity) mContext).getWindow().getWindowManager().
				getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels; //得到屏幕宽度
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTopLine.getLayoutParams();
		// The line is one tab wide. Example: width 1080 with 3 pages gives 360 px. pageCount must be
		// at least 1, because 0 throws ArithmeticException.
		lp.width = screenWidth / pageCount;
		mTopLine.setLayoutParams(lp);
	}

	//将所有标题文字的颜色恢复为普通颜色
	private void resetTextView()
	{
		// Only even children are titles; odd children are dividers and are skipped.
		for (int j = 0; j < (mList.size() * 2) - 1; j++) {
			if (j % 2 != 1) {
				TextView textView = (TextView) titleLayout.getChildAt(j);
				textView.setTextColor(titleTextColor);
			}
		}
	}

	public void setTitleText(int index, String title) {
		// index is a page number, mapped to its text child as index * 2.
		TextView textView = (TextView) titleLayout.getChildAt(index * 2);
		textView.setText(title);
	}

	/**
	 * 设置线条的颜色
	 * @param color 颜色
	 */
	public void setLineColor(int color) {
		mTopLine.setBackgroundColor(color);
	}

	/**
	 * 将标题中间的分隔线隐藏
	 */
	public void setTopDivideHide() {
		for (int i = 0; i < (mList.size() * 2) - 1; i++) {
			if (i % 2 == 1) {
				titleLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置顶部高度
	 * @param height 高度
	 */
	public void setTopLayoutHeight(int height) {
		// The cast holds because titleLayout sits inside topLayout, which is a LinearLayout.
		LinearLayout.LayoutParams layoutParams =
				(LinearLayout.LayoutParams) titleLayout.getLayoutParams();
		layoutParams.height = height;
		titleLayout.setLayoutParams(layoutParams);
	}

	/**
	 * 设置高亮颜色
	 * @param color 颜色
	 */
	public void setSeleteTextColor(int color) {
		// Only the current page's title is recolored; the indicator keeps its color unless
		// setLineColor is called.
		seleteTextColor = color;
		for (int j = 0; j < (mList.size() * 2) - 1; j++) {
			if (j % 2 != 1 && (j / 2) == vPager.getCurrentItem()) {
				TextView textView = (TextView) titleLayout.getChildAt(j);
				textView.setTextColor(seleteTextColor);
			}
		}
	}

	/**
	 * 设置表题的颜色
	 * @param color 颜色
	 */
	public void setTitleTextColor(int color) {
		titleTextColor = color;
		for (int j = 0; j < (mList.size() * 2) - 1; j++) {
			if (j % 2 != 1) {
				TextView textView = (TextView) titleLayout.getChildAt(j);
				textView.setTextColor(titleTextColor);
			}
		}
	}

	/**
	 * 设置表题的字体大小
	 * @param size 大小
	 */
	public void setTitleTextSize(int size) {
		for (int j = 0; j < (mList.size() * 2) - 1; j++) {
			if (j % 2 != 1) {
				TextView textView = (TextView) titleLayout.getChildAt(j);
				textView.setTextSize(size);
			}
		}
	}

	/**
	 * 设置顶部是否显示
	 * @param topLayoutShow 显示为true;不显示为false
	 */
	public void setTopLayoutShow(boolean topLayoutShow) {
		if(topLayoutShow){
			topLayout.setVisibility(View.VISIBLE);
		}else{
			topLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the page number (i / 2 from titleView); setting the current item triggers the
	 * page-change listener, which updates the colors and the indicator.
	 */
	class OnClick implements OnClickListener
	{
		int index = 0;

		public OnClick(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			vPager.setCurrentItem(index);
		}
	}

	//可以设置viewPager是否可以滑动
	public class NoScrollViewPager extends ViewPager
	{

		/**
		 * True leaves ViewPager swiping as it is; false makes both touch methods return false, so
		 * pages change only through setCurrentItem, for example a title tap.
		 */
		private boolean noScroll = true;

		public NoScrollViewPager(Context context) {
			super(context);
		}

		public NoScrollViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setNoScroll(boolean noScroll) {
			this.noScroll = noScroll;
		}

		@Override
		public void scrollTo(int x, int y) {
			super.scrollTo(x, y);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (noScroll)
				return super.onTouchEvent(ev);
			else
				return false;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (noScroll)
				return super.onInterceptTouchEvent(ev);
			else
				return false;
		}

		@Override
		public void setCurrentItem(int item, boolean smoothScroll) {
			super.setCurrentItem(item, smoothScroll);
		}

		@Override
		public void setCurrentItem(int item) {
			super.setCurrentItem(item);
		}
	}

	//当ViewPager切换滑动页面时的监听器
	public class MyOnPageChange implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
			if(fragAcPagerChange != null){
				fragAcPagerChange.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			isPassPageScrolled = true;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTopLine.getLayoutParams();
			int pageCount = mList.size();
			// Example with width 1080 and 3 pages (360 each): at currentIndex 1, swiping forward
			// gives position 1 and offset 0.5, so the margin is 0.5*360 + 1*360 = 540. Swiping
			// back gives position 0 with offset 0.75, so it is -(0.25)*360 + 360 = 270.
			if (currentIndex == position && currentIndex < mList.size()) {
				lp.leftMargin = (int) ((positionOffset * (screenWidth * 1.0 / pageCount)) +
						currentIndex * (screenWidth / pageCount));
			} else if ((currentIndex - 1) == position && currentIndex <= mList.size()) {
				lp.leftMargin =
						(int) (-(1 - positionOffset) * (screenWidth * 1.0 / pageCount)
								+ currentIndex * (screenWidth / pageCount));
			}
			mTopLine.setLayoutParams(lp);
			if(fragAcPagerChange != null){
				fragAcPagerChange.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			// Every title is reset first so only the new page's title keeps the highlight color.
			resetTextView();
			TextView textView = (TextView) titleLayout.getChildAt(position * 2);
			textView.setTextColor(seleteTextColor);
			currentIndex = position;
			if (!isPassPageScrolled) {
				isPassPageScrolled = true;
				// With no scroll callback yet, for example a jump at setup, the line snaps to its
				// slot: width 360 at position 2 gives margin 720.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTopLine.getLayoutParams();
				lp.leftMargin = lp.width * position;
				mTopLine.setLayoutParams(lp);
			}
			if(fragAcPagerChange != null){
				fragAcPagerChange.onPageSelected(position);
			}
		}

	}

	/**
	 * Optional; each listener method checks for null before forwarding.
	 */
	private FragAcPagerChange fragAcPagerChange;

	public void setFragAcPagerChange(FragAcPagerChange fragAcPagerChange) {
		this.fragAcPagerChange = fragAcPagerChange;
	}

	/**
	 * 界面发生变化
	 */
	public interface FragAcPagerChange{
		void onPageScrollStateChanged(int state);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);
	}
}
