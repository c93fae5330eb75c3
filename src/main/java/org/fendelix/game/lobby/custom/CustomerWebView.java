/*
 * Wraps a web view in a FrameLayout that also holds a loading circle and a broken-network panel
 * with a refresh button, all taken from one inflated layout. The constructor configures the inner
 * CustomerWebViewT and installs the inner chrome client, view client and download listener. Most
 * public methods simply delegate to the inner view. setWebViewLoadUrl checks connectivity before
 * loading. The chrome client hides the circle and panel as pages load, and passes page titles to
 * the callback registered through getWebviewTitle.
 */
package org.fendelix.game.lobby.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.tools.NetworkUtils;
import org.fendelix.game.lobby.tools.ToastUtils;

@SuppressLint("ValidFragment")
@SuppressWarnings("deprecation")
public class CustomerWebView extends FrameLayout{
	private CustomerWebViewT mWebView;
	private Button mRefreshBtn;
	private Context mContext;
	private WebSettings mSettings;
	private LinearLayout mBrokenNetworkLayout;
	private FrameLayout mCicleFrame;
	private String url;
	private Callbacks.StringCallback mCallback ;
	public CustomerWebView(Context context) {
		// Passes null attributes so that all setup lives in the two-argument constructor.
		this(context, null);


	}


	public CustomerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflated with no parent and attached by the addView call further down, after the web
		// view has been configured.
		View layout = LayoutInflater.from(context).inflate(R.layout.customer_webview, null);


		mWebView = (CustomerWebViewT) layout.findViewById(R.id.webview_webview1);
		mCicleFrame = (FrameLayout) layout.findViewById(R.id.webview_circle);
		mRefreshBtn = (Button) layout.findViewById(R.id.webview_refresh_btn);
		mBrokenNetworkLayout = (LinearLayout) layout.findViewById(R.id.webview_refresh_layout);
		// Kept as a field so that setWebViewLoadUrl can change the cache mode on each load.
		mSettings = mWebView.getSettings();
		mSettings.setUseWideViewPort(true);
		mSettings.setLoadWithOverviewMode(true);
		mSettings.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setVerticalScrollbarOverlay(true);
		mSettings.setPluginState(WebSettings.PluginState.ON);
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mSettings.setAllowFileAccess(true);
		mSettings.setDefaultTextEncodingName("UTF-8");
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setDownloadListener(new WevViewDownloadListener());
		addView(layout);
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Consuming the long press stops WebView's default long-press behaviour from
				// running.
				return true;
			}
		});
	}

	/**
	 * Declared final so the refresh listener can capture it and retry the same address.
	 */
	public void setWebViewLoadUrl(final String url){

		if(NetworkUtils.isNetworkAvailable(mContext)){
			mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.loadUrl(url);
		}else{
			ToastUtils.showToast(mContext,"网络已断开");
			mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mBrokenNetworkLayout.setVisibility(View.VISIBLE);
			mCicleFrame.setVisibility(View.GONE);
			// Offline, nothing is loaded. Refresh hides the panel, shows the circle and calls this
			// method again, so connectivity is checked once more on each retry.
			mRefreshBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mBrokenNetworkLayout.setVisibility(View.GONE);
					mCicleFrame.setVisibility(View.VISIBLE);
					setWebViewLoadUrl(url);

				}
			});
		}


	}
	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setCiclle(int status){

		mCicleFrame.setVisibility(status);

	}

	public void setaddJavascriptInterface(Object object,String name){


		mWebView.addJavascriptInterface(object, name);

	}
	public void setOnToudch(Boolean istoudch) {

		mWebView.ignoreTouchCancel(istoudch);

	}
	public CustomerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	/**
	 * Replaces the client installed in the constructor.
	 */
	public void setCustomWebViewClient(android.webkit.WebViewClient cliente){

		mWebView.setWebViewClient(cliente);

	}
	public void stopLoading(){


		mWebView.stopLoading();
	}
	public class WebChromeClient extends android.webkit.WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// For example, progress 30 leaves the circle visible, while 50 or more hides both the
			// circle and the broken-network panel.
			if(newProgress>=50){


				mCicleFrame.setVisibility(View.GONE);
				mBrokenNetworkLayout.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {

			// Null or empty titles are dropped, and nothing is sent until a callback has been
			// registered.
			if(!TextUtils.isEmpty(title) ){


				if(mCallback!=null){
					mCallback.onResult(title);
				}

			}
		}
	}

	/**
	 * Both overrides only call super, so the default WebViewClient behaviour applies.
	 */
	public class WebViewClient extends android.webkit.WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
	public void goBack(){


		mWebView.goBack();

	}

	public class WevViewDownloadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {


			// Every download is handed to whatever app handles ACTION_VIEW for the URL, and then
			// the host is finished. Because mContext is cast to Activity, this view must be
			// created with an Activity context.
			Uri uri = Uri.parse(url);
			Intent intent =new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
		}

	}

	/**
	 * Stores the callback rather than returning a title. Only the latest callback is kept.
	 */
	public void getWebviewTitle(Callbacks.StringCallback mCallback){


		this.mCallback  = mCallback ;

	}
	public boolean canGoBack(){
		//判断webview是否能后退
		return mWebView.canGoBack();

	}


	/**
	 * Unlike setWebViewLoadUrl, this skips the connectivity check and does not change the cache
	 * mode.
	 */
	public void postUrl(String url, byte[] postData){
		mWebView.postUrl(url, postData);
	}
}
