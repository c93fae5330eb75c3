/*
 * Shows the user's props as rows, each with an icon, a name, an introduction and the number owned,
 * taken from one MyPropData entry. Each row is inflated once, and its child views are cached in a
 * MyPropViewHolder stored as the tag, so recycled rows skip findViewById.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.MyPropData;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;

/**
 * 我的 -- 道具 适配器
 */
public class MyPropAdapter extends BaseAdapter {
    /**
     * The empty list set here is always replaced by the constructor's list, so the adapter uses
     * the caller's list directly, and a null argument makes getCount throw.
     */
    private ArrayList<MyPropData> props = new ArrayList<>();
    private Context context;

    public MyPropAdapter(Context context, ArrayList<MyPropData> props) {
        this.context = context;
        this.props = props;
    }

    @Override
    public int getCount() {
        return props.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position, so item data can only be reached
     * through the list itself.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyPropViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.myprop_item, null);
            holder = new MyPropViewHolder();
            holder.name = (TextView) view.findViewById(R.id.myprop_name);
            holder.intro = (TextView) view.findViewById(R.id.myprop_intro);
            holder.haveNum = (TextView) view.findViewById(R.id.myprop_havenum);
            holder.icon = (ImageView) view.findViewById(R.id.myprop_ico);
            view.setTag(holder);
        } else {
            holder = (MyPropViewHolder) view.getTag();
        }

        MyPropData data = props.get(i);
        ImageOptionsUtils.bindImage(holder.icon, data.getProp_ico(), 100);
        holder.name.setText(data.getProp_name());
        holder.intro.setText(data.getProp_intro());
        // The owned count gets the 个 suffix, e.g. a havenum of 3 shows as 3个.
        holder.haveNum.setText(data.getHavenum() + "个");
        return view;
    }

    /**
     * Holds the four child views of one inflated row, filled once when the row is first created.
     */
    class MyPropViewHolder {
        ImageView icon;
        TextView name;
        TextView intro;
        TextView haveNum;
    }
}
