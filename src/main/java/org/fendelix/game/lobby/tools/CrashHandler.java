/*
 * Installs itself as the process-wide default uncaught-exception handler. When a thread dies it
 * shows a toast, gathers the app version and Build fields, writes a report to a daily text file on
 * external storage and sends a JSON-style copy to the error-report URL, then exits the app after a
 * two-second pause. init must run before any crash is handled, because it supplies the Context
 * that every later step uses and remembers the handler it replaces. deviceInfo is shared across
 * calls, so later reports overwrite earlier values key by key.
 */
package org.fendelix.game.lobby.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.fendelix.game.lobby.base.ActivityCollector;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.other.StoragePaths;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static boolean enabled = false;

    /**
     * The handler that was installed before init, used only when handleException declines.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Context context;
    private Map<String, String> deviceInfo = new HashMap<>();
    /**
     * timeFormat stamps each report to the minute; dateFormat names the log file, giving one file
     * per calendar day.
     */
    private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private CrashHandler() {

    }

    /**
     * Creates the single instance on first use; the constructor is private, so callers go through
     * here.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler is read before the replacement; otherwise this instance would be
        // captured as its own fallback.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException always runs first and returns false only for a null throwable, so
        // delegation to the previous handler happens only in that case. With no previous handler,
        // the code still falls to the exit branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread started in handleException time to show its
                // message before the process exits.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            ActivityCollector.getInstance().exitApp(context);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Toast needs a thread with a Looper, so a fresh thread prepares one, shows the message
        // and then loops to stay alive while the crashing thread carries on.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                ToastUtils.showToast(context, "很抱歉，程序出现异常，即将退出。");
                Looper.loop();
            }
        }.start();
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null" so the later replace calls
                // never meet a null value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }

        // Each declared field of Build is read by reflection with a null receiver. A field whose
        // value is null throws on toString and is skipped by the per-field catch, so one failing
        // field doesn't stop the rest.
        Field[] fields = Build.class.getDeclaredFields();
        deviceInfo.put("手机型号", String.valueOf(Build.MODEL));
        deviceInfo.put("android_version", String.valueOf(Build.VERSION.RELEASE));
        deviceInfo.put("系统版本", String.valueOf(Build.VERSION.RELEASE));

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();

        // The IMEI key holds whatever AppUtils.getDeviceTag returns.
        deviceInfo.put("IMEI", AppUtils.getDeviceTag(context));

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause in the chain is printed again after the main trace, so nested causes appear
        // in the report as separate traces.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        // Line breaks become "</br>" so the trace fits in one map value. "\n\t" is replaced first,
        // which also drops the tab before each "at" line; for example "Boom\n\tat A.b" becomes
        // "Boom</br>at A.b".
        String result = writer.toString().replace("\n\t", "</br>").replace("\n", "</br>");
        String time = timeFormat.format(new Date());
        deviceInfo.put("time", time);
        deviceInfo.put("ERRORINFO", result);
        StringBuffer sbTest = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().replace("</br>", "\n");
            // The text file restores the line breaks, and each entry is followed by "\n\r" and
            // three tabs. Entries come in HashMap iteration order, not insertion order.
            sbTest.append(key + "=" + value + "\n\r\t\t\t");
        }
        sbTest.append("\n\r\n\r\n\r");
        String fileName = "";
        String date = dateFormat.format(new Date());
        // Reports from the same day share one file because it is opened in append mode.
        fileName = date + ".txt";
        // The local copy is written only when external storage is mounted; otherwise the report is
        // still logged and sent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = StoragePaths.logDir;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                try (FileOutputStream fos = new FileOutputStream(path + fileName, true)) {
                    fos.write(sbTest.toString().getBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.log("报错信息" + sbTest.toString());
        sb.append("{");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            // Keys and values are wrapped in double quotes after inner double quotes are turned
            // into single quotes, which keeps the hand-built object parseable. Each pair ends with
            // a comma.
            String key = "\"" + entry.getKey().replace("\"", "'") + "\":";
            String value = "\"" + entry.getValue().replace("\"", "'") + "\",";
            sb.append(key);
            sb.append(value);
        }
        // Drops the comma after the last pair. deviceInfo always holds at least IMEI, time and
        // ERRORINFO at this point, so there is always a comma to remove.
        sb.delete(sb.length() - 1, sb.length()).append("}");
        try {
            // The JSON text goes through NetworkUtils.encode before it becomes part of the request
            // URL. Any exception here is logged and makes the method return null instead of the
            // file name.
            sendCrashReport(NetworkUtils.encode(sb.toString()));
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
            fileName = null;
        }
        return fileName;
    }

    private void sendCrashReport(String url) {
        LogUtil.log("提交的报错信息" + url);
        // Sent as an asynchronous GET with a null context in the callback; only success is logged,
        // and other outcomes are ignored.
        OkHttpClientManager.getAsyn(ApiUrls.getErrorReportUrl(url), new OkHttpClientManager.ResultCallback<GameMainInfo>(null) {
            @Override
            public void onSuccess(GameMainInfo response) {
                reportSuccess(response);
            }

            @Override
            public void onOtherSuccess(int errCode) {

            }

            @Override
            public void onError(Request request, Exception e) {

            }

            public void reportSuccess(GameMainInfo response) {
                LogUtil.log("报错日志提交", "提交成功");
            }
        });

    }

}
