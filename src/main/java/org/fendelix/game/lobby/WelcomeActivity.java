/*
 * Shows three swipeable intro pages with a row of dot indicators. setupPages first builds the page
 * list, then sizes and fills the indicator array from it, and only then attaches the adapter and a
 * page listener, so the dot count always equals the page count. The listener highlights the dot
 * for the selected page. It hides the whole dot row on the last page and shows it again on every
 * other page.
 */
package org.fendelix.game.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.fendelix.game.lobby.other.fragment.WelcomeFragmen;

/**
 *
 * 创建文件名称： WelcomeActivity.java<br>
 * 功能描述：欢迎页Activity<br>
 */
public class WelcomeActivity extends FragmentActivity {

    //指示图片
    private ImageView[] indicators;

    private ViewGroup indicatorGroup;

    private ViewPager pager;

    /**
     * Backing list for the adapter: getCount and getItem read it directly, so it must be filled
     * before setAdapter.
     */
    private ArrayList<Fragment> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        pager = (ViewPager) findViewById(R.id.welcome_viewpager);
        indicatorGroup = (ViewGroup) findViewById(R.id.welcome_viewgroup);
        setupPages(getSupportFragmentManager());
    }

    // 初始化界面，添加ViewPager
    public void setupPages(FragmentManager fm) {
        pages = new ArrayList<Fragment>();
        // The int given to WelcomeFragmen equals the page's position in this list.
        pages.add(new WelcomeFragmen(0));
        pages.add(new WelcomeFragmen(1));
        pages.add(new WelcomeFragmen(2));
        // 指示图片
        indicators = new ImageView[pages.size()];
        // 添加指示图片
        initIndicators();
        // Attached only after initIndicators, so the dots already exist when the first page change
        // updates them.
        PagesAdapter adapter = new PagesAdapter(fm);
        pager.setAdapter(adapter);
        // 滚动监听
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With 3 pages, position 2 is the last one, so the row is hidden there and shown
                // again when the user swipes back to 0 or 1.
                updateIndicators(position);
                // 最后一页隐藏指示图片，否则显示
                if (position == pages.size() - 1) {
                    indicatorGroup.setVisibility(View.GONE);
                } else {
                    indicatorGroup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * ViewPager适配器
     *
     */
    class PagesAdapter extends FragmentStatePagerAdapter {

        /**
         * getItem returns the prebuilt instance instead of creating a new one, so each position
         * maps to one fixed fragment.
         */
        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

    }

    /**
     * 设置指示图片
     *
     */
    private void initIndicators() {
        for (int i = 0; i < indicators.length; i++) {
            // 设置宽度和高度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // x轴方向的间距
            params.setMargins(12, 0, 0, 0);
            // 创建对象
            ImageView imageView = new ImageView(this);
            // 设置长宽
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            // 存放
            indicators[i] = imageView;

            // 设置按钮背景
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.welcome_focused);
            } else {
                indicators[i].setBackgroundResource(R.drawable.welcome_unfocused);
            }

            //添加指示图片到布局上
            indicatorGroup.addView(imageView, params);
        }
    }

    /**
     * 设置选中的指示图片
     */
    private void updateIndicators(int position) {
        // Repaints every dot and focuses only the one at position; e.g. position 1 of 3 gives
        // unfocused, focused, unfocused.
        for (int i = 0; i < indicators.length; i++) {
            // 设置当前图片和未选中的图片
            if (i == position) {
                indicators[i].setBackgroundResource(R.drawable.welcome_focused);
            } else {
                indicators[i].setBackgroundResource(R.drawable.welcome_unfocused);
            }
        }
    }

}
