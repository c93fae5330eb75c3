/*
 * Sets up app-wide services when the process starts: onCreate records this instance, initialises
 * the xUtils library and installs the crash handler.
 */
package org.fendelix.game.lobby;

import android.app.Application;

import org.xutils.x;
import org.fendelix.game.lobby.tools.CrashHandler;
import org.fendelix.game.lobby.tools.LoginPrefs;

/**
 *
 * 创建文件名称： GameApplication.java<br>
 * 功能描述：Application加载类<br>
 */
public class GameApplication extends Application {


    //共享偏好设置
    private LoginPrefs mShareLogin;
    /**
     * 全局Application
     */
    private GameApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        x.Ext.init(this);
        CrashHandler.getInstance().init(GameApplication.this);

    }

    public LoginPrefs getmShareLogin() {
        // Fetched on the first call only, then reused from the field for later calls.
        if (mShareLogin == null) {
            mShareLogin = LoginPrefs.getInstance(getBaseContext());
        }
        return mShareLogin;
    }


    public GameApplication getmApplication() {
        return mApplication;
    }
}
