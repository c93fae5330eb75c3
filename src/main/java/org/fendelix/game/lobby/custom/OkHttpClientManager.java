package org.fendelix.game.lobby.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import org.fendelix.game.lobby.bean.GameMainInfo;

/**
 * 异步请求，应答按 GameMainInfo 解析后在主线程交给回调
 */
public class OkHttpClientManager {

	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Gson gson = new Gson();

	public static void getAsyn(String url, ResultCallback callback) {
		deliver(new Request.Builder().url(url).build(), callback);
	}

	public static void postAsyn(String url, Map<String, String> params, ResultCallback callback) {
		FormEncodingBuilder body = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			body.add(entry.getKey(), String.valueOf(entry.getValue()));
		}
		deliver(new Request.Builder().url(url).post(body.build()).build(), callback);
	}

	private static void deliver(final Request request, final ResultCallback callback) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				postError(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					final GameMainInfo info = gson.fromJson(response.body().string(), GameMainInfo.class);
					if (info == null) {
						throw new IOException("no answer: HTTP " + response.code());
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (info.isSuccess()) {
								callback.onSuccess(info);
							} else {
								callback.onOtherSuccess(info.getState());
							}
						}
					});
				} catch (Exception e) {
					postError(request, e, callback);
				}
			}
		});
	}

	private static void postError(final Request request, final Exception e, final ResultCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	public static abstract class ResultCallback<T> {
		private Context context;

		public ResultCallback() {
		}

		public ResultCallback(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public abstract void onSuccess(T response);

		public abstract void onError(Request request, Exception e);

		public abstract void onOtherSuccess(int state);
	}
}
