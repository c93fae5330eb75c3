/*
 * Shows a swipeable gallery of images passed in the launching intent, starting at a given index.
 * onCreate reads the URL array and start position, builds one dot indicator per image when there
 * is more than one, sets an adapter that creates an ImageView per page, and keeps the dots in step
 * with the selected page through a page-change listener.
 */
package org.fendelix.game.lobby.index;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;

public class BriefFigureAty extends BaseActivity{
	 	private String[] photoUrls;
	    private ImageView[] indicators;
	    private ViewGroup indicatorGroup;
	    private int position;//传过来图片的位置
		private ViewPager viewPager;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_brief_figure);
			viewPager = (ViewPager) findViewById(R.id.evalua_viewpager);
			indicatorGroup = (ViewGroup) findViewById(R.id.evalua_viewgroup);
			
			Bundle bundle = getIntent().getExtras();
			// Both extras are required: the array's length is read right after.
			photoUrls = bundle.getStringArray("photoPic");
			position = bundle.getInt("position");
			
			indicators = new ImageView[photoUrls.length];
			
			// A single image gets no dots, since there is nothing to page between.
			if (photoUrls.length !=1) {	
				addIndicators();
			}			
			ImagePagerAdapter adapter = new ImagePagerAdapter();			
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					updateIndicators(position);
				}});
			
			// The listener is registered first, so a start position other than 0 reaches
			// updateIndicators; for position 0 the first dot is already focused by addIndicators.
			viewPager.setCurrentItem(position);
		}

		
		private void addIndicators() {
			
			// Dots are added in image order, each with a 10 px left margin, and only dot 0 starts
			// focused.
			for (int i = 0; i < indicators.length; i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 0, 0, 0);
				    
				ImageView imageView = new ImageView(getBaseContext());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
					10, 10));
				indicators[i] = imageView;				
				if (i == 0) {
					indicators[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					indicators[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			
				indicatorGroup.addView(imageView,layoutParams);
			}
		}

		/**
		 * Focuses the dot at index and unfocuses all others; index 2 of 4 gives unfocused,
		 * unfocused, focused, unfocused.
		 */
		private void updateIndicators(int index) {			
			for (int i = 0; i < indicators.length; i++) {
				if(i == index){
					indicators[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				}else{
					indicators[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
		
		class ImagePagerAdapter extends PagerAdapter {


			@Override
			public int getCount() {
				return photoUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The page view returned by instantiateItem is the key object, so it is removed
				// directly.
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView mImage = new ImageView(BriefFigureAty.this);
				mImage.setPadding(10, 10, 10, 10);
				mImage.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageOptionsUtils.bindImage(mImage, photoUrls[position], 105);
				container.addView(mImage);
				return mImage;
			}
		}
}
