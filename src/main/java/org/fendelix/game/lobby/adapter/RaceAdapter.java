/*
 * Lists competitions from `CompetitionData.RaceItem` entries, with rows recycled through a tag
 * holder, each showing an image and an introduction. Tapping the image opens `WebViewUtil` titled
 * with the race name, loading the race's play link with the user's raw login token appended. The
 * tap only does this when `AppUtils` reports the user as logged in.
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
import android.widget.TextView;

import java.util.List;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.CompetitionData;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.LoginPrefs;
import org.fendelix.game.lobby.tools.WebViewUtil;

public class RaceAdapter extends BaseAdapter {
    private List<CompetitionData.RaceItem> races;
    private Context context;

    public RaceAdapter(Context context, List<CompetitionData.RaceItem> raceData) {
        this.races = raceData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return races.size();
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
        RaceHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.competi_item, null);
            holder = new RaceHolder();
            holder.pic = (ImageView) view.findViewById(R.id.competi_itme_pic);
            holder.introText = (TextView) view.findViewById(R.id.competi_brief_introduc);
            holder.layout = (LinearLayout) view.findViewById(R.id.competi_itme_brief);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RaceHolder) view.getTag();
        }
        // Captured as final so the click listener for this bind opens this row's race even after
        // the view is recycled.
        final CompetitionData.RaceItem race = races.get(position);

        holder.introText.setText(race.getRace_intro());
        ImageOptionsUtils.bindImage(holder.pic, race.getRace_image(), 106);
        // Only the image is tappable. The introduction text has no click handling.
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while logged out is ignored, with no prompt or redirect.
                if (AppUtils.isLoggedIn(context)) {
                    Intent intent = new Intent(context, WebViewUtil.class);
                    intent.putExtra("Title", race.getRace_name());
                    // The token is joined to the link with no separator, so the link itself must
                    // end with whatever query key the token belongs to.
                    intent.putExtra("Url", race.getRace_play_link() + LoginPrefs.getInstance(context).getRawToken());
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    class RaceHolder {
        ImageView pic;
        TextView introText;
        LinearLayout layout;
    }
}
