/*
 * Main screen with four bottom tabs, each tied by its index to one fragment in a shared container.
 * initTabs builds the fragments and the buttons in the same order as tabIds. onTabClicked swaps
 * the visible fragment by hiding the previous one and showing the chosen one. currentIndex and
 * previousIndex carry the selection from one click to the next. A back press exits the app only
 * when isFastDoubleClick accepts it as a quick second press.
 */
package org.fendelix.game.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.fendelix.game.lobby.base.ActivityCollector;
import org.fendelix.game.lobby.fragment.BoutiqueFragmen;
import org.fendelix.game.lobby.fragment.CompetitionFragment;
import org.fendelix.game.lobby.fragment.HomePageFragment;
import org.fendelix.game.lobby.fragment.MineFragment;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.ToastUtils;

/**
 *
 * 创建文件名称： MainActivity.java<br>
 * 功能描述：应用主界面，显示平台的四个导航界面<br>
 */
public class MainActivity extends FragmentActivity {

    // 4个底部按钮
    private Button[] tabButtons;

    // 底部按钮对应的id
    private int[] tabIds = {R.id.btn_game_home, R.id.btn_game_competition, R.id.btn_game_boutique, R.id.btn_game_mime};

    // 4个主页面
    private Fragment[] tabFragments;

    // 当前与上一个选中的页面
    private int currentIndex, previousIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCollector.getInstance().addActivity(MainActivity.this);
        // 初始化
        initTabs();
    }

    //初始化
    private void initTabs() {
        // The order must match tabIds, because onTabClicked uses one index for both the buttons
        // and the fragments.
        tabFragments = new Fragment[]{new HomePageFragment(), new CompetitionFragment(), new BoutiqueFragmen(), new MineFragment()};
        tabButtons = new Button[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabButtons[i] = (Button) findViewById(tabIds[i]);
        }
        tabButtons[0].setSelected(true);
        // Only tabs 0 and 3 are attached up front, with tab 3 hidden; tabs 1 and 2 are attached
        // the first time they are clicked.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, tabFragments[0]).add(R.id.fragment_container, tabFragments[3]).hide(tabFragments[3]).show(tabFragments[0]).commit();
    }

    // 按钮点击事件
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_game_home:
                currentIndex = 0;
                break;
            case R.id.btn_game_competition:
                currentIndex = 1;
                break;
            case R.id.btn_game_boutique:
                currentIndex = 2;
                break;
            case R.id.btn_game_mime:
                currentIndex = 3;
                break;
        }
        // Clicking the tab that is already selected skips the transaction; e.g. previousIndex 0
        // and a click on home gives currentIndex 0, so nothing is hidden or shown.
        if (previousIndex != currentIndex) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(tabFragments[previousIndex]);
            // A fragment is attached only on its first selection; after that it is just shown or
            // hidden, so its views are kept between switches.
            if (!tabFragments[currentIndex].isAdded()) {
                ft.add(R.id.fragment_container, tabFragments[currentIndex]);
            }
            ft.show(tabFragments[currentIndex]).commit();
        }
        // Button states are updated even when the tab did not change. previousIndex is saved last
        // so that the next click knows which fragment to hide.
        tabButtons[previousIndex].setSelected(false);
        tabButtons[currentIndex].setSelected(true);
        previousIndex = currentIndex;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            // The first back press only shows a hint. A press that isFastDoubleClick(2000L)
            // accepts exits through ActivityCollector. Returning true consumes the key, so the
            // default back handling does not run.
            if (AppUtils.isFastDoubleClick(2000L)) {
                ActivityCollector.getInstance().exitApp(this);
            } else {
                ToastUtils.showToast(getBaseContext(), "再按一次退出游戏大厅");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
