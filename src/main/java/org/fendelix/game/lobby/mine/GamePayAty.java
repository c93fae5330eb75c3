/*
 * Confirms a prop purchase using the chosen props and gold total that GamePropAty sends in the
 * intent. The user requests a verification code for a phone number, then buys with that code. The
 * send-code click checks the number and calls CodeNetwork, whose success starts a 90-second
 * CodeCountdownTimer that keeps the send button disabled. The buy click packs the props into an
 * id|count string for submitPayment. Both requests are signed POSTs to the prop API URL, and their
 * error callbacks re-enable the clicked view so the user can retry. A successful purchase closes
 * this screen and opens PaymentSuccessAty in its prop-purchase mode.
 */
package org.fendelix.game.lobby.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.GamePayAdapter;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.GamePropData;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.ToastUtils;

public class GamePayAty extends BaseActivity {

    private TextView sendCodeText, goldText;
    private EditText phoneEdit, codeEdit;
    private ListView propList;
    private Button buyButton;

    /**
     * Built in onCreate with a 90000 ms total and 1000 ms ticks; startCodeCountdown only starts it
     * after a code has been sent.
     */
    private CodeCountdownTimer codeTimer;

    /**
     * Gold total as the string GamePropAty put under "Gold"; it is shown in the header, sent with
     * the purchase request and passed on to PaymentSuccessAty.
     */
    private String gold;
    private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    private ArrayList<GamePropData> selectedProps = new ArrayList<GamePropData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_pay);

        // This replaces the empty initial list with the one sent by GamePropAty, where each prop's
        // prop_limit has already been overwritten with the count the user chose.
        selectedProps = (ArrayList<GamePropData>) getIntent().getSerializableExtra("SelectedData");
        gold = getIntent().getStringExtra("Gold");

        CustomTopHead customTopHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
        customTopHead.setTitle("道具购买");

        phoneEdit = (EditText) findViewById(R.id.game_pay_phonenum);
        sendCodeText = (TextView) findViewById(R.id.sendout_code);
        codeEdit = (EditText) findViewById(R.id.game_pay_code);
        propList = (ListView) findViewById(R.id.game_pay_list);
        goldText = (TextView) findViewById(R.id.game_pay_gold);
        buyButton = (Button) findViewById(R.id.game_pay_buy);

        sendCodeText.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);

        // Pre-fills the phone field with the value LoginPrefs returns from getToken(); the user
        // can still edit it until a code is sent.
        phoneEdit.setText(LoginPrefs.getInstance(this).getToken());
        goldText.setText("总计: " + gold + "金币");

        GamePayAdapter propAdapter = new GamePayAdapter(this, selectedProps);
        propList.setAdapter(propAdapter);
        codeTimer = new CodeCountdownTimer(90000, 1000);
    }

    /**
     * Launch 90 second countdown after successfully sends verification code
     */
    public void startCodeCountdown() {
        // Locks the phone field while the countdown runs (onFinish unlocks it), and moves focus to
        // the code field so the user can type the code at once.
        phoneEdit.setEnabled(false);
        codeEdit.setEnabled(true);
        codeEdit.requestFocus();
        codeTimer.start();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sendout_code:
                    String phonenum = phoneEdit.getText().toString();
                    // An empty number gets one toast and fewer than 11 characters gets another;
                    // longer input passes without further checks. For example, "12345" shows the
                    // format toast and nothing is sent.
                    if (phonenum.equals("")) {
                        ToastUtils.showToast(getBaseContext(), "手机号码不能为空");
                        break;
                    } else if (phonenum.length() < 11) {
                        ToastUtils.showToast(getBaseContext(), "请输入正确的手机号码");
                        break;
                    }
                    // The clicked view is disabled before the request so a second tap cannot send
                    // again while the first is in flight; CodeNetwork's failure callbacks turn it
                    // back on, and on success the timer keeps it off.
                    v.setEnabled(false);
                    sendCodeText.setText("正在获取");
                    CodeNetwork(v);

                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden after the request is queued, so the toast and
                    // countdown text are not covered.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    break;

                case R.id.game_pay_buy:
                    String buyPhonenum = phoneEdit.getText().toString();
                    String verificationCode = codeEdit.getText().toString();
                    // Only the code is checked here; the phone string goes to submitPayment as
                    // typed, without the length check used for sending the code.
                    if (verificationCode != null && verificationCode.length() != 0) {
                        // "id|count" pairs joined by commas
                        String propIds = "";
                        // Each selected prop adds id|count, with a comma before every pair except
                        // the first. For example, prop 3 with count 2 and prop 7 with count 1 give
                        // "3|2,7|1".
                        for (int i = 0; i < selectedProps.size(); i++) {
                            String idPair = selectedProps.get(i).getProp_id() + "|" + selectedProps.get(i).getProp_limit();
                            if (i == 0) {
                                propIds += idPair;
                            } else {
                                propIds += "," + idPair;
                            }
                        }
                        // The buy button is passed in so a failed purchase can re-enable it.
                        submitPayment(v, buyPhonenum, verificationCode, gold, propIds);
                    } else {
                        ToastUtils.showToast(getBaseContext(), "请输入验证码");

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests a verification code; on success enables the code editor and
     * launches the countdown timer.
     *
     * @param v
     */
    private void CodeNetwork(final View v) {
        // The phone number is read from the field again here, so it is the same text the click
        // handler just validated.
        Map<String, String> params = ApiParams.buildPropCodeParams(this.getBaseContext(), phoneEdit.getText().toString());
        try {
            ApiRequests.postSignedTo(ApiUrls.getPropApiUrl(), params, new OkHttpClientManager.ResultCallback(this) {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((GameMainInfo) response);
                }

                public void handleSuccess(GameMainInfo mainInfo) {
                    ToastUtils.showToast(getBaseContext(), "已发送，注意查收");
                    sendCodeText.setText("重新验证");
                    // The button label is changed before startCodeCountdown; the first onTick then
                    // replaces it with the seconds display.
                    startCodeCountdown();

                }

                @Override
                public void onError(Request request, Exception e) {
                    // On a network failure no countdown starts; the label is restored and the
                    // button re-enabled so another code can be requested.
                    sendCodeText.setText("重新验证");
                    ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
                    v.setEnabled(true);
                }

                @Override
                public void onOtherSuccess(int statusCode) {
                    // Other status codes are shown through ErrorHandler, and the button is reset
                    // the same way as after a network error.
                    ErrorHandler.getInstance(GamePayAty.this).showErrorMessage(statusCode);
                    sendCodeText.setText("重新验证");
                    v.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show payment success activity after submission
     *
     * @param v
     * @param phone
     * @param code
     * @param gold
     * @param propIds
     */
    private void submitPayment(final View v, String phone, String code, String gold, String propIds) {
        Map<String, String> params = ApiParams.buildBuyPropParams(this.getBaseContext(), phone, code, gold, propIds);
        try {
            ApiRequests.postSignedTo(ApiUrls.getPropApiUrl(), params, new OkHttpClientManager.ResultCallback(this) {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((GameMainInfo) response);
                }

                public void handleSuccess(GameMainInfo mainInfo) {
                    ToastUtils.showToast(getBaseContext(), "支付成功");
                    // finish() is called before the success screen is started, so this screen is
                    // not left underneath it. Key 1 selects the prop-purchase case in
                    // PaymentSuccessAty, which reads "Gold" with getString, matching the putString
                    // here.
                    finish();
                    Intent consumeIntent = new Intent(GamePayAty.this, PaymentSuccessAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Gold", GamePayAty.this.gold);
                    bundle.putInt("Key", 1);
                    consumeIntent.putExtras(bundle);
                    startActivity(consumeIntent);
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
                    // A failed purchase re-enables the buy button; the code and phone fields keep
                    // their contents for another try.
                    v.setEnabled(true);
                }

                @Override
                public void onOtherSuccess(int statusCode) {
                    ErrorHandler.getInstance(GamePayAty.this).showErrorMessage(statusCode);
                    v.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drives the send-code button while a code is pending and reaches this activity's views
     * through the inner-class reference.
     */
    class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end of the countdown the phone field is unlocked and the send button
            // restored, so a new code can be requested.
            phoneEdit.setEnabled(true);
            codeEdit.setEnabled(true);
            sendCodeText.setText("重新验证");
            sendCodeText.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and shows whole seconds, truncated: 45300 ms
            // remaining prints "(45秒)".
            sendCodeText.setEnabled(false);
            sendCodeText.setText("(" + millisUntilFinished / 1000 + "秒)");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
