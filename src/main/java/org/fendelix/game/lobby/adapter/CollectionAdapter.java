/*
 * Lists the user's collected games from a `GameDetailsData` list and recycles rows through a tag
 * holder. Tapping a row opens the game details screen. Tapping its cancel text asks for
 * confirmation through a preset dialog, and on confirm the game's record is deleted from the
 * download database. The adapter then reloads every `GameDetailsData` row from that database,
 * refreshes, and hides the list once nothing remains. The database handle comes from the
 * `DownloadManager` singleton when the adapter is built.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.fendelix.game.download.DownloadDbHelper;
import org.fendelix.game.download.DownloadManager;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.GameDetailsData;
import org.fendelix.game.lobby.callback2.Callbacks;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.tools.CommonDialogs;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;

public class CollectionAdapter extends BaseAdapter {
    private List<GameDetailsData> collections = new ArrayList<>();
    private Context context;
    /**
     * Database shared with the download module. Used both to delete an entry and to reload the
     * collection afterwards.
     */
    private DbManager db;
    /**
     * Held only so it can be hidden when the collection becomes empty.
     */
    private ListView listView;

    public CollectionAdapter(Context c, List<GameDetailsData> items, ListView collectView) {
        this.context = c;
        this.collections = items;
        this.listView = collectView;
        db = DownloadManager.getInstance().getFileDb();
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CollectionHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.game_collection_item, null);
            holder = new CollectionHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.collect_linear);
            holder.titleText = (TextView) view.findViewById(R.id.collect_title);
            holder.sizeText = (TextView) view.findViewById(R.id.collect_size);
            holder.cancelText = (TextView) view.findViewById(R.id.collect_cancel);
            holder.icon = (ImageView) view.findViewById(R.id.collect_ico);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CollectionHolder) view.getTag();
        }

        ImageOptionsUtils.bindImage(holder.icon, collections.get(position).getApk_ico(), 100);
        holder.titleText.setText(collections.get(position).getApk_name());
        // Row text is the download count, then "次下载 | ", then the size, for example "120次下载 |
        // 35M".
        holder.sizeText.setText(collections.get(position).getApk_count() + "次下载 | " + collections.get(position).getApk_size());
        // `position` is captured per bind. Because listeners are replaced on every bind, a
        // recycled row acts on its current item.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ApkId", collections.get(position).getApk_id() + "");
                intent.setClass(context, GameDetailsAty.class);
                context.startActivity(intent);
            }
        });
        holder.cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The deletion and reload run only inside the dialog's confirm callback.
                CommonDialogs.showPresetDialog(context, 2, new Callbacks.ActionCallback() {

                    @Override
                    public void run() {
                        DownloadDbHelper.deleteGameDetails(collections.get(position).getApk_id(), db);
                        try {
                            // The query replaces the adapter's list reference, so after the first
                            // deletion the caller's list is no longer shared. If the query throws,
                            // the stack trace is printed and the previous list stays in place.
                            collections = db.selector(GameDetailsData.class).where("apk_id", "!=", null).findAll();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                        // A null or empty reload hides the whole list view. Nothing here shows it
                        // again.
                        if (collections == null || collections.size() == 0) {
                            listView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
        return view;
    }

    class CollectionHolder {
        LinearLayout layout;
        ImageView icon;
        TextView titleText;
        TextView sizeText;
        TextView cancelText;
    }
}
