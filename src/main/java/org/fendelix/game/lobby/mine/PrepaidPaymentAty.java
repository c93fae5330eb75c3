/*
 * Gold recharge screen built on BaseCircleActivity. loadContent inflates the layout, and initViews
 * binds the widgets, reads the number shown as the phone and requests the list of recharge
 * amounts. The grid adapter reports a tapped amount through amountSelectListener, which stores it
 * in selectedAmount and shows the price. The pay button then starts an Alipay payment through
 * GoldPaymentHelper for that amount. On success this screen closes and opens PaymentSuccessAty.
 */
package org.fendelix.game.lobby.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

import org.fendelix.game.payment.GoldPaymentHelper;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.PrepaidGridAdapter;
import org.fendelix.game.lobby.base.BaseCircleActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.PrepaidPaymentData;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.CommonUtils;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.ToastUtils;

public class PrepaidPaymentAty extends BaseCircleActivity {

    private ViewGroup contentView;
    private GridView paymentGrid;
    private CheckBox wechatCheck;
    private CheckBox alipayCheck;
    private TextView phoneText;
    private TextView moneyText;
    private Button payButton;
    private String phoneNumber;
    /**
     * Price of the chosen grid item in hundredths of a yuan. It stays 0 until the adapter reports
     * a choice, and while it is 0 the pay button does nothing.
     */
    private int selectedAmount;

    @Override
    public void loadContent(ViewGroup layout) {
        // The inflated view is kept in contentView rather than added to layout; it reaches the
        // screen only when a load callback passes it to showContent.
        contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_prepaid_payment, null);
        initViews();
    }

    public void initViews() {
        super.setHeadTitle("充值");
        paymentGrid = (GridView) contentView.findViewById(R.id.prepaid_payment_grid);
        wechatCheck = (CheckBox) contentView.findViewById(R.id.prepaid_check_wechat);
        alipayCheck = (CheckBox) contentView.findViewById(R.id.prepaid_check_alipay);
        phoneText = (TextView) contentView.findViewById(R.id.prepaid_payment_phone);
        moneyText = (TextView) contentView.findViewById(R.id.prepaid_payment_money);
        payButton = (Button) contentView.findViewById(R.id.prepaid_pay_btn);
        // phoneNumber holds what LoginPrefs returns from getToken; it is both shown on screen and
        // embedded in the payment description string.
        phoneNumber = LoginPrefs.getInstance(this).getToken();
        phoneText.setText("手机号码: " + phoneNumber);

        wechatCheck.setOnClickListener(clickListener);
        alipayCheck.setOnClickListener(clickListener);
        // Alipay starts checked, so a fresh screen pays through Alipay unless WeChat is picked.
        alipayCheck.setChecked(true);
        payButton.setOnClickListener(clickListener);

        loadPaymentData();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping one box clears the other, so at most one is checked. Tapping a checked
                // box unchecks it and leaves neither checked; the pay branch below then still
                // takes the Alipay path, because it tests only the WeChat box.
                case R.id.prepaid_check_wechat:
                    alipayCheck.setChecked(false);
                    break;
                case R.id.prepaid_check_alipay:
                    wechatCheck.setChecked(false);
                    break;
                case R.id.prepaid_pay_btn:
                    if (selectedAmount != 0) {
                        if (wechatCheck.isChecked()) {
                            ToastUtils.showToast(getBaseContext(), "暂无微信支付");
                        } else {
                            //支付宝支付
                            goldPayment(v);
                        }
                    }
                    break;
            }
        }
    };

    public void goldPayment(final View v){
        GoldPaymentHelper helper = new GoldPaymentHelper(this);
        // Gold is the amount divided by 100 with integer division: 600 gives 6, and 150 gives 1.
        int gold = selectedAmount/100;
        // The button stays disabled during the payment and is re-enabled only on cancel. onWait
        // leaves it disabled, and onSuccess closes the screen.
        v.setEnabled(false);
        // The second argument packs the order as comma-separated fields: ADD_GOLD, phone, amount
        // and gold, e.g. ADD_GOLD,<phone>,600,6. The third argument passes the gold count as text.
        helper.pay("金币充值", "ADD_GOLD,"+phoneNumber+","+selectedAmount+","+gold, gold+"", new Callbacks.DownloadStatusCallback(){

            @Override
            public void onWait() {
                ToastUtils.showToast(getBaseContext(), "充值等待");
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast(getBaseContext(), "充值成功");
                finish();
                Intent intent = new Intent(PrepaidPaymentAty.this,PaymentSuccessAty.class);
                Bundle bundle = new Bundle();
                // The success screen gets selectedAmount under "Gold", which is the raw amount
                // rather than the divided gold value, plus "Key" set to 0.
                bundle.putInt("Gold",selectedAmount);
                bundle.putInt("Key",0);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(getBaseContext(), "充值取消");
                v.setEnabled(true);
            }
        });
    }

    private Callbacks.IntCallback amountSelectListener = new Callbacks.IntCallback() {
        @Override
        public void onResult(int value) {
            selectedAmount = value;
            // The price label uses the same integer division, so a value of 600 shows 6元.
            moneyText.setText(Html.fromHtml("需支付: <font  color=\"#ff6300\">" + value / 100 + "元"));
        }
    };

    private void loadPaymentData() {
        Map<String, String> postParams = ApiParams.buildGoldListParams(this);
        try{
               ApiRequests.postSignedTo(ApiUrls.getPropApiUrl(), postParams, new OkHttpClientManager.ResultCallback(null) {

                @Override
                public void onSuccess(Object value) {
                    showPayments((GameMainInfo)value);
                }

                public void showPayments(GameMainInfo value) {
                    // Every callback branch calls showContent, so the content view appears whether
                    // the list loads, the network fails or the server returns another code.
                    PrepaidPaymentAty.super.showContent(contentView);
                    String json = value.getValue();
                    Gson gson = new Gson();
                    // The JSON value is decoded into a list of PrepaidPaymentData and handed to
                    // the adapter together with amountSelectListener; this is how grid taps reach
                    // selectedAmount.
                    List<PrepaidPaymentData> dataList = gson.fromJson(json, new TypeToken<List<PrepaidPaymentData>>() {}.getType());
                    PrepaidGridAdapter adapter = new PrepaidGridAdapter(PrepaidPaymentAty.this, dataList, amountSelectListener);
                    paymentGrid.setAdapter(adapter);
                    CommonUtils.setGridViewHeight(paymentGrid);
                }

                @Override
                public void onError(Request request, Exception e) {
                    PrepaidPaymentAty.super.showContent(contentView);
                    ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
                }

                @Override
                public void onOtherSuccess(int value) {
                    PrepaidPaymentAty.super.showContent(contentView);
                    // A non-success code is passed to ErrorHandler, and the grid is left without
                    // an adapter, so no amount can be selected.
                    ErrorHandler.getInstance(PrepaidPaymentAty.this).showErrorMessage(value);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
