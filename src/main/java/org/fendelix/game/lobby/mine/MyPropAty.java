/*
 * Shows the props the user owns. A signed POST to the prop API with buildMyPropParams returns a
 * JSON list that fills MyPropAdapter; an empty list or an error status shows the empty-state image
 * instead. The layout is inflated in loadContent, and each callback hands it to the base class
 * through showContent, so the content appears whatever the outcome.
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
import org.fendelix.game.lobby.adapter.MyPropAdapter;
import org.fendelix.game.lobby.base.BaseCircleActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.MyPropData;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiParams;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.ApiRequests;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ToastUtils;

/**
 * 我的道具
 *
 */
public class MyPropAty extends BaseCircleActivity {
    private ViewGroup contentView;
    private ListView propList;
    private ImageView emptyImage;

    @Override
    public void loadContent(ViewGroup container) {
        contentView = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.activity_myprop, null);
        initViews();
    }

    public void initViews() {
        super.setHeadTitle("我的道具");
        propList = (ListView) contentView.findViewById(R.id.myprop_list);
        // Empty-state image, shown in place of the list when there is nothing to display.
        emptyImage = (ImageView) contentView.findViewById(R.id.myprop_no);

        loadProps();
    }

    private void loadProps() {
        Map<String, String> params = ApiParams.buildMyPropParams(this);
        try {
            // Uses the same prop API URL as the purchase screen; the params built above tell this
            // request apart.
            ApiRequests.postSignedTo(ApiUrls.getPropApiUrl(), params, new OkHttpClientManager.ResultCallback(null) {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((GameMainInfo) response);
                }

                public void handleSuccess(GameMainInfo mainInfo) {
                    MyPropAty.super.showContent(contentView);

                    String dataString = mainInfo.getValue();
                    Gson gson = new Gson();
                    // The value string is parsed as a JSON array of MyPropData.
                    ArrayList<MyPropData> data = gson.fromJson(dataString, new TypeToken<List<MyPropData>>() {

                    }.getType());
                    // Null data and an empty list both swap the list for the empty image.
                    if (data != null && data.size() != 0) {
                        MyPropAdapter propAdapter = new MyPropAdapter(MyPropAty.this, data);
                        propList.setAdapter(propAdapter);
                    } else {
                        propList.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // After a network failure only a toast is shown; the list stays visible with
                    // no adapter, and the empty image stays hidden.
                    ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
                    MyPropAty.super.showContent(contentView);
                }

                @Override
                public void onOtherSuccess(int statusCode) {
                    MyPropAty.super.showContent(contentView);
                    // Other status codes show the empty image as well as the ErrorHandler message.
                    propList.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    ErrorHandler.getInstance(MyPropAty.this).showErrorMessage(statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
