/*
 * Shows the app's version and lets the user check for an update or open a second about screen.
 * onCreate puts the version name into the label and attaches one shared click listener to both
 * views. Tapping the update row spins the update icon and calls checkUpdate, which requests the
 * system version URL asynchronously. Each of the three callback paths stops the spin, and only a
 * success carrying a non-empty value is handed to AppUpdater.
 */
package org.fendelix.game.lobby.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.index.AboutFendelixAty;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.AppUpdater;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.ToastUtils;

public class AboutUsAty extends BaseActivity {
    private ImageView updateIcon;
    private TextView versionText;
    private LinearLayout updateLayout;
    private TextView aboutLink;
    private String currentVersion;
    /**
     * Created on each update tap and set back to null when the request ends; it is the icon's
     * clearAnimation call that actually stops the spin.
     */
    private Animation updateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        CustomTopHead customTopHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
        customTopHead.setTitle("关于星河乐园");
        updateIcon = (ImageView) findViewById(R.id.aboutus_update);
        updateLayout = (LinearLayout) findViewById(R.id.aboutus_update_linear);
        versionText = (TextView) findViewById(R.id.aboutus_current_version);
        aboutLink = (TextView) findViewById(R.id.aboutus_fendelix);
        currentVersion = AppUtils.getVersionName(this);
        versionText.setText("当前版本 " + currentVersion);
        updateLayout.setOnClickListener(clickListener);
        aboutLink.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aboutus_update_linear:
                    // A full turn about the icon's own centre (pivot 0.5, 0.5 relative to itself);
                    // with INFINITE repeats at 2000 ms per turn it keeps spinning until a callback
                    // in checkUpdate clears it.
                    updateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    updateAnimation.setDuration(2000);
                    updateAnimation.setRepeatCount(Animation.INFINITE);
                    updateIcon.startAnimation(updateAnimation);
                    checkUpdate();
                    break;
                case R.id.aboutus_fendelix:
                    Intent intent=new Intent(AboutUsAty.this, AboutFendelixAty.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void checkUpdate() {
        OkHttpClientManager.getAsyn(ApiUrls.getSysVersionUrl(), new OkHttpClientManager.ResultCallback(null) {
            @Override
            public void onSuccess(Object result) {
                onInfoReceived((GameMainInfo) result);
            }

            // Not an override: onSuccess casts the result to GameMainInfo and calls this. An empty
            // or null value creates no updater, so the tap ends with only the spin stopped.
            public void onInfoReceived(GameMainInfo info) {
                updateIcon.clearAnimation();
                updateAnimation = null;
                if (!TextUtils.isEmpty(info.getValue())) {
                    new AppUpdater(info.getValue(), AboutUsAty.this);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                updateIcon.clearAnimation();
                updateAnimation = null;
                ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
            }

            @Override
            public void onOtherSuccess(int resultCode) {
                updateIcon.clearAnimation();
                updateAnimation = null;
                // Only result code 100004 shows the already-latest toast; any other code ends
                // silently apart from stopping the spin.
                if (resultCode == 100004) {
                    ToastUtils.showToast(getBaseContext(), "已是最新版本");
                }
            }
        });
    }
}
