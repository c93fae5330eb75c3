/*
 * Lists the user's recharge records from the recharge API. loadContent inflates the layout, and
 * initViews binds the list and the empty-state image, then calls loadBills, which posts a signed
 * request built by ApiParams. The reply JSON is decoded into TelBillBean items for TelBillAdapter,
 * and the list is swapped for the empty image when there are none. A server code other than
 * success also shows the empty image and passes the code to ErrorHandler. Each callback first
 * passes contentView to showContent.
 */
package org.fendelix.game.lobby.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.TelBillAdapter;
import org.fendelix.game.lobby.base.BaseCircleActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.TelBillBean;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ToastUtils;

public class TelBillAty extends BaseCircleActivity {

    private ViewGroup contentView;
    private ListView billList;
    private ImageView emptyImage;

    @Override
    public void loadContent(ViewGroup layout) {
        contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_tel_bill, null);
        initViews();
    }

    public void initViews() {
        super.setHeadTitle("充值记录");
        billList = (ListView) contentView.findViewById(R.id.tel_bill_list);
        emptyImage = (ImageView) contentView.findViewById(R.id.tel_bill_no);
        loadBills();
    }

    private void loadBills() {
        Map<String, String> postParams = ApiParams.buildMyChargeParams(this);
        try{
            ApiRequests.postSignedTo(ApiUrls.getRechargeApiUrl(), postParams, new OkHttpClientManager.ResultCallback(null) {

                @Override
                public void onSuccess(Object value) {
                    showBills((GameMainInfo)value);
                }

                public void showBills(GameMainInfo value) {
                    TelBillAty.super.showContent(contentView);
                    String json = value.getValue();
                    Gson gson = new Gson();
                    ArrayList<TelBillBean> bills = gson.fromJson(json, new TypeToken<List<TelBillBean>>() {}.getType());
                    // A null result, which Gson gives for a null or empty JSON string, and an
                    // empty list are both shown as the empty state: the list is hidden and the
                    // image is shown.
                    if (bills == null || bills.size() == 0) {
                        billList.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        TelBillAdapter billAdapter = new TelBillAdapter(TelBillAty.this, bills);
                        billList.setAdapter(billAdapter);
                    }

                }

                @Override
                public void onError(Request request, Exception e) {
                    // A network error only shows a toast; unlike the server-code branch below, it
                    // does not hide the list or show the empty image.
                    ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
                    TelBillAty.super.showContent(contentView);
                }

                @Override
                public void onOtherSuccess(int value) {

                    TelBillAty.super.showContent(contentView);
                    billList.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    ErrorHandler.getInstance(TelBillAty.this).showErrorMessage(value);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
