/*
 * Shows a list of DownloadInfo rows in a RecyclerView that has two row kinds. Rows whose type is
 * "apk" get a NewGameViewHolder with a progress row and a state-driven button. All other rows get
 * a HomepageViewHolder that opens the row's link in WebViewUtil. An apk row takes its state from
 * the DownloadManager singleton's task map when its package has a task there, and otherwise from
 * the DownloadInfo itself. A click reads that state again and starts, pauses, installs or
 * launches, then sets the button through DownloadStateUi, while DownloadCallback objects from
 * createSwitcher tie a running task to the holder now on screen.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import org.fendelix.game.download.ApkUtils;
import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.download.DownloadStateHelper;
import org.fendelix.game.download.DownloadStateUi;
import org.fendelix.game.download.HomepageViewHolder;
import org.fendelix.game.download.NewGameViewHolder;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.callback.DownloadCallback;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.bean.MapDownloadInfo;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.WebViewUtil;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private List<DownloadInfo> downloads;
    private Context context;
    private DownloadManager downloadManager;
    
    /**
     * View type ids: getItemViewType returns one of these and onCreateViewHolder picks the holder
     * class from it, so the two must stay in step.
     */
    private int apkType = 0;//游戏类型item
    private int otherType = 1;//其他类型的item
    
    /**
     * The list is held by reference, not copied, so refresh and notifyDataSetChanged act on the
     * caller's own list.
     */
    public DownloadAdapter(Context context,List<DownloadInfo> downloads){
        this.downloads = downloads;
        this.context = context;
        downloadManager = DownloadManager.getInstance();
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        // Example: apk_type "apk" gives 0 and a NewGameViewHolder, while any other text gives 1
        // and a HomepageViewHolder; the comparison is exact and case-sensitive.
        return downloads.get(position).getApk_type().equals("apk") ? apkType : otherType;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        
        DownloadInfo info = downloads.get(position);
        // Dispatch goes by holder class, which onCreateViewHolder chose from this position's view
        // type.
        if(holder instanceof NewGameViewHolder){
            bindNewGameItem(info,(NewGameViewHolder)holder);
        }else{
            bindHomeItem(info, (HomepageViewHolder)holder);
        }
    }
    
    public Context getContext(){
        return context;
    }

    /**
     * Reads every row's download state again and redraws the list.
     */
    public void refresh(){
        DownloadStateHelper.refreshDownloadStates(downloads, context);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return (viewType == apkType) ? new NewGameViewHolder(inflateItem(R.layout.newgame_item))
                                    : new HomepageViewHolder(inflateItem(R.layout.home_page_item));
    }
    
    public DownloadCallback createSwitcher(NewGameViewHolder holder,DownloadInfo info){
        return new DownloadCallback(holder, info,this);
    }
    
    public void updateButtonState(NewGameViewHolder holder, int state) {
        DownloadStateUi.updateButtonState(holder,state,context);
    }
    
    public View inflateItem(int layoutId){
        
        // Inflating with no parent drops the layout root's XML params, so full-width, wrap-height
        // params are set here by hand.
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return view;
    }
    
    public void bindNewGameItem(final DownloadInfo info, final NewGameViewHolder holder) {
        
        // Load the icon.
        ImageOptionsUtils.bindImage(holder.picture, info.getApk_ico(), 100);
        holder.nameText.setText(info.getApk_name());
        holder.contentText.setText(info.getApk_introduction());
        holder.sizeText.setText(info.getApk_size());
        holder.totalSizeText.setText("/" + info.getApk_size());

        // Checks if there's an ongoing download attached to this task.
        final MapDownloadInfo mapInfo = downloadManager.getTaskMap().get(info.getApk_packet());
        if (mapInfo != null) {
            // Sets progress and filesize.
            //有下载项
            if(mapInfo.getCallBack() != null && mapInfo.getState() != 6){
                //下载过程中或是暂停中
                LogUtil.log("1111111111111111111111八蛋");
                // The progress row shows only when the task has a callback and its state is not 6,
                // the state whose click launches the app; a task without a callback hides the row
                // just as state 6 does.
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(mapInfo.getProgress());
                // After the size is set, the running callback gets a DownloadCallback built on
                // this holder. RecyclerView reuses holders, so the holder that was on screen when
                // the download began may now show another row.
                holder.fileSizeText.setText(mapInfo.getSize());
                //更新布局
                mapInfo.getCallBack().switchViewHolder(createSwitcher(holder, info));
            }else{
                holder.downloadLayout.setVisibility(View.GONE);
            }
            //启动前同步下状态（点击启动的时候实时也更新了一下状态）
            updateButtonState(holder,mapInfo.getState());
        } else {
            
            // With no task, the row's own progress decides: -1, which onClick also treats as no
            // progress, or any other negative value hides the progress row, while 0 and up shows
            // it with apk_fsize.
            if(info.getApk_progress() >= 0){
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(info.getApk_progress());
                holder.fileSizeText.setText(info.getApk_fsize());
            }else{
                holder.downloadLayout.setVisibility(View.GONE);
            }
            //更新按钮
            updateButtonState(holder,info.getApk_state());
        }

        // Starts the game details screen.
        holder.introduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is sent as a String under "ApkId", so an int id of 42 goes as "42".
                Intent intent = new Intent();
                intent.putExtra("ApkId", info.getApk_id() + "");
                intent.setClass(context,GameDetailsAty.class);
                context.startActivity(intent);
            }
        });
        // Downloads, pauses, installs or launches the app depending on its state.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read again at click time rather than taken from bind, because the
                // task may have been created or changed since the row was drawn.
                final MapDownloadInfo mapInfo = downloadManager.getTaskMap().get(info.getApk_packet());
                int operation = (mapInfo != null) ? mapInfo.getState() : info.getApk_state();
                switch (operation) {
                // Start downloading.
                case 1:
                case 3:
                case 4:
                    // States 1, 3 and 4 all call startDownload with a fresh callback on this
                    // holder, and the button moves to state 0 at once, before any progress
                    // arrives.
                    downloadManager.startDownload(context,info, createSwitcher(holder, info));
                    updateButtonState(holder, 0);
                    // Shows the saved progress.
                    if (mapInfo != null) {
                        holder.progressBar.setProgress(mapInfo.getProgress());
                        holder.fileSizeText.setText(mapInfo.getSize());
                    } else {
                        holder.fileSizeText.setText(info.getApk_fsize());
                        // A stored progress of -1 means nothing has been saved, so the bar starts
                        // from 0; any other value is shown as it is.
                        if(info.getApk_progress() != -1){
                            holder.progressBar.setProgress(info.getApk_progress());
                        }else{
                            holder.progressBar.setProgress(0);
                        }
                    }
                    break;
                case 2:
                    // After pausing, the button is set to state 4, and a later click on state 4
                    // goes back to startDownload.
                    downloadManager.pauseDownload(info);
                    updateButtonState(holder, 4);
                    break;
                case 5:
                    // installApk gets the path that StoragePaths builds from the package name;
                    // only a false result changes any state.
                    if (!ApkUtils.installApk(
                            StoragePaths.getApkPath(info.getApk_packet()), context)) {//app未安装
                        // If the install fails, the button and the state fall back to 1, so
                        // the next click downloads again.
                        if (mapInfo != null) {
                            // The task entry is updated only when one exists, but info is reset in
                            // every case, so rows without a task fall back as well.
                            downloadManager.setTaskState(info, 1);
                        }
                        info.setApk_state(1);
                        updateButtonState(holder, 1);
                    }
                    break;
                case 6:
                	// If launching fails, only the button goes to state 1; neither info nor the
                	// task state is changed here.
                	if (!ApkUtils.launchApp(info.getApk_packet(), context)) {
                        updateButtonState(holder, 1);
                    }
                	break;
                default:
                    break;
                }
            }
        });
    }
    
    public void bindHomeItem(final DownloadInfo info, final HomepageViewHolder holder){
        
        // Load the icon.
        ImageOptionsUtils.bindImage(holder.picture, info.getApk_ico(), 100);
        holder.nameText.setText(info.getApk_name());
        holder.introText.setText(info.getApk_introduction());
        
        // Home rows have no download state: the button always reads "开 始" and opens the row's
        // download link in WebViewUtil, titled with the app name.
        holder.stateButton.setText("开 始");
        
        holder.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewUtil.class);
                intent.putExtra("Title", info.getApk_name());
                intent.putExtra("Url", info.getApk_downloadlink());
                context.startActivity(intent);
            }
        });
        
    }
}
