/*
 * Holds the views of one homepage list row for a RecyclerView adapter. Each view is looked up once
 * by id in the constructor, so binding code can reuse them through the public fields.
 */
package org.fendelix.game.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fendelix.game.lobby.R;

public class HomepageViewHolder extends RecyclerView.ViewHolder {

	public LinearLayout itemLayout;
	public ImageView picture;
	public TextView nameText;
	public TextView introText;
	public Button stateButton;

	/**
	 * Each lookup is cast to the widget type expected at that id, and an id absent from the layout
	 * leaves its field null.
	 */
	public HomepageViewHolder(View view) {
		super(view);
		itemLayout = (LinearLayout) view.findViewById(R.id.homepage_linear);
		picture = (ImageView) view.findViewById(R.id.homepage_item_pic);
		nameText = (TextView) view.findViewById(R.id.homepage_item_name);
		introText = (TextView) view.findViewById(R.id.homepage_item_introduc);
		stateButton = (Button) view.findViewById(R.id.homepage_item_state);
	}

}
