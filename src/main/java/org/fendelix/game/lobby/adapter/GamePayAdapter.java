/*
 * Shows purchasable prop bundles in a list, with rows recycled through a tag holder. Each row
 * shows the prop icon, a gold price equal to unit cost times `prop_limit`, and the quantity as "x"
 * plus the limit.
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
import org.fendelix.game.lobby.bean.GamePropData;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;

public class GamePayAdapter extends BaseAdapter {
    private ArrayList<GamePropData> props = new ArrayList<>();
    private Context context;

    public GamePayAdapter(Context c, ArrayList<GamePropData> items) {
        this.context = c;
        this.props = items;
    }

    @Override
    public int getCount() {
        return props.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        GamePayHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.game_pay_item, null);
            holder = new GamePayHolder();
            holder.goldText = (TextView) view.findViewById(R.id.game_item_gold);
            holder.numText = (TextView) view.findViewById(R.id.game_item_num);
            holder.icon = (ImageView) view.findViewById(R.id.game_item_ico);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GamePayHolder) view.getTag();
        }

        GamePropData item = props.get(position);
        ImageOptionsUtils.bindImage(holder.icon, item.getProp_ico(), 100);
        // Bundle price is cost times limit. A cost of 20 with a limit of 3 shows "60金币", and the
        // row below shows "x 3".
        holder.goldText.setText((item.getProp_cost() * item.getProp_limit()) + "金币");
        holder.numText.setText("x " + item.getProp_limit());

        return view;
    }

    class GamePayHolder {
        ImageView icon;
        TextView goldText;
        TextView numText;
    }
}
