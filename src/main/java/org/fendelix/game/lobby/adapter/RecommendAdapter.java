/*
 * Lists recommended games from DownloadInfo entries, showing an icon, a name and an introduction
 * for each. Rows are recycled through a RecommendViewHolder kept as the view tag. Each row's
 * button starts GameDetailsAty with the game's id passed as a String extra named ApkId.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;

/**
 * 推荐游戏列表适配器
 */
public class RecommendAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DownloadInfo> downloads;

    public RecommendAdapter(Context context, ArrayList<DownloadInfo> downloads) {
        this.downloads = downloads;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The size of the constructor's list, read on each call, so a null list makes this throw.
        return downloads.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null here and 0 from getItemId for every position; the click handlers read from
        // the captured DownloadInfo instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecommendViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recom_item, null);
            holder = new RecommendViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.recom_item_ico);
            holder.name = (TextView) view.findViewById(R.id.recom_item_name);
            holder.intro = (TextView) view.findViewById(R.id.recom_item_introduc);
            holder.button = (Button) view.findViewById(R.id.recom_item_btn);
            view.setTag(holder);
        } else {
            holder = (RecommendViewHolder) view.getTag();
        }

        // info is final so the click listener can capture it. The listener is set again on every
        // bind, so a recycled button opens the game the row now shows.
        final DownloadInfo info = downloads.get(i);
        holder.name.setText(info.getApk_name());
        holder.intro.setText(info.getApk_introduction());
        ImageOptionsUtils.bindImage(holder.icon, info.getApk_ico(), 100);
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The id becomes a String by concatenation, e.g. an id of 42 is sent as 42 in text
                // form, so the receiver must read it as a String extra.
                intent.putExtra("ApkId", info.getApk_id() + "");
                intent.setClass(context, GameDetailsAty.class);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds the button, icon and two text views of one row, found once per inflated view.
     */
    class RecommendViewHolder {
        Button button;
        ImageView icon;
        TextView name;
        TextView intro;
    }
}
