/*
 * Splash screen that either sends a first-time user to the welcome pages or, in every other case,
 * sends a signed register request, shows a cached ad image and schedules a jump to MainActivity
 * after four seconds. The request's success callback stores the uid and update flag from the
 * returned JSON and hands that info to CoverImageManager; request errors are ignored. jumpHandler
 * holds the delayed jump. Both onDestroy and the ad button remove its pending message, so the main
 * screen is not opened after the splash has gone.
 */
package org.fendelix.game.lobby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;

import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.LoginInfo;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.CoverImageManager;
import org.fendelix.game.lobby.other.EntryRouter;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.BitmapUtils;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.ToastUtils;

/**
 * 创建文件名称： StartActivity.java<br>
 * 功能描述：闪屏页<br>
 */
public class StartActivity extends BaseActivity {

    private ImageView splashImage;
    private Button checkButton;
    /**
     * Every message on this handler, whatever its what value, opens MainActivity and closes the
     * splash.
     */
    Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            StartActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        // A first launch goes straight to WelcomeActivity; no request is sent and no jump is
        // scheduled.
        if (LoginPrefs.getInstance(StartActivity.this).isFirstLaunch()) {
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), WelcomeActivity.class);
            startActivity(intent);
            StartActivity.this.finish();
        } else {
            try {
                OkHttpClientManager.ResultCallback callback = new OkHttpClientManager.ResultCallback<GameMainInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(GameMainInfo result) {
                        handleMainInfo(result);
                    }

                    public void handleMainInfo(GameMainInfo result) {
                        // The login data arrives as a JSON string inside value. An empty or null
                        // value leaves the stored uid and update flag untouched.
                        if (!TextUtils.isEmpty(result.getValue())) {
                            LoginInfo info = new Gson().fromJson(result.getValue(), LoginInfo.class);
                            LoginPrefs.getInstance(getBaseContext()).setUserUid(info.getUid());
                            LoginPrefs.getInstance(getBaseContext()).setUpdate(info.getIsupdate());

                            // Only constructed here; the instance is not kept.
                            new CoverImageManager(getBaseContext(), info);
                        }
                    }

                    @Override
                    public void onOtherSuccess(int code) {
                        // Only code 100120 shows a message; every other code is dropped silently.
                        if (code == 100120) {
                            ToastUtils.showToast(getBaseContext(), "账号已在其它设备登录异常");
                        }

                    }
                };
                ApiRequests.postSigned(ApiParams.buildRegisterParams(StartActivity.this), callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The splash and the timer run even if building or sending the request throws, because
            // the catch above swallows the exception.
            showSplash();
            // 4000 ms delay; the what value 0 does not matter, since handleMessage ignores it.
            jumpHandler.sendEmptyMessageDelayed(0, 4000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash, by back or otherwise, drops the pending jump to the main screen.
        jumpHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示开屏广告页
     */
    public void showSplash() {
        splashImage = (ImageView) findViewById(R.id.start_up_iv);
        checkButton = (Button) findViewById(R.id.start_up_check);

        final LoginPrefs loginPrefs = LoginPrefs.getInstance(getBaseContext());
        // The ad image path is pictureDir plus the stored ad number plus ".png"; e.g. ad number 3
        // gives pictureDir + "3.png".
        String iImagePath = StoragePaths.pictureDir + loginPrefs.getAdNumber() + ".png";
        File file = new File(iImagePath);
        // If storage is not mounted, the file is missing or decoding returns null, the layout's
        // own content stays and no click listener is set.
        if (BitmapUtils.isSdCardMounted() && file.exists()) {
            Bitmap bitmap = BitmapUtils.loadBitmap(this, iImagePath, 1);
            if (bitmap != null) {
                splashImage.setImageBitmap(bitmap);
                // The check button is made visible only when the stored ad URL is not "-1".
                if (!loginPrefs.getAdUrl().equals("-1")) {
                    checkButton.setVisibility(View.VISIBLE);
                    checkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new EntryRouter(getBaseContext(), loginPrefs.getAdType(), loginPrefs.getAdUrl());
                            // The pending jump is cancelled so that MainActivity does not open on
                            // top of the ad target; the splash then finishes.
                            jumpHandler.removeCallbacksAndMessages(null);
                            StartActivity.this.finish();
                        }
                    });
                }
            }
        }
    }
}
