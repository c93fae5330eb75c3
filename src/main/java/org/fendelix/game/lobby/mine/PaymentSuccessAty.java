/*
 * Shows a receipt after a payment, with the layout chosen by the int extra "Key": 0 gold top-up, 1
 * prop purchase, 2 phone credit top-up, 3 data top-up. onCreate binds the views and passes the key
 * to showPaymentType, which fills labels and values from further extras. The done button, the
 * header back button and the hardware back key all call returnToWallet. For a gold top-up,
 * returnToWallet calls ActivityCollector.finishAllExcept for PersonalWalletAty and reopens that
 * wallet screen before closing this one.
 */
package org.fendelix.game.lobby.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.ActivityCollector;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.tools.LoginPrefs;

/**
 * 支付成功页面。
 *
 *
 */
public class PaymentSuccessAty extends BaseActivity {
    private TextView successText, accountLabel, spendLabel, amountLabel, discountLabel;
    private TextView accountValue, goldValue, moneyValue, discountValue;
    private Button doneButton;
    private CustomTopHead topHead;
    /**
     * Value of the "Key" extra; showPaymentType uses it for the layout and returnToWallet for
     * where to go next.
     */
    private int paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        paymentType = this.getIntent().getExtras().getInt("Key");
        topHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
        successText = (TextView) findViewById(R.id.payment_success_txt);
        accountLabel = (TextView) findViewById(R.id.payment_phone_txt);
        spendLabel = (TextView) findViewById(R.id.payment_gold_txt);
        amountLabel = (TextView) findViewById(R.id.payment_money_txt);
        discountLabel = (TextView) findViewById(R.id.payment_mortgage_txt);
        accountValue = (TextView) findViewById(R.id.payment_phone);
        goldValue = (TextView) findViewById(R.id.payment_gold);
        moneyValue = (TextView) findViewById(R.id.payment_money);
        discountValue = (TextView) findViewById(R.id.payment_mortgage);
        doneButton = (Button) findViewById(R.id.payment_btn);

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnToWallet();
            }
        });

        // Runs only after every view is bound, because each case writes to several of them.
        showPaymentType(paymentType);

        topHead.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnToWallet();
            }
        });
    }

    /**
     * show charging type
     *
     * @param type
     */
    private void showPaymentType(int type) {
        switch (type) {
            case 0:
                // Case 0 reads "Gold" as an int, while case 1 reads it as a string, so each caller
                // must use the matching put method.
                int gold = this.getIntent().getExtras().getInt("Gold");
                topHead.setTitle("金币充值");
                successText.setText("充值成功");
                accountLabel.setText("充值账号");
                spendLabel.setText("充值金币 ");
                amountLabel.setText("充值金额");
                accountValue.setText(LoginPrefs.getInstance(this).getToken());
                goldValue.setText(gold + "金币");
                // The yuan amount uses integer division by 100, so 250 gold shows "2元".
                moneyValue.setText(gold / 100 + "元");
                break;
            case 1:
                topHead.setTitle("道具购买");
                successText.setText("购买成功");
                accountLabel.setText("购买账号");
                spendLabel.setText("消费金币");
                // The prop-purchase receipt hides the amount row and leaves the discount row in
                // its layout default state; only the gold spent is shown.
                amountLabel.setVisibility(View.GONE);
                accountValue.setText(LoginPrefs.getInstance(this).getToken());
                goldValue.setText(this.getIntent().getExtras().getString("Gold") + "金币");
                moneyValue.setVisibility(View.GONE);
                break;
            case 2:
                // Cases 2 and 3 show the discount row and read Phone, Bill, Money and Discount as
                // strings. They differ in the Bill unit: 元 for phone credit, M for data.
                topHead.setTitle("话费充值");
                successText.setText("充值成功");
                accountLabel.setText("充值号码");
                spendLabel.setText("充值话费 ");
                amountLabel.setText("支付金额");
                discountLabel.setText("金币折扣");
                discountLabel.setVisibility(View.VISIBLE);
                accountValue.setText(this.getIntent().getExtras().getString("Phone"));
                goldValue.setText(this.getIntent().getExtras().getString("Bill") + "元");
                moneyValue.setText(this.getIntent().getExtras().getString("Money") + "元");
                discountValue.setText(this.getIntent().getExtras().getString("Discount") + "元");
                discountValue.setVisibility(View.VISIBLE);
                break;
            case 3:
                topHead.setTitle("流量充值");
                successText.setText("充值成功");
                accountLabel.setText("充值号码");
                spendLabel.setText("充值流量 ");
                amountLabel.setText("支付金额");
                discountLabel.setText("金币折扣");
                discountLabel.setVisibility(View.VISIBLE);
                accountValue.setText(this.getIntent().getExtras().getString("Phone"));
                goldValue.setText(this.getIntent().getExtras().getString("Bill") + "M");
                moneyValue.setText(this.getIntent().getExtras().getString("Money") + "元");
                discountValue.setText(this.getIntent().getExtras().getString("Discount") + "元");
                discountValue.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed, so back always goes through
        // returnToWallet instead of the default pop.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            returnToWallet();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 金币充值成功后回到个人钱包界面，然后关闭本页面。
     */
    public void returnToWallet() {
        // Other payment types skip this step and only finish, which returns to the activity below.
        // The other activities are finished before the wallet is started.
        if (paymentType == 0) {
            ActivityCollector.getInstance().finishAllExcept(PersonalWalletAty.class);
            Intent backIntent = new Intent();
            backIntent.setClass(getBaseContext(), PersonalWalletAty.class);
            startActivity(backIntent);
        }
        finish();
    }
}
