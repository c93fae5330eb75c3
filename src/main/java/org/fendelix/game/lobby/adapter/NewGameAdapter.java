/*
 * Lists downloadable games and drives their downloads through the shared DownloadManager, whose
 * task map is keyed by package name. getView takes a row's progress and state from the live task
 * if one exists, and otherwise from the DownloadInfo itself; it also hands the task a callback
 * bound to that row. DownloadClickListener turns a button press into start, pause, resume, file
 * check or app launch, according to the current state code. ViewDownloadCallback gets download
 * events and finds its row by the item's current index in the list; on success it removes the
 * item, refreshes the list and reports true to the listener.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.fendelix.game.download.ApkUtils;
import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.download.DownloadViewListener;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.bean.MapDownloadInfo;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.LogUtil;

/**
 * 新游戏列表适配器
 */
public class NewGameAdapter extends BaseAdapter {
    private Context context;
    private List<DownloadInfo> downloads;
    private DownloadManager downloadManager;
    /**
     * Used to map a list index to the child view on screen, so progress can update one row without
     * rebinding the whole list.
     */
    private ListView listView;
    /**
     * Told true after a download succeeds and its item has been removed from the list.
     */
    private Callbacks.BoolCallback listener;

    /**
     * 列表适配器
     *
     * @param listView  列表
     * @param context   上下文
     * @param downloads 下载信息列表
     */
    public NewGameAdapter(ListView listView, Context context, List<DownloadInfo> downloads,
                          Callbacks.BoolCallback listener) {
        this.downloads = downloads;
        this.context = context;
        this.listView = listView;
        this.downloadManager = DownloadManager.getInstance();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getView and getItem still index the list directly.
        return downloads != null ? downloads.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the package name, which is the key into the task map.
        return downloads.get(i).getApk_packet();
    }

