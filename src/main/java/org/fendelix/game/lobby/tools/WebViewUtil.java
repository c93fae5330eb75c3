/*
 * Shows a web page in CustomerWebView with a header whose title starts from the "Title" extra and
 * is replaced by the page's own title once that is known. The page at the "Url" extra can call
 * into RechargeOnclick through a JavaScript bridge. The header's back control or the device back
 * key closes the screen.
 */
package org.fendelix.game.lobby.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.CustomerWebView;
import org.fendelix.game.lobby.mine.TelBillAty;
import org.fendelix.game.lobby.web.RechargeOnclick;

public class WebViewUtil extends BaseActivity {
    private CustomTopHead topHead;
    private CustomerWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String title = getIntent().getStringExtra("Title");
        String url = getIntent().getStringExtra("Url");

        topHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
        // Only the presence of the "Identifica" extra matters, not its value; when present, a
        // right-hand header action opens TelBillAty.
        if (getIntent().getStringExtra("Identifica") != null) {
            topHead.addRightTextView("记录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WebViewUtil.this, TelBillAty.class);
                    startActivity(intent);
                }
            });
        }
        topHead.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        topHead.setTitle(title);

        webView = (CustomerWebView) findViewById(R.id.webview_util);
        // The bridge is registered before the URL loads, so scripts on the first page can reach it
        // under "fendelix_game_recharge".
        webView.setaddJavascriptInterface(new RechargeOnclick(this), "fendelix_game_recharge");

        webView.setWebViewLoadUrl(url);
        webView.getWebviewTitle(new Callbacks.StringCallback() {
            @Override
            public void onResult(String result) {
                topHead.setTitle(result);
            }
        });

    }

    public void closePage() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() is called for the back key, and the event still goes to the superclass, which
        // also receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
