/*
 * Drives a banner carousel that appears endless by reporting 100 pages and mapping each page to ad
 * `position % adCount`, so `ads` must not be empty. Each page inflates a banner, binds the ad
 * image and, on tap, opens a game details screen or a web view depending on the ad type. A `Timer`
 * task moves `currentPage` forward on its own thread unless a finger is down, and posts
 * `setCurrentItem` to the UI thread. `onPageSelected` writes the shown page back into
 * `currentPage` and highlights the matching indicator dot. Auto-scroll starts only after
 * `scheduleAutoScroll` and ends with `cancelAutoScroll`, and the context must be an `Activity`.
 */
package org.fendelix.game.lobby.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.GameAd;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.WebViewUtil;

/**
 * 实现无限循环的分页适配器
 */
public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Page count the pager sees. With 5 ads each ad appears 20 times, which gives room to swipe
     * both ways before `finishUpdate` moves the pager away from an end.
     */
    private final int loopCount = 100;

    private ViewPager viewPager;
    private Context context;
    private List<GameAd> ads;

    //Tips
    private int adCount = 5;
    private ViewGroup indicatorLayout;
    private ImageView[] indicators;

    //DrawPage
    private LayoutInflater inflater;

    //PageTrun
    private Timer timer = new Timer();
    /**
     * Written by both the timer thread and the UI thread (`onPageSelected`), so it is volatile so
     * that each thread reads the latest page.
     */
    private volatile int currentPage = 0;
    private volatile boolean userTouching = false;
    private TimerTask autoScrollTask = new TimerTask() {
        @Override
        public void run() {
            // This runs on the timer thread. The page wraps at `loopCount`: from 99 it goes to 0,
            // and `finishUpdate` then moves the pager from 0 to page `adCount`.
            if (!userTouching) {
                currentPage = (currentPage + 1) % loopCount;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage);
                    }
                });
            }
        }
    };

    public BannerAdapter(Context c, ViewPager vp, ViewGroup ll, List<GameAd> ads) {
        viewPager = vp;
        context = c;
        this.ads = ads;
        indicatorLayout = ll;

        // Replaces the default of 5, so the page mapping, the indicator array and the modulo all
        // follow the real list size.
        adCount = ads.size();

        inflater = LayoutInflater.from(context);

        indicators = new ImageView[adCount];

        // A single ad gets no dots. `onPageSelected` repeats this check because the array slots
        // stay null when creation is skipped.
        if (adCount != 1 && ll != null) {
            createIndicators();
        }

        // Down and move pause auto-scroll, and up or cancel resumes it.
        // Returning false lets the pager still handle the swipe.
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        userTouching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        userTouching = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public int getCount() {
        return loopCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual page to a real ad. Page 7 with 5 ads shows ad 2.
        final int index = position % adCount;

        View adItem = inflater.inflate(R.layout.banner_item, container, false);
        ImageView adImg = (ImageView) adItem.findViewById(R.id.banner_image);
        ImageOptionsUtils.bindImage(adImg, ads.get(index).getAd_image(), 101);

        adItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "apk" opens the details screen with the link as `ApkId`. Type "fivegame"
                // opens `WebViewUtil` with the link as `Url` and an empty title. Any other type
                // ignores the tap.
                if (ads.get(index).getAd_type().equals("apk")) {
                    Intent appIntent = new Intent(context, GameDetailsAty.class);
                    appIntent.putExtra("ApkId", ads.get(index).getAd_link());
                    context.startActivity(appIntent);
                } else if (ads.get(index).getAd_type().equals("fivegame")) {
                    Intent fivegamIntent = new Intent(context, WebViewUtil.class);
                    fivegamIntent.putExtra("Title", "");
                    fivegamIntent.putExtra("Url", ads.get(index).getAd_link());
                    context.startActivity(fivegamIntent);
                }
            }
        });

        // The pager needs the view both added and returned. `isViewFromObject` compares identity,
        // so the view itself is the page key.
        container.addView(adItem);
        return adItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Jumps without animation away from the ends, so swiping never hits an edge. Page 0 moves to
     * `adCount`, which shows the same ad (`adCount % adCount` is 0). Page 99 is the last page and
     * moves to `99 % adCount`, which shows the same ad. With 5 ads that is page 4, and both show
     * ad 4.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            viewPager.setCurrentItem(adCount, false);
        } else if (currentItem == 99) {
            viewPager.setCurrentItem(99 % adCount, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the timer in step, so after a manual swipe auto-scroll carries on from the page
        // the user left.
        currentPage = index;
        int count = index % adCount;
        if (adCount != 1 && indicatorLayout != null) {
            updateIndicators(count);
        }
    }

    public void scheduleAutoScroll(int delay, int period) {
        // A `TimerTask` can be scheduled only once. A second call, or any call after
        // `cancelAutoScroll`, throws `IllegalStateException`.
        timer.schedule(autoScrollTask, delay, period);
    }

    /**
     * Stops auto-scroll for good and ends the timer's thread. The hosting screen calls this when
     * it is destroyed.
     */
    public void cancelAutoScroll() {
        timer.cancel();
    }

    /*Tips附加事件*/
    private void createIndicators() {
        // Builds one 10-by-10 dot per ad with a 10px left margin. The first dot starts focused to
        // match page 0.
        for (int i = 0; i < indicators.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            ImageView GuideImage = new ImageView(context);
            GuideImage.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            indicators[i] = GuideImage;

            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }

            indicatorLayout.addView(GuideImage, params);
        }
    }

    /**
     * Focuses exactly one dot, the one at `position` (the real ad index from `onPageSelected`),
     * and unfocuses all the others.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == position) {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }
}
