/*
 * Lists download records from two xUtils databases: tasks from the main database and history from
 * the temp database, each shown in its own NoScrollListview through a NewGameAdapter. onCreate
 * loads both lists, then refreshHistory and updateDownloadCounts set the counts and the visibility
 * of the task area, history bar and no-data image. This activity is passed to both adapters as
 * their BoolCallback. onToggle(true) makes dataHandler reload history from the temp database.
 * Tapping a task deletes it after a confirm dialog, and the empty button wipes history and resets
 * the temp database.
 */
package org.fendelix.game.lobby.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.fendelix.game.download.DownloadDbHelper;
import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.download.DownloadStateHelper;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.NewGameAdapter;
import org.fendelix.game.lobby.base.BaseActivity;
import org.fendelix.game.lobby.bean.AppOperateInfo;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.custom.CustomCheckDialog;
import org.fendelix.game.lobby.custom.CustomTopHead;
import org.fendelix.game.lobby.custom.NoScrollListview;
import org.fendelix.game.lobby.other.StoragePaths;
import org.fendelix.game.lobby.tools.ApkInstaller;
import org.fendelix.game.lobby.tools.LogUtil;
import org.fendelix.game.lobby.tools.ToastUtils;

public class DownloadManagAty extends BaseActivity implements AdapterView.OnItemClickListener, Callbacks.BoolCallback {
    private NoScrollListview taskListView;
    private NewGameAdapter taskAdapter;
    private LinearLayout historyBar;
    private NoScrollListview historyListView;
    private NewGameAdapter historyAdapter;
    /**
     * Rows of the main download database. It starts as an empty list and is replaced by findAll;
     * everywhere here null counts as no rows.
     */
    private List<DownloadInfo> taskItems = new ArrayList<>();
    /**
     * Rows of the temp database. Unlike taskItems, null and empty differ here: null hides the
     * history bar, while an empty list keeps the bar with a count of 0.
     */
    private List<DownloadInfo> historyItems = new ArrayList<>();
    private LinearLayout openLayout;
    private TextView emptyButton;
    private TextView allButton;
    private TextView taskCountText;
    private TextView historyCountText;
    private ImageView noDataImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manag);
        EventBus.getDefault().register(this);
        try {
            // A DbException is only printed. A list that wasn't replaced keeps its initial empty
            // ArrayList, and a failure on the first query skips the second.
            taskItems = DownloadManager.getInstance().getMainDb().selector(DownloadInfo.class).findAll();
            historyItems = DownloadManager.getInstance().getTempDb().selector(DownloadInfo.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        CustomTopHead customTopHead = (CustomTopHead) findViewById(R.id.cutom_top_head);
        customTopHead.setTitle("下载管理");
        taskListView = (NoScrollListview) findViewById(R.id.download_list);
        historyListView = (NoScrollListview) findViewById(R.id.download_install_list);
        taskCountText = (TextView) findViewById(R.id.download_history);
        historyCountText = (TextView) findViewById(R.id.download_install);
        emptyButton = (TextView) findViewById(R.id.download_empty);
        openLayout = (LinearLayout) findViewById(R.id.download_open);
        historyBar = (LinearLayout) findViewById(R.id.download_history_bar);
        allButton = (TextView) findViewById(R.id.download_all);
        noDataImage = (ImageView) findViewById(R.id.download_nodata);

        emptyButton.setOnClickListener(clickListener);
        allButton.setOnClickListener(clickListener);
        taskAdapter = new NewGameAdapter(taskListView, this, taskItems, this);
        taskListView.setAdapter(taskAdapter);
        taskListView.setOnItemClickListener(this);
        // Builds the history adapter here, so historyAdapter is non-null by the time the empty
        // button's handler uses it.
        refreshHistory();
        updateDownloadCounts(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onToggle(boolean resultValue) {
        // Passed on as the isInstallDb flag; true triggers a history reload through dataHandler.
        updateDownloadCounts(resultValue);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.download_all:
                    ToastUtils.showToast(getBaseContext(), "全部下载");
                    break;
                case R.id.download_empty:
                    CustomCheckDialog dialog = new CustomCheckDialog(DownloadManagAty.this, new Callbacks.CheckClickListener() {
                        @Override
                        public void onClick(Boolean isSelected) {
                            if (isSelected) {
                                // With the dialog's box ticked, the APK files are deleted too;
                                // unticked, only the list, the adapter and the temp database are
                                // cleared.
                                for (DownloadInfo downloadInfo : historyItems) {
                                    ApkInstaller.deleteFile(downloadInfo.getApk_fileSavePath());
                                }
                            }
                            historyItems.clear();
                            historyAdapter.notifyDataSetInvalidated();
                            DownloadManager.getInstance().resetTempDb();
                            historyBar.setVisibility(View.GONE);
                            if (taskItems == null || taskItems.size() == 0) {
                                noDataImage.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * With no tasks, the whole open layout is hidden. For history, true defers to dataHandler,
     * which queries again and shows the bar; false uses the current list. The no-data image
     * appears only when there are no tasks and history is null; zero tasks with an empty, non-null
     * history leave it hidden.
     */
    public void updateDownloadCounts(boolean isInstallDb) {
        if (taskItems != null && taskItems.size() != 0) {
            taskCountText.setText("下载任务(" + taskItems.size() + ")");
        } else {
            openLayout.setVisibility(View.GONE);
        }
        if (isInstallDb) {
            // Queues the reload on the handler's looper instead of running it inside the caller.
            dataHandler.sendEmptyMessage(0);
        } else if (historyItems == null) {
            historyBar.setVisibility(View.GONE);
        } else {
            historyCountText.setText("下载历史(" + historyItems.size() + ")");
        }

        if ((taskItems == null || taskItems.size() == 0) && historyItems == null) {
            noDataImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it runs on
     * the thread that builds the activity, the main thread.
     */
    Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (historyItems != null) {
                // Empties the old list before the query. If the query throws, historyItems stays
                // this now-empty list and the branch below still rebuilds with it.
                historyItems.clear();
            }
            try {
                historyItems = DownloadManager.getInstance().getTempDb().selector(DownloadInfo.class).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (historyItems != null) {
                // Builds a fresh adapter on the new list object; the old adapter still holds the
                // cleared one.
                refreshHistory();
                if (historyBar.getVisibility() == View.GONE) {
                    historyBar.setVisibility(View.VISIBLE);
                }
                historyCountText.setText("下载历史(" + historyItems.size() + ")");
                if (noDataImage.getVisibility() == View.VISIBLE) {
                    noDataImage.setVisibility(View.GONE);
                }
            }
        }
    };

    public void refreshHistory() {
        if (historyItems != null && historyItems.size() != 0) {
            DownloadStateHelper.refreshDownloadStates(historyItems, DownloadManagAty.this);
        }
        // Always builds a new adapter, even for a null or empty list; the state refresh only runs
        // when there are rows.
        historyAdapter = new NewGameAdapter(historyListView, this, historyItems, this);
        historyListView.setAdapter(historyAdapter);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, between register in
     * onCreate and unregister in onDestroy. Only the history list is redrawn.
     */
    public void onEventMainThread(AppOperateInfo event) {
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        LogUtil.log("itemclick");
        // position is captured at the tap and used again when the dialog is confirmed, so
        // taskItems must not change in between.
        CustomCheckDialog customCheckDialog = new CustomCheckDialog(this, new Callbacks.CheckClickListener() {
            @Override
            public void onClick(Boolean isSelected) {
                if (isSelected) {
                    // A ticked box deletes the partial file at the package's temp download path.
                    // Either way the download is cancelled and its records are dropped from the
                    // main database before the row is removed.
                    ApkInstaller.deleteFile(StoragePaths.getDownloadTmpPath(taskItems.get(position).getApk_packet()));
                }
                DownloadManager.getInstance().cancelDownload(taskItems.get(position));
                DownloadDbHelper.deleteDownloadRecords(taskItems.get(position).getApk_id(), DownloadManager.getInstance().getMainDb());
                taskItems.remove(position);
                taskAdapter.notifyDataSetInvalidated();
                taskCountText.setText("下载任务(" + taskItems.size() + ")");
                if (taskItems.size() == 0) {
                    openLayout.setVisibility(View.GONE);
                }
                // With null history only the task count decides; otherwise both lists must be
                // empty for the no-data image.
                if (historyItems == null) {
                    if (taskItems.size() == 0) {
                        noDataImage.setVisibility(View.VISIBLE);
                    }
                } else if (historyItems.size() == 0 && taskItems.size() == 0) {
                    noDataImage.setVisibility(View.VISIBLE);
                }
            }
        });
        customCheckDialog.show();
        customCheckDialog.setDialogContent("确定删除" + taskItems.get(position).getApk_name() + "下载记录？");
    }
}
