/*
 * Sets the button label, the status text and the download-layout visibility on a NewGameViewHolder
 * for one download state code. Each case touches only the views it names; the others keep whatever
 * an earlier call set. Codes other than 0–7 and 9 change nothing.
 */
package org.fendelix.game.download;

import android.content.Context;
import android.view.View;

import org.fendelix.game.lobby.R;

public class DownloadStateUi {
    public static void updateButtonState(NewGameViewHolder holder, int downloadState, Context context) {
        switch (downloadState) {
            case 0: //等待中
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.submitButton.setText(context.getString(R.string.apk_wait));
                holder.stateText.setText(context.getString(R.string.apk_wait));
                break;
            // Only the button label changes, so the status text and layout visibility carry over
            // from the holder's previous state.
            case 1:
                holder.submitButton.setText(context.getString(R.string.apk_download));
                break;
            case 2:
                holder.submitButton.setText(context.getString(R.string.apk_stop));
                // The status text here is a literal string rather than a string resource, unlike
                // states 0 and 3.
                holder.stateText.setText("下载中");
                break;
            case 3: //下载失败 显示重试  显示下载 进度条
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.submitButton.setText(context.getString(R.string.apk_retry));
                holder.stateText.setText(context.getString(R.string.apk_retry));
                break;
            case 4: //暂停
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.submitButton.setText(context.getString(R.string.apk_resume));
                holder.stateText.setText("已暂停");
                break;
            // State 5 is the only case that hides the download layout. States 0, 3 and 4 show it,
            // and the rest leave it as it was.
            case 5://显示成功  进度条隐藏
                holder.submitButton.setText(context.getString(R.string.apk_success));
                holder.downloadLayout.setVisibility(View.GONE);
                break;
            // States 6, 7 and 9 change only the button label, leaving the status text and layout
            // visibility untouched.
            case 6: //显示打开游戏
                holder.submitButton.setText(context.getString(R.string.apk_open));
                break;
            case 7: //需要更新
                holder.submitButton.setText(context.getString(R.string.apk_update));
                break;
            case 9://显示安装
                holder.submitButton.setText(context.getString(R.string.apk_install));
                break;
            default:
                break;
        }
    }
}
