/*
 * Base fragment that inflates a shared layout and hands its root to the subclass's showContent
 * when the network is up. Offline, a set CacheChecker gets the root instead; otherwise the refresh
 * panel appears, and its button retries. The root is kept across view recreation, so showContent
 * runs only on the first inflate or a retry. The fragment is registered on the default EventBus
 * from onCreate to onDestroy, and loadData runs each time it becomes visible.
 */
package org.fendelix.game.lobby.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.AppOperateInfo;
import org.fendelix.game.lobby.tools.NetworkUtils;

/**
 * fragment
 */
public abstract class BaseFragment extends Fragment implements
        View.OnClickListener {
    private Context context;
    private LinearLayout circleLayout, refreshLayout;
    private Button refreshButton;
    private ViewGroup rootView;
    /**
     * This must be set before the first onCreateView, because the cache path is chosen only there.
     */
    public CacheChecker cacheChecker;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the network checks in onCreateView and onClick, which both run after
        // attachment.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated once per fragment instance; later calls reuse the same view and its
        // children.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.base_fragmet_main, container, false);
            circleLayout = (LinearLayout) rootView
                    .findViewById(R.id.base_circle_layout);
            refreshLayout = (LinearLayout) rootView.findViewById(R.id.base_refresh_layout);
            refreshButton = (Button) rootView.findViewById(R.id.base_refresh_btn);
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if(cacheChecker != null){
                    cacheChecker.checkCache(rootView);
                } else {
                    showRefreshLayout();
                }
            } else {
                showContent(rootView);
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A view can have only one parent, so the cached root is detached before it is
                // returned. This removes every child of the old parent, not just rootView.
                parent.removeAllViews();
            }
        }
        return rootView;
    }

    /** Its button tries showContent again, also after a failed request. */
    public void showRefreshLayout() {
        circleLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(this);
    }
    
    public void setAllConceal(View view){
    	if(view != null){
    		circleLayout.setVisibility(View.GONE);
        	refreshLayout.setVisibility(View.GONE);
        	// Clearing the root also removes the circle and refresh panels, leaving only the given
        	// view; a null view changes nothing.
        	rootView.removeAllViews();
        	rootView.addView(view);
    	}
    }

    /**
     * Called with rootView on the first inflate when online and on each retry that finds the
     * network up.
     */
    public abstract void showContent(final ViewGroup content);
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_refresh_btn:
            circleLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            if (!NetworkUtils.isNetworkAvailable(context)) {
                retryHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                showContent(rootView);
            }
            break;
        }

    }
    
    /**
     * An empty subscriber method, so the register call in onCreate finds one; subclasses override
     * it to react to AppOperateInfo posts on the main thread.
     */
    public void onEventMainThread(AppOperateInfo info){
    	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// onCreate runs before onCreateView, so events can arrive before any views exist.
    	EventBus.getDefault().register(this);
    }

    Handler retryHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showRefreshLayout();
        }
    };
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // The hint can be set before the view exists, as a pager may do, so loadData can run
            // before onCreateView.
            loadData();
        }
    }
    /**
     * 默认加载数据函数
     */
    protected abstract void loadData();
    
    
    public interface CacheChecker {
        /**
         * 检查缓存
         */
        void checkCache(final View view);
    }
}
