/*
 * Shows a popup menu of icon-and-label rows built from two arrays paired by position. The child
 * views of each row are cached in a PopupViewHolder stored as the tag.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.fendelix.game.lobby.R;

public class PopupIconAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    private String[] labels;

    public PopupIconAdapter(Context context, int[] icons, String[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // The count comes from labels alone, so icons needs at least as many entries, or getView
        // throws for the positions it lacks.
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns null here and 0 from getItemId for every position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PopupViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_page_popu_item, null);
            holder = new PopupViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.popu_icon);
            holder.label = (TextView) view.findViewById(R.id.popu_txt);
            view.setTag(holder);
        } else {
            holder = (PopupViewHolder) view.getTag();
        }

        holder.label.setText(labels[i]);
        // icons[i] is the drawable resource id shown beside labels[i].
        holder.icon.setImageResource(icons[i]);
        return view;
    }

    class PopupViewHolder {
        ImageView icon;
        TextView label;
    }
}
