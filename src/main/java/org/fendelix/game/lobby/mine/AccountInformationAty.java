/*
 * Shows profile data passed as a serializable PersonalInfo extra under userMessage and lets the
 * user edit and submit it, change the avatar, open password change, or sign out. The header's
 * submit action checks four text fields and posts them, with the sex value unchanged, to the
 * member API. For the avatar this activity is ImagePicker's host: launch starts its intents for a
 * result, onActivityResult hands results back, and onPathReady uploads the image and drops the
 * cached old portrait. Submit, sign-out and avatar upload each post Boolean true on the default
 * EventBus when they succeed.
 */
package org.fendelix.game.lobby.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.tool.ImagePicker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;
import org.fendelix.game.download.DbConfigFactory;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.PersonalInfo;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.phonebinding.ForgetPasswordAty;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.CommonDialogs;
import org.fendelix.game.lobby.tools.CommonUtils;
import org.fendelix.game.lobby.tools.DateTimePickerDialog;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.InputFilterWatcher;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.ToastUtils;

public class AccountInformationAty extends BaseActivity implements ImagePicker.ResultCallback {
    private ImageView userHead;
    private EditText nicknameEdit;
    private LinearLayout changePasswordLayout;
    private TextView phoneBindText;
    private EditText fullNameEdit;
    private EditText addressEdit;
    private Button signOutButton;
    private TextView birthdayText;
    private ImagePicker photoPicker;
    private PersonalInfo personalInfo;
    private DateTimePickerDialog birthdayPicker;
    /**
     * Birthday in 年/月/日 form, used only to seed the date picker. Only showPersonalInfo sets it, so
     * it stays null when no userMessage extra was passed. The submit handler reads birthdayText
     * instead.
     */
    private String birthday;
    private TextView sexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_information);
        initViews();

    }

    private void initViews() {
        CustomTopHead customTopHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
        customTopHead.setTitle("账号信息");
        customTopHead.addRightTextView("提交", submitClickListener);
        userHead = (ImageView) findViewById(R.id.account_userhead);
        nicknameEdit = (EditText) findViewById(R.id.account_nickname);
        changePasswordLayout = (LinearLayout) findViewById(R.id.account_change_password);
        phoneBindText = (TextView) findViewById(R.id.account_phong_bind);
        fullNameEdit = (EditText) findViewById(R.id.account_fullname);
        addressEdit = (EditText) findViewById(R.id.account_address);
        signOutButton = (Button) findViewById(R.id.account_signout);
        birthdayText = (TextView) findViewById(R.id.account_birthday);
        sexText = (TextView) findViewById(R.id.account_sex);

        signOutButton.setOnClickListener(settingsClickListener);
        changePasswordLayout.setOnClickListener(settingsClickListener);
        birthdayText.setOnClickListener(settingsClickListener);
        // Both name fields get the same InputFilterWatcher with a bracketed character-class
        // pattern of digits and punctuation; the address field gets none.
        nicknameEdit.addTextChangedListener(new InputFilterWatcher(nicknameEdit, "[0-9!@#$%^&*.~///{//}|()'/?><,.`//+-=_//[//]:;]"));
        fullNameEdit.addTextChangedListener(new InputFilterWatcher(fullNameEdit, "[0-9!@#$%^&*.~///{//}|()'/?><,.`//+-=_//[//]:;]"));

        personalInfo = (PersonalInfo) getIntent().getSerializableExtra("userMessage");
        photoPicker = new ImagePicker(this, this);
        // The picker is bound to the avatar view and the fixed user-head path. onPathReady later
        // uploads the file at that same path, not its argument, so the two must stay in step.
        photoPicker.bind(userHead, StoragePaths.getUserHeadPath());
        if (personalInfo != null) {
            showPersonalInfo(personalInfo);
        }
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String fullname = fullNameEdit.getText().toString();
            // Reads the label, not the birthday field, which this local shadows; a non-empty value
            // goes through CommonUtils.formatChineseDate before sending.
            String birthday = birthdayText.getText().toString();
            if (birthday != null && birthday.length() != 0) {
                birthday = CommonUtils.formatChineseDate(birthday);
            }
            String address = addressEdit.getText().toString();
            String nickname = nicknameEdit.getText().toString();
            // Checks run nickname, real name, address, birthday in that order; the first empty one
            // shows its toast and returns, so each tap gives at most one message.
            if (nickname == null || nickname.length() == 0) {
                ToastUtils.showToast(getBaseContext(), "请填写昵称");
                return;
            }
            if (fullname == null || fullname.length() == 0) {
                ToastUtils.showToast(getBaseContext(), "请填写真实姓名");
                return;
            }
            if (address == null || address.length() == 0) {
                ToastUtils.showToast(getBaseContext(), "请填写收货地址");
                return;
            }
            if (birthday == null || birthday.length() == 0) {
                ToastUtils.showToast(getBaseContext(), "请填写生日");
                return;
            }
            submitInfo(fullname, birthday, address, nickname);
        }
    };

    private void showPersonalInfo(PersonalInfo info) {
        if (!TextUtils.isEmpty(info.getNick())) {
            nicknameEdit.setText(info.getNick());
        }
        // Only the value 2 changes the sex label; any other value leaves the layout's text as it
        // is.
        if (info.getSex().equals("2")) {
            sexText.setText("性别:  女");
        }
        phoneBindText.setText("手机绑定:" + info.getPhone());
        if (!TextUtils.isEmpty(info.getTrustname())) {
            fullNameEdit.setText(info.getTrustname());
        }
        if (!TextUtils.isEmpty(info.getAddress())) {
            addressEdit.setText(info.getAddress());
        }
        if (!TextUtils.isEmpty(info.getBirthday())) {
            birthday = info.getBirthday();
            // Slices characters 0-4, 4-6 and 6-8, so the value needs at least eight characters;
            // for example 20140823 becomes 2014年08月23日, keeping the zero padding.
            birthday = birthday.substring(0, 4) + "年" + birthday.substring(4, 6) + "月" + birthday.substring(6, 8) + "日";
            birthdayText.setText(birthday);
        } else {
            // With no stored birthday the label stays empty, so submit refuses until the label
            // gets text; this fixed date is only the picker's starting value.
            birthday = "2014年8月23日";
        }
        // An empty portrait URL leaves the layout's default image in place.
        if (!info.getUser_portrait().equals("")) {
            LogUtil.log("11111");
            ImageOptionsUtils.bindImage(userHead, info.getUser_portrait(), 102);
        }
    }

    private void submitInfo(String fname, String birthdate, String address, String nickname) {
        // Sex is sent back unchanged from personalInfo, because this screen has no control to edit
        // it. Without the extra it is sent empty.
        Map<String, String> param = ApiParams.buildEditPersonalInfoParams(this, fname, birthdate, address, personalInfo != null ? personalInfo.getSex() : "", nickname);
        try {
            // Signed POST to the member API base URL; any exception thrown while building or
            // sending is only printed, with no toast.
            ApiRequests.postSignedTo(ApiUrls.getMemberApiBaseUrl(), param, new OkHttpClientManager.ResultCallback(this) {
                @Override
                public void onSuccess(Object result) {
                    onInfoReceived((GameMainInfo) result);
                }

                public void onInfoReceived(GameMainInfo info) {
                    ToastUtils.showToast(getBaseContext(), "提交成功");
                    // Posted before finish. Sign-out and avatar upload post the same Boolean true,
                    // so subscribers on the default bus get one signal for all three.
                    EventBus.getDefault().post(true);
                    finish();
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
                }

                @Override
                public void onOtherSuccess(int resultCode) {
                    // ErrorHandler turns non-success result codes into messages; the screen stays
                    // open and the form keeps its values for another try.
                    ErrorHandler.getInstance(AccountInformationAty.this).showErrorMessage(resultCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.account_change_password:
                    Intent intent = new Intent(AccountInformationAty.this, ForgetPasswordAty.class);
                    intent.putExtra("Title", "修改密码");
                    startActivity(intent);
                    break;
                case R.id.account_birthday:
                    // A new dialog on each tap, seeded from the birthday field and given
                    // birthdayText as its target view.
                    birthdayPicker = new DateTimePickerDialog(AccountInformationAty.this, birthday);
                    birthdayPicker.showDialog(birthdayText);
                    break;
                case R.id.account_signout:
                    try {
                        // Sign-out sends an unbind-phone request. The local token is cleared only
                        // after the server reports success, so a failed request leaves the token
                        // in place.
                        Map<String, String> param = ApiParams.buildUnbindPhoneParams(getBaseContext());
                        ApiRequests.postSigned(param, new OkHttpClientManager.ResultCallback(AccountInformationAty.this) {
                            @Override
                            public void onSuccess(Object result) {
                                onInfoReceived((GameMainInfo) result);
                            }

                            public void onInfoReceived(GameMainInfo info) {
                                AppUtils.clearToken(getBaseContext());
                                EventBus.getDefault().post(true);
                                // Every callback path re-enables the clicked view, the success
                                // path included, before the screen closes.
                                v.setEnabled(true);
                                finish();
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                v.setEnabled(true);
                            }

                            @Override
                            public void onOtherSuccess(int resultCode) {
                                v.setEnabled(true);
                                ErrorHandler.getInstance(AccountInformationAty.this).showErrorMessage(resultCode);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the picker before super. Because launch starts the picker's intents
        // with startActivityForResult, their results arrive here.
        photoPicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {

    }

    @Override
    public void onPathReady(String path) {
        LogUtil.log("tester" + path);
        // The new image is shown at once, before the confirm dialog, so a declined or failed
        // upload still leaves it displayed.
        ImageOptionsUtils.bindImage(userHead, path, 102);
        CommonDialogs.showPresetDialog(this, 3, new Callbacks.ActionCallback() {
            @Override
            public void run() {
                RequestParams params = new RequestParams(ApiUrls.getMemberUploadUrl());
                // The phone field carries the login token, and the file is read from the fixed
                // user-head path rather than the path argument.
                params.addBodyParameter("phone", LoginPrefs.getInstance(AccountInformationAty.this).getToken());
                File imageFile = new File(StoragePaths.getUserHeadPath());
                params.addBodyParameter("uploadedfile", imageFile);
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtils.showToast(getBaseContext(), "提交头像成功");
                        // Removes the cache row keyed by the old portrait URL and the file named
                        // by that URL's MD5 in xUtils_cache, so this cache no longer holds the old
                        // image. Any failure in this cleanup is swallowed by the empty catch, and
                        // the event below is posted regardless.
                        DbManager db = x.getDb(DbConfigFactory.createDaoConfig(1004));
                        try {
                            DiskCacheEntity cache = db.selector(DiskCacheEntity.class).where("key", "=", personalInfo.getUser_portrait()).findFirst();
                            if (cache != null) {
                                LogUtil.log("2222");
                                db.delete(cache);
                                File image = new File(FileUtil.getCacheDir("xUtils_cache"), MD5.md5(personalInfo.getUser_portrait()));
                                if (image != null) {
                                    image.delete();
                                    LogUtil.log("11111");
                                }
                            }
                        } catch (Throwable t) {
                        }
                        EventBus.getDefault().post(true);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failure only shows a toast; the preview set above keeps showing the new
                        // image.
                        ToastUtils.showToast(getBaseContext(), "上传头像失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
    }

    @Override
    public void launch(Intent intent, int requestCode) {
        // ImagePicker.ResultCallback hook: the picker's intents start from this activity, so
        // onActivityResult receives their results.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
