/*
 * Lists the game props fetched from the server and lets the user choose props and counts before
 * buying. GamePropAdapter reports each change through propListener, which stores the per-row
 * checked flags, counts and gold total in this activity. The buy click reads that stored state to
 * build the selected list it sends to GamePayAty. The select-all box and the adapter are kept in
 * step in both directions, through selectAll and onToggle, and returning to this screen clears the
 * selection.
 */
package org.fendelix.game.lobby.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.GamePropAdapter;
import org.fendelix.game.lobby.base.BaseCircleActivity;
import org.fendelix.game.lobby.bean.GameMainInfo;
import org.fendelix.game.lobby.bean.GamePropData;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.custom.OkHttpClientManager;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.ErrorHandler;
import org.fendelix.game.lobby.tools.ToastUtils;

/**
 * 游戏道具
 *
 */
public class GamePropAty extends BaseCircleActivity {
    /**
     * Inflated in loadContent and handed to the base class through showContent when the prop
     * request finishes, whatever the outcome.
     */
    private ViewGroup contentView;
    private ListView propList;
    private CheckBox selectAllBox;
    private TextView goldText;
    private Button buyButton;

    private ArrayList<GamePropData> props = new ArrayList<GamePropData>();
    private GamePropAdapter propAdapter;
    /**
     * Set only by onBatchResult and indexed like props; it stays null until the adapter first
     * reports.
     */
    private boolean[] checked;
    private int[] counts;
    /**
     * Stays 0 until the adapter reports a choice; the buy click checks it before reading checked
     * and counts.
     */
    private int totalGold;
    private ArrayList<GamePropData> selectedProps = new ArrayList<GamePropData>();

    @Override
    public void loadContent(ViewGroup container) {
        contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_gameprop, null);
        initViews();
    }

    public void initViews() {
        super.setHeadTitle("游戏道具");

        propList = (ListView) contentView.findViewById(R.id.game_prop_list);
        selectAllBox = (CheckBox) contentView.findViewById(R.id.game_prop_radio);
        goldText = (TextView) contentView.findViewById(R.id.game_prop_gold);
        buyButton = (Button) contentView.findViewById(R.id.game_prop_buy);

        selectAllBox.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);

        loadProps();
    }

    /**
     * Fetches the prop list from the server and fills the list view.
     */
    private void loadProps() {

        // Plain GET of the prop list; every callback calls showContent, so the layout also appears
        // after a failure.
        OkHttpClientManager.getAsyn(ApiUrls.getPropListUrl(), new OkHttpClientManager.ResultCallback(null) {

            @Override
            public void onSuccess(Object response) {
                handleSuccess((GameMainInfo) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(getBaseContext(), "网络断开，请检查网络");
                GamePropAty.super.showContent(contentView);
            }

            public void handleSuccess(GameMainInfo mainInfo) {
                GamePropAty.super.showContent(contentView);

                String dataString = mainInfo.getValue();
                Gson gson = new Gson();
                // The server's value string is parsed as a JSON array of GamePropData and replaces
                // props, and a new adapter is built over it.
                props = gson.fromJson(dataString, new TypeToken<List<GamePropData>>() {

                }.getType());
                propAdapter = new GamePropAdapter(GamePropAty.this, propListener, props);
                propList.setAdapter(propAdapter);
            }

            @Override
            public void onOtherSuccess(int statusCode) {
                GamePropAty.super.showContent(contentView);
                ErrorHandler.getInstance(GamePropAty.this).showErrorMessage(statusCode);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.game_prop_radio:
                    // props starts empty and propAdapter is assigned only after a successful load,
                    // so the size check stops selectAll from running before the list exists.
                    if (props.size() != 0) {
                        propAdapter.selectAll(((CheckBox) v).isChecked());
                    }
                    break;
                case R.id.game_prop_buy:
                    if (totalGold != 0) {
                        // Nothing happens here when isLoggedIn returns false.
                        if (AppUtils.isLoggedIn(GamePropAty.this)) {
                            selectedProps.clear();
                            for (int i = 0; i < checked.length; i++) {
                                if (checked[i]) {
                                    // Checked entries are copied in list order, and each chosen
                                    // count is written into prop_limit on the same object held in
                                    // props. For example, checked {true,false,true} with counts
                                    // {2,0,5} sends props 0 and 2 with prop_limit 2 and 5.
                                    selectedProps.add(props.get(i));
                                    selectedProps.get(selectedProps.size() - 1).setProp_limit(counts[i]);
                                }
                            }
                            Intent propBuyIntent = new Intent(GamePropAty.this, GamePayAty.class);
                            propBuyIntent.putExtra("SelectedData", selectedProps);
                            // The total is sent as a string, which GamePayAty reads with
                            // getStringExtra.
                            propBuyIntent.putExtra("Gold", totalGold + "");
                            startActivity(propBuyIntent);
                        }
                    } else {
                        ToastUtils.showToast(GamePropAty.this.getBaseContext(), "请选择道具");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Callbacks.BoolArrayCallback propListener = new Callbacks.BoolArrayCallback() {

        @Override
        public void onToggle(boolean checkedAll) {
            // Called by the adapter when every row, or not every row, is checked, so the
            // select-all box follows manual selection.
            selectAllBox.setChecked(checkedAll);
        }

        @Override
        public void onBatchResult(boolean[] checks, int[] counts, int totalGold) {
            if (totalGold == 0) {
                // A zero total is shown as "0.0", while any other total is printed as an integer.
                goldText.setText("总计: 0.0金币");
            } else {
                goldText.setText("总计: " + totalGold + "金币");
            }
            checked = checks;
            GamePropAty.this.counts = counts;
            GamePropAty.this.totalGold = totalGold;
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen clears every check and the select-all box, so a finished or
        // abandoned purchase does not stay selected.
        if (props.size() != 0) {
            propAdapter.selectAll(false);
            selectAllBox.setChecked(false);
        }
    }
}
