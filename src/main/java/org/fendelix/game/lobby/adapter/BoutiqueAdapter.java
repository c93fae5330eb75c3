/*
 * Shows featured games in a list, with one row per `BoutiqueData` giving icon, name and
 * introduction. Rows are recycled through a holder kept in the view tag. The row's button opens
 * the game details screen for that item's APK id.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.BoutiqueData;
import org.fendelix.game.lobby.index.GameDetailsAty;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;

public class BoutiqueAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list reference. Changes the
     * caller makes appear after `notifyDataSetChanged`.
     */
    private ArrayList<BoutiqueData> items = new ArrayList<>();
    private Context context;

    public BoutiqueAdapter(Context c, ArrayList<BoutiqueData> items) {
        this.context = c;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
        BoutiqueHolder holder;
        View view;
        // Only new rows are inflated and looked up. Recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.boutique_famer_item, null);
            holder = new BoutiqueHolder();
            holder.picture = (ImageView) view.findViewById(R.id.boutique_pic);
            holder.nameText = (TextView) view.findViewById(R.id.boutique_name);
            holder.introText = (TextView) view.findViewById(R.id.boutique_introduction);
            holder.submitButton = (Button) view.findViewById(R.id.boutique_submit);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.boutique_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BoutiqueHolder) view.getTag();
        }

        final BoutiqueData data = items.get(position);
        ImageOptionsUtils.bindImage(holder.picture, data.getApk_ico(), 100);
        holder.nameText.setText(data.getApk_name());
        holder.introText.setText(data.getApk_introduction());
        // The listener is set again on every bind, so a recycled row always opens the game it
        // currently shows.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoutiqueAdapter.this.context, GameDetailsAty.class);
                // Concatenating with "" stores the id as a `String` extra, whatever type the
                // getter returns.
                intent.putExtra("ApkId", data.getApk_id() + "");
                context.startActivity(intent);
            }
        });

        return view;
    }

    class BoutiqueHolder {
        ImageView picture;
        TextView nameText;
        TextView introText;
        Button submitButton;
        LinearLayout itemLayout;
    }
}
