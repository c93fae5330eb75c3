/*
 * Lists the user's gold recharge history. loadContent inflates the layout, and initViews binds the
 * list and the empty-state image, then posts a signed request to the prop API URL. A successful
 * reply is decoded from JSON into RechargeRecordData items and shown through
 * RechargeRecordAdapter. A server code other than success shows the empty-state image, and a
 * network error only shows a toast. Each branch passes contentView to showContent, so the inflated
 * layout appears whatever the outcome.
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
import org.fendelix.game.lobby.adapter.RechargeRecordAdapter;
import org.fendelix.game.lobby.base.BaseCircleActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.RechargeRecordData;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.ToastUtils;

public class RechargeRecordAty extends BaseCircleActivity {

    private ViewGroup contentView;
    private ListView recordList;
    private ImageView emptyImage;

    @Override
    public void loadContent(ViewGroup layout) {
        contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_recharge_record, null);
        initViews();
    }

    public void initViews() {
        super.setHeadTitle("金币充值记录");
        recordList = (ListView) contentView.findViewById(R.id.record_list);
        emptyImage = (ImageView) contentView.findViewById(R.id.record_no);
        loadRecords();
    }

    private void loadRecords() {
        Map<String, String> postParams = ApiParams.buildGoldRechargeListParams(this);
        try{
            ApiRequests.postSignedTo(ApiUrls.getPropApiUrl(), postParams, new OkHttpClientManager.ResultCallback(null) {

                @Override
                public void onSuccess(Object value) {
                    showRecords((GameMainInfo)value);
                }

                public void showRecords(GameMainInfo value) {
                    RechargeRecordAty.super.showContent(contentView);
                    String json = value.getValue();
                    Gson gson = new Gson();
                    // Gson builds an ArrayList for a List type token, which is what allows the
                    // result to be assigned to an ArrayList; the decoded list goes to the adapter
                    // unchanged.
                    ArrayList<RechargeRecordData> records = gson.fromJson(json, new TypeToken<List<RechargeRecordData>>() {}.getType());
                    RechargeRecordAdapter recordAdapter = new RechargeRecordAdapter(RechargeRecordAty.this, records);
                    recordList.setAdapter(recordAdapter);
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
                    RechargeRecordAty.super.showContent(contentView);
                }

                @Override
                public void onOtherSuccess(int value) {
                    RechargeRecordAty.super.showContent(contentView);
                    // Any non-success code is treated as having no records: the empty image is
                    // shown, and the code itself is not reported.
                    emptyImage.setVisibility(View.VISIBLE);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
