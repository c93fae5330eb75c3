/*
 * Settings screen for download and cache behaviour, backed by PersonCenterPrefs. onCreate loads
 * the install-prompt flag, the apk-deletion flag and the kept-download count from preferences into
 * the widgets. It also shows the download directory and measures the image cache. Check-box
 * changes and the plus/minus buttons write straight back to the same preferences, and the clear
 * row empties the cache directory after a confirm dialog. cacheSize is shared between onCreate and
 * the click handler, so clearing is offered only while the cache is not reported as "0B".
 */
package org.fendelix.game.lobby.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.ApkInstaller;
import org.fendelix.game.lobby.tools.CommonDialogs;
import org.fendelix.game.lobby.tools.PersonCenterPrefs;
import org.fendelix.game.lobby.tools.ToastUtils;

public class PhoneSetupAty extends BaseActivity {

    private CheckBox downloadCheck;        //安装提示勾选框
    private CheckBox scanCheck;
    private LinearLayout clearLayout;    //清理图片按钮
    private TextView downloadPathText;    //下载目录
    private TextView downloadNumText;    //下载数量指示

    private TextView bufferText;        //缓存大小指示
    private ImageView subtractButton;    //下载数量减少按钮
    private ImageView plusButton;        //下载数量增加按钮
    private String cacheSize;            //缓存大小

    /**
     * Working copy of the count shown in downloadNumText; it is loaded from preferences in
     * onCreate, and the buttons change it and then persist it.
     */
    private int downloadNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_setup);
        CustomTopHead cutom_top_head = (CustomTopHead) findViewById(R.id.cutom_top_head);
        cutom_top_head.setTitle("手机设置");

        downloadCheck = (CheckBox) findViewById(R.id.setup_laybox_download);
        scanCheck = (CheckBox) findViewById(R.id.setup_laybox_scazb);
        clearLayout = (LinearLayout) findViewById(R.id.setup_linear_clear);
        bufferText = (TextView) findViewById(R.id.setup_buffer_pic);
        downloadPathText = (TextView) findViewById(R.id.setup_download_path);
        downloadNumText = (TextView) findViewById(R.id.setup_download_num);
        subtractButton = (ImageView) findViewById(R.id.setup_download_subtract);
        plusButton = (ImageView) findViewById(R.id.setup_download_plus);
        subtractButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);
        downloadCheck.setOnCheckedChangeListener(checkChangeListener);
        scanCheck.setOnCheckedChangeListener(checkChangeListener);

        // The listeners are attached before these calls, so when a saved flag is true, restoring
        // it fires checkChangeListener, which writes the same value back.
        downloadCheck.setChecked(PersonCenterPrefs.getInstance(this).isInstall());
        scanCheck.setChecked(PersonCenterPrefs.getInstance(this).isDeleteApk());

        downloadNum = PersonCenterPrefs.getInstance(this).getDeleteApkNum();
        downloadNumText.setText(PersonCenterPrefs.getInstance(this).getDeleteApkNum() + "");
        downloadPathText.setText(StoragePaths.downloadDir);
        // getCacheSize returns a formatted size string, and the size is appended to the label only
        // when it differs from the literal "0B".
        cacheSize = ApkInstaller.getCacheSize(StoragePaths.cacheDir);

        if (!cacheSize.equals("0B")) {
            bufferText.setText("清理图片" + "(" + cacheSize + ")");
        }
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Each box maps to one preference, and every toggle is saved immediately with no
            // separate save step.
            switch (compoundButton.getId()) {
                case R.id.setup_laybox_download:
                    PersonCenterPrefs.getInstance(PhoneSetupAty.this).setInstall(isChecked);
                    break;
                case R.id.setup_laybox_scazb:
                    PersonCenterPrefs.getInstance(PhoneSetupAty.this).setDeleteApk(isChecked);
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setup_download_subtract:
                    // These two guards keep the count between 1 and 3: at 1 minus does nothing,
                    // and at 3 plus does nothing, with nothing written in either case. Example:
                    // from 2, plus gives 3 and saves 3, and a second plus leaves 3 untouched.
                    if (downloadNum > 1) {
                        downloadNum--;
                        downloadNumText.setText(downloadNum + "");
                        PersonCenterPrefs.getInstance(PhoneSetupAty.this).setDeleteApkNum(downloadNum);
                    }
                    break;
                case R.id.setup_download_plus:
                    if (downloadNum < 3) {
                        downloadNum++;
                        downloadNumText.setText(downloadNum + "");
                        PersonCenterPrefs.getInstance(PhoneSetupAty.this).setDeleteApkNum(downloadNum);
                    }
                    break;
                case R.id.setup_linear_clear:
                    // The dialog is shown only while cacheSize is not "0B". After a successful
                    // clear, cacheSize becomes "0B", so later taps do nothing until the activity
                    // is recreated and measures the cache again.
                    if (!cacheSize.equals("0B")) {
                        CommonDialogs.showPresetDialog(PhoneSetupAty.this, 1, new Callbacks.ActionCallback() {
                            @Override
                            public void run() {

                                // The label and toast follow the boolean from clearCache. On
                                // failure cacheSize is left unchanged, so the row can be tapped to
                                // retry.
                                if (ApkInstaller.clearCache(StoragePaths.cacheDir)) {
                                    bufferText.setText("清理图片");
                                    ToastUtils.showToast(PhoneSetupAty.this,"清理成功");
                                    cacheSize = "0B";
                                }else{
                                    ToastUtils.showToast(PhoneSetupAty.this,"清理失败");
                                }

                            }
                        });
                    }
                    break;
            }
        }
    };
}
