/*
 * Shows a phone-and-password login screen, links to the forgot-password and registration screens,
 * and lets the user switch the password between hidden and visible. Tapping the login button
 * checks both fields, builds parameters with ApiParams.buildLoginParams and posts them through
 * ApiRequests.postSigned. A successful reply stores a value from its JSON payload through
 * AppUtils.saveToken, broadcasts true on the default EventBus and closes the screen. Other result
 * codes go to a dialog or to ErrorHandler.
 */
package org.fendelix.game.lobby.phonebinding;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.CommonDialogs;
import org.fendelix.game.lobby.tools.CommonUtils;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ToastUtils;

public class PersonalLoginAty extends BaseActivity {
    private ImageView passwordToggle; // 密码显示开关
    private EditText passwordInput;
    private EditText phoneInput;

    /**
     * One listener serves the three views wired in onCreate and dispatches on the clicked view id;
     * ids not listed fall through to the empty default.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_forget_password:
                    Intent intent = new Intent(PersonalLoginAty.this, ForgetPasswordAty.class);
                    // ForgetPasswordAty receives its heading through the "Title" extra.
                    intent.putExtra("Title", "忘记密码");
                    startActivity(intent);
                    break;
                case R.id.login_registered:
                    Intent registerIntent = new Intent(PersonalLoginAty.this, BindingPhoneAty.class);
                    startActivity(registerIntent);
                    break;
                case R.id.login_password_display:
                    // The check depends on the visible state being set as the bare
                    // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD value, with no class flag. The hidden
                    // state combines TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, so it
                    // never equals that value, and the next tap goes to the else branch.
                    if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordToggle.setImageResource(R.drawable.binding_password_hide);
                        // Places the cursor after the last character so typing continues at the
                        // end after the input type changes.
                        passwordInput.setSelection(passwordInput.getText().length());
                    } else {
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordToggle.setImageResource(R.drawable.binding_password_display);
                        passwordInput.setSelection(passwordInput.getText().length());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_login);

        CustomTopHead topHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
        topHead.setTitle("星云登录");

        TextView forget_password = (TextView) findViewById(R.id.login_forget_password);
        Button registered = (Button) findViewById(R.id.login_registered);
        // passwordToggle is kept as a field because the click handler swaps its icon.
        passwordToggle = (ImageView) findViewById(R.id.login_password_display);
        forget_password.setOnClickListener(clickListener);
        registered.setOnClickListener(clickListener);
        passwordToggle.setOnClickListener(clickListener);

        passwordInput = (EditText) findViewById(R.id.login_password);
        phoneInput = (EditText) findViewById(R.id.login_phone);
        Button login = (Button) findViewById(R.id.login_signin);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and shows
                // the matching toast.
                String phone = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getBaseContext(), "请输入手机号码");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(getBaseContext(), "请输入密码");
                } else {
                    // The keyboard is hidden only once both fields pass the checks, just before
                    // the request goes out.
                    CommonUtils.hideKeyboard(PersonalLoginAty.this);
                    Map<String, String> params = ApiParams.buildLoginParams(getBaseContext(), phone, password);
                    try {
                        // The callback is built with this activity. An exception thrown by
                        // postSigned is only printed by the outer catch, with no message to the
                        // user.
                        ApiRequests.postSigned(params, new OkHttpClientManager.ResultCallback<GameMainInfo>(PersonalLoginAty.this) {
                            @Override
                            public void onSuccess(GameMainInfo response) {
                                handleLogin(response);
                            }

                            @Override
                            public void onOtherSuccess(int errCode) {
                                // Code 100120 gets its own dialog from
                                // CommonDialogs.showLoginElsewhere; every other code is passed to
                                // the shared ErrorHandler for display.
                                if (errCode == 100120) {
                                    CommonDialogs.showLoginElsewhere(PersonalLoginAty.this);
                                } else {
                                    ErrorHandler.getInstance(PersonalLoginAty.this).showErrorMessage(errCode);
                                }
                            }

                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            public void handleLogin(GameMainInfo response) {
                                // An empty value skips parsing and saving but still reaches
                                // finish(). When present, the value must be a JSON object with a
                                // string field "phone", and that string is what goes to
                                // AppUtils.saveToken.
                                if (!TextUtils.isEmpty(response.getValue())) {
                                    try {
                                        JSONObject result = new JSONObject(response.getValue());
                                        AppUtils.saveToken(getBaseContext(), result.getString("phone"));
                                        // Posts a Boolean true on the default bus so subscribers
                                        // elsewhere can react to the completed login.
                                        EventBus.getDefault().post(true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showToast(getBaseContext(), "操作失败，请重试");
                                        // Returning here keeps the screen open after a malformed
                                        // payload so the user can try again.
                                        return;
                                    }
                                }
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
