/*
 * Base activity that shows a loading circle while its subclass builds content, and a refresh panel
 * when the network is down. onCreate inflates a fixed layout, then either shows the panel or calls
 * loadContent with the empty content frame. showContent hides both overlays and adds the finished
 * views to the frame. The refresh button re-checks the network, and retryHandler restores the
 * panel after one second if the network is still unavailable.
 */
package org.fendelix.game.lobby.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.tools.NetworkUtils;

/**
 * 加载中的圆圈
 */

public abstract class BaseCircleActivity extends Activity implements
        View.OnClickListener {
    /**
     * These two overlays are toggled by showRefreshLayout, showContent and onClick.
     */
    private LinearLayout circleLayout, refreshLayout;
    private Button refreshButton;
    private FrameLayout contentFrame;
    private CustomTopHead topHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.getInstance().addActivity(this);
        // This must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.initialize_activity_state);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        topHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
        refreshLayout = (LinearLayout) findViewById(R.id.activity_initialize_all_refresh_layout);
        circleLayout = (LinearLayout) findViewById(R.id.activity_initialize_circle_layout);
        contentFrame = (FrameLayout) findViewById(R.id.activity_initialize_frgment);
        refreshButton = (Button) findViewById(R.id.activity_initialize_refresh);
        if (!NetworkUtils.isNetworkAvailable(BaseCircleActivity.this)) {
            showRefreshLayout();
        } else {
            // The network is checked once here; later checks happen only when the refresh button
            // is tapped.
            loadContent(contentFrame);
        }
        refreshButton.setOnClickListener(this);
    }

    public void showRefreshLayout() {
        circleLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    public void showContent(final ViewGroup content) {
        circleLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        // addView appends, so calling showContent twice leaves both groups in the frame.
        contentFrame.addView(content);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        ActivityCollector.getInstance().removeActivity(this);
        super.finish();
        overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_initialize_refresh:
            circleLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (!NetworkUtils.isNetworkAvailable(BaseCircleActivity.this)) {
                // loadContent is not retried here: after one second retryHandler only puts the
                // refresh panel back, so the user must tap again.
                retryHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                loadContent(contentFrame);
            }
            break;
        }

    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, normally
     * the main thread, so handleMessage can touch views.
     */
    Handler retryHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showRefreshLayout();
        }
    };

    /**
     * findViewById returns null when the layout lacks the head, so the title is then skipped.
     */
    public void setHeadTitle(String title) {
        if (topHead != null) {
            topHead.setTitle(title);
        }
    }

    /**
     * Called from onCreate and onClick only when the network is up; the argument is the content
     * frame.
     */
    public abstract void loadContent(final ViewGroup content);
}
