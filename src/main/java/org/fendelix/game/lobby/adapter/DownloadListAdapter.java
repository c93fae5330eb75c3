/*
 * Shows a list of DownloadInfo entries as rows with an icon, a name and an introduction. Each
 * row's state button opens WebViewUtil, passing the item's name and download link as the Title and
 * Url extras. Rows are recycled through a HomepageViewHolder that is stored as the view tag.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.fendelix.game.download.HomepageViewHolder;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.DownloadInfo;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.WebViewUtil;

/**
 * 下载列表适配器
 */
public class DownloadListAdapter extends BaseAdapter {
    private List<DownloadInfo> downloads;
    private Context context;

    public DownloadListAdapter(Context context, List<DownloadInfo> downloadInfos) {
        downloads = downloadInfos;
        this.context = context;
    }

    /**
     * Reads the size of the constructor's list on every call, so later changes to that list appear
     * after notifyDataSetChanged, and a null list makes this throw.
     */
    public int getCount() {
        return downloads.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position, so code that needs an item must
     * look it up in the list by position.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HomepageViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.home_page_item, null);
            holder = new HomepageViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (HomepageViewHolder) view.getTag();
        }

        // info is final so the click listener can capture it. The listener is replaced on each
        // bind, so a recycled row always opens the link of the item it now shows.
        final DownloadInfo info = downloads.get(i);
        ImageOptionsUtils.bindImage(holder.picture, info.getApk_ico(), 100);
        holder.nameText.setText(info.getApk_name());
        holder.introText.setText(info.getApk_introduction());
        holder.stateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewUtil.class);
                intent.putExtra("Title", info.getApk_name());
                intent.putExtra("Url", info.getApk_downloadlink());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