    /**
     * Every row has id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0L;
    }

    /**
     * 获取列表item
     */
    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        NewGameViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.newgame_item, null);
            holder = new NewGameViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (NewGameViewHolder) view.getTag();
        }

        DownloadInfo info = downloads.get(i);
        ImageOptionsUtils.bindImage(holder.picView, info.getApk_ico(), 100);
        holder.nameView.setText(info.getApk_name());
        holder.contentView.setText(info.getApk_introduction());
        // The same apk size fills both the size label and the total after the slash, e.g. 12MB and
        // /12MB. Only fileSizeView changes later as the download progresses.
        holder.sizeView.setText(info.getApk_size());
        holder.totalSizeView.setText("/" + info.getApk_size());

        // A live task takes priority over the values stored on the DownloadInfo, because it
        // carries the current progress and state.
        MapDownloadInfo mapInfo = downloadManager.getTaskMap().get(info.getApk_packet());
        if (mapInfo != null) {
            // The progress area is hidden when no callback is attached or when the state is 6, the
            // state that updateDownloadState labels as open.
            if (mapInfo.getCallBack() == null || mapInfo.getState() == 6) {
                holder.downloadLayout.setVisibility(View.GONE);
            } else {
                LogUtil.log("初始化回调啊");
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(mapInfo.getProgress());
                holder.fileSizeView.setText(mapInfo.getSize());
                // The running task gets a new ViewDownloadCallback for this row, so its later
                // events reach the holder that now shows this item.
                mapInfo.getCallBack().switchViewHolder(createCallback(holder, i));
            }
            // Runs after the visibility choice because states 0, 3 and 4 force the progress area
            // visible and state 5 hides it.
            updateDownloadState(holder, mapInfo.getState());
        } else {
            // With no task, a negative stored progress or state 6 hides the progress area.
            if (info.getApk_progress() < 0 || info.getApk_state() == 6) {
                holder.downloadLayout.setVisibility(View.GONE);
            } else {
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(info.getApk_progress());
                holder.fileSizeView.setText(info.getApk_fsize());
            }
            updateDownloadState(holder, info.getApk_state());
        }
        // A new listener is set on every bind, so a recycled button acts on the item at this
        // position.
        holder.submitButton.setOnClickListener(new DownloadClickListener(
                downloadManager, info, holder, i));
        return view;
    }

    /**
     * 创建特定下载回调接口 自定义
     */
    public ViewDownloadCallback createCallback(
            NewGameViewHolder holder, int index) {
        return new ViewDownloadCallback(index, holder, this);
    }

    /**
     * 更新下载状态
     */
    public void updateDownloadState(NewGameViewHolder holder, int state) {
        switch (state) {
            case 6:
                holder.submitButton.setText(context.getString(R.string.apk_open));
                break;
            case 7:
                holder.submitButton.setText(context.getString(R.string.apk_update));
                break;
            case 0:
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.submitButton.setText(context.getString(R.string.apk_wait));
                holder.stateView.setText(context.getString(R.string.apk_wait));
                break;
            case 1:
                holder.submitButton.setText(context.getString(R.string.apk_download));
                break;
            case 9:
                holder.submitButton.setText(context.getString(R.string.apk_install));
                break;
            case 2:
                holder.submitButton.setText(context.getString(R.string.apk_stop));
                holder.stateView.setText("下载中");
                break;
            case 3:
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.submitButton.setText(context.getString(R.string.apk_retry));
                holder.stateView.setText(context.getString(R.string.apk_retry));
                break;
            case 4:
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.submitButton.setText(context.getString(R.string.apk_resume));
                holder.stateView.setText("已暂停");
                break;
            case 5:
                holder.submitButton.setText(context.getString(R.string.apk_success));
                holder.downloadLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 更新下载过程的进度
     */
    private void updateProgress(String key, double size, int progress, int index) {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (index >= start && index <= end) {
            View view = listView.getChildAt(index - start);
            if (view.getTag() instanceof NewGameViewHolder) {
                NewGameViewHolder holder = (NewGameViewHolder) view.getTag();
                // size is in megabytes and shown with two decimals, e.g. 3.456 shows as 3.46MB.
                holder.getFileSizeView().setText(
                        String.format("%.2f", size) + "MB");
                holder.getProgressBar().setProgress(progress);

                MapDownloadInfo info = DownloadManager
                        .getInstance().getTaskMap().get(key);
                // While downloading, the status line shows the speed recorded in the task map for
                // this package, not a state label.
                String speed = info.getSpeed();
                holder.stateView.setText(speed);
            }
        }
    }

    /**
     * 更新可见按钮状态
     */
    private void updateVisibleState(int state, int index) {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (index >= start && index <= end) {
            View view = listView.getChildAt(index - start);
            if (view.getTag() instanceof NewGameViewHolder) {

                NewGameViewHolder holder = (NewGameViewHolder) view.getTag();
                switch (state) {
                    case 2:
                        holder.getSubmitButton().setText(context.getString(R.string.apk_stop));
                        holder.stateView.setText("下载中");
                        break;
                    case 3:
                        holder.downloadLayout.setVisibility(View.VISIBLE);
                        holder.submitButton.setText(context.getString(R.string.apk_retry));
                        holder.stateView.setText(context.getString(R.string.apk_retry));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * @des 下载结果回调
     */
    class ViewDownloadCallback extends DownloadViewListener {
        /**
         * Bound to the item at the given position. Updates go to whatever visible row shows that
         * item when they arrive, since earlier items may have left the list meanwhile.
         */
        private NewGameViewHolder holder;
        private NewGameAdapter adapter;
        private DownloadInfo item;

        public ViewDownloadCallback(int index, NewGameViewHolder holder,
                                    NewGameAdapter adapter) {
            this.adapter = adapter;
            this.holder = holder;
            // The item is stored rather than its index, and each event looks up its current index,
            // because the list shrinks as other downloads finish.
            this.item = downloads.get(index);
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            LogUtil.log("开始下载");
            // indexOf returns -1 once the item has left the list, and -1 always fails the
            // visible-range check, so the update is skipped.
            updateVisibleState(2, downloads.indexOf(item));
        }

        @Override
        public void onLoading(long total, long current) {
            // Percent done from byte counts, e.g. 3,000,000 of 12,000,000 gives 25. The multiply
            // is done in long before the divide.
            int progress = (int) (current * 100 / total);
            // Only even percentages redraw the row, e.g. 25 is skipped and 26 is drawn, which
            // halves the UI updates.
            if (progress % 2 == 0) {
                String key = item.getApk_packet();
                // Bytes are divided by 1024 twice to give megabytes.
                double size = (double) current / 1024 / 1024;
                updateProgress(key, size, progress, downloads.indexOf(item));
            }
        }

        @Override
        public void onSuccess(File result) {
            LogUtil.log("下载成功");
            // Removing the item shifts later rows up. Other callbacks find their rows again
            // through indexOf on the next event.
            downloads.remove(item);
            adapter.notifyDataSetChanged();
            listener.onToggle(true);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // An error only switches the visible row to the retry state.
            updateVisibleState(3, downloads.indexOf(item));
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    }

    /**
     * @des 将listView item布局中的控件id绑定到viewHolder对象上
     */
    class NewGameViewHolder {
        public ImageView picView;
        public TextView nameView;
        public TextView contentView;
        public TextView sizeView;
        public TextView fileSizeView;
        public TextView totalSizeView;
        public TextView stateView;
        public Button submitButton;
        public LinearLayout introLayout;
        public LinearLayout downloadLayout;
        public ProgressBar progressBar;

        public NewGameViewHolder(View view) {
            sizeView = (TextView) view.findViewById(R.id.newgame_size);
            picView = (ImageView) view.findViewById(R.id.newgame_pic);
            nameView = (TextView) view.findViewById(R.id.newgame_name);
            contentView = (TextView) view.findViewById(R.id.newgame_content);
            fileSizeView = (TextView) view.findViewById(R.id.newgame_f_size);
            totalSizeView = (TextView) view.findViewById(R.id.newgame_t_size);
            stateView = (TextView) view.findViewById(R.id.newgame_download_state);
            introLayout = (LinearLayout) view
                    .findViewById(R.id.newgame_introduce);
            downloadLayout = (LinearLayout) view
                    .findViewById(R.id.newgame_download);
            submitButton = (Button) view.findViewById(R.id.newgame_submit);
            progressBar = (ProgressBar) view.findViewById(R.id.newgame_procress);
        }

        public TextView getFileSizeView() {
            return fileSizeView;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public Button getSubmitButton() {
            return submitButton;
        }
    }

    /**
     * @des 点击事件监听器
     */
    class DownloadClickListener implements View.OnClickListener {
        /**
         * Holds the item, holder and position from bind time, and reads the live state only when
         * the button is clicked.
         */
        private DownloadManager downloadManager;
        private DownloadInfo info;
        private NewGameViewHolder holder;
        private int position;

        DownloadClickListener(DownloadManager dm, DownloadInfo gameInfo,
                              NewGameViewHolder h, int index) {
            this.downloadManager = dm;
            this.info = gameInfo;
            this.holder = h;
            this.position = index;
        }

        @Override
        public void onClick(View v) {
            MapDownloadInfo mapInfo = downloadManager.getTaskMap().get(
                    info.getApk_packet());
            //如果任务被移除，以本地数据为准
            int state = mapInfo != null ? mapInfo.getState() : info.getApk_state();
            switch (state) {
                case 1://点击下载
                    // Starts with a fresh callback for this row and shows waiting (0) until
                    // onStarted switches the row to downloading.
                    downloadManager.startDownload(context, info, createCallback(holder, position));
                    updateDownloadState(holder, 0);
                    break;
                case 2://下载中，点击暂停
                    downloadManager.pauseDownload(info);
                    // The row shows the paused state 4 at once, without waiting for a callback.
                    updateDownloadState(holder, 4);
                    break;
                case 3://下载出错，重试
                // Error (3) and paused (4) both restart the download the same way.
                case 4:
                    //已暂停，点击继续
                    downloadManager.startDownload(context, info, createCallback(holder, position));
                    updateDownloadState(holder, 0);
                    break;
                case 5://下载成功
                    // If isApkFileValid returns false, the row and the state fall back to
                    // download (1). Otherwise it is left unchanged.
                    if (!ApkUtils.isApkFileValid(StoragePaths.getApkPath(info.getApk_packet()), context)) {
                        if (mapInfo != null) {
                            // The manager's task state changes only when a task exists, but the
                            // stored DownloadInfo state is reset to 1 either way.
                            downloadManager.setTaskState(info, 1);
                        }
                        info.setApk_state(1);
                        updateDownloadState(holder, 1);
                    }
                    break;
                case 6://打开应用
                    // If the launch fails, only the button text goes back to download; the stored
                    // state is left as it is.
                    if (!ApkUtils.launchApp(info.getApk_packet(), context))
                        updateDownloadState(holder, 1);
                    break;
                default:
                    break;
            }
        }
    }
}
