/*
 * Shows the signed-in user's wallet. On create it sets the wallet layout, binds the views and
 * their click handlers, then posts a signed wallet request. The request's callback decodes the
 * reply into a UserMomeyInfo and fills in the name, gold, stamps and avatar views. The four
 * tappable rows open the personal-prop, prop-shop, recharge and recharge-record screens. initViews
 * must run before the request is sent, because showUserInfo writes to the fields it assigns.
 */
package org.fendelix.game.lobby.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.UserMomeyInfo;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.CommonDialogs;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.ToastUtils;

public class PersonalWalletAty extends BaseActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView goldText;
    private TextView ticketText;
    private LinearLayout toolLayout;
    private LinearLayout buyToolLayout;
    private LinearLayout rechargeLayout;
    private ImageView avatarView;
    private LinearLayout rechargeRecordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_wallet);
        CustomTopHead cutom_top_head = (CustomTopHead) findViewById(R.id.cutom_top_head);
        cutom_top_head.setTitle("亿动钱包");
        initViews();

        //get user info
        try {
            //传入参数
            Map<String, String> postParams = ApiParams.buildWalletParams(PersonalWalletAty.this);
            // The callback is built with this activity, and its onSuccess gets the server reply
            // typed as a GameMainInfo whose value holds the wallet JSON.
            ApiRequests.postSigned(postParams, new OkHttpClientManager.ResultCallback(this) {

                @Override
                public void onSuccess(Object value) {
                    parseUserInfo((GameMainInfo)value);

                }
                public void parseUserInfo(GameMainInfo value) {
                    // The payload is turned into a string and decoded by Gson into UserMomeyInfo,
                    // so the bean's field names must match the JSON keys.
                    String json = value.getValue().toString();
                    Gson gson = new Gson();
                    UserMomeyInfo userMomeyInfo = gson.fromJson(json,UserMomeyInfo.class);
                    showUserInfo(userMomeyInfo);
                }

                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onOtherSuccess(int value) {

                    // Only two server codes get a response: 100101 shows a not-logged-in toast,
                    // and 100120 shows a logged-in-elsewhere toast followed by the matching
                    // dialog; any other code shows nothing.
                    if (value == 100101) {
                        ToastUtils.showToast(getBaseContext(), "没有登录");
                    } else if (value == 100120) {
                        ToastUtils.showToast(getBaseContext(), "其它设备登录");
                        CommonDialogs.showLoginElsewhere(PersonalWalletAty.this);
                    }
                }


            });

        } catch (Exception e) {
            // If building the parameters or sending the request throws, the trace is printed and
            // the views keep the text the layout gave them.
            e.printStackTrace();
        }
    }

    public void initViews() {
        nameText = (TextView) findViewById(R.id.user_name);
        goldText = (TextView) findViewById(R.id.user_gold);
        ticketText = (TextView) findViewById(R.id.user_ticket);
        toolLayout = (LinearLayout) findViewById(R.id.user_tool);
        buyToolLayout = (LinearLayout) findViewById(R.id.user_buy_tool);
        rechargeLayout = (LinearLayout) findViewById(R.id.user_recharge);
        avatarView = (ImageView) findViewById(R.id.user_userhead);
        rechargeRecordLayout = (LinearLayout) findViewById(R.id.user_recharge_record);
        toolLayout.setOnClickListener(this);
        buyToolLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        rechargeRecordLayout.setOnClickListener(this);

    }

    public void showUserInfo(UserMomeyInfo userMomeyInfo) {

        LogUtil.log(userMomeyInfo.toString());
        // An empty or missing nickname leaves the name view with its layout text rather than
        // blanking it.
        if (!TextUtils.isEmpty(userMomeyInfo.getNick())) {
            nameText.setText(userMomeyInfo.getNick());
        }
        goldText.setText(userMomeyInfo.getGold());/*金币*/
        ticketText.setText(userMomeyInfo.getStamps());

        // The avatar is bound only when a portrait address is present, so an empty value leaves
        // the layout's default image.
        if (!TextUtils.isEmpty(userMomeyInfo.getUser_portrait())) {
            ImageOptionsUtils.bindImage(avatarView, userMomeyInfo.getUser_portrait(), 102);
        }
    }

    @Override
    public void onClick(View v) {

        // Each registered row id opens exactly one screen; any other id falls through the switch
        // with no action.
        switch (v.getId()) {
            case R.id.user_tool://个人道具
                startActivity(new Intent(this, MyPropAty.class));
                break;
            case R.id.user_buy_tool://购买道具
                startActivity(new Intent(this, GamePropAty.class));
                break;
            case R.id.user_recharge://金币充值
                startActivity(new Intent(this, PrepaidPaymentAty.class));
                break;
            case R.id.user_recharge_record://充值记录
                startActivity(new Intent(this, RechargeRecordAty.class));
                break;

        }

    }

}
