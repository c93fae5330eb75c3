/*
 * Base for plain activities. Each instance is added to the shared ActivityCollector when created,
 * removed from it when finished, and locked to portrait. The same slide-in-left/slide-out-right
 * animation plays both when it starts another activity and when it closes.
 */
package org.fendelix.game.lobby.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一些公共的Activity所具有的行为
 */
public class BaseActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in finish, so a subclass that overrides finish must call
        // super to leave the collector.
        ActivityCollector.getInstance().addActivity(this);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       
    }
    
    @Override
    public void startActivity(Intent intent) {
         super.startActivity(intent);
         // Runs after super.startActivity so that the animation applies to the transition just
         // started.
         overridePendingTransition(
                 android.R.anim.slide_in_left,
				 android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
         ActivityCollector.getInstance().removeActivity(this);
         super.finish();
         overridePendingTransition(
                 android.R.anim.slide_in_left,
				 android.R.anim.slide_out_right);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
         return super.onCreateView(name, context, attrs);
    }
	
}
