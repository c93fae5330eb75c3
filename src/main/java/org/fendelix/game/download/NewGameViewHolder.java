/*
 * Holds the views of one new-game list row for a RecyclerView adapter. The constructor looks each
 * view up once by id, and binding code reads them through the public fields. The row has an
 * introduction section and a download section. Its state text and progress bar are the TextView
 * and ProgressBar types that DownloadButtonController takes as its label and bar.
 */
package org.fendelix.game.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.fendelix.game.lobby.R;

public class NewGameViewHolder extends RecyclerView.ViewHolder {

	public TextView sizeText;
	public ImageView picture;
	public TextView nameText;
	public TextView contentText;
	public TextView fileSizeText;
	public TextView totalSizeText;
	public TextView stateText;
	public LinearLayout introduceLayout;
	public LinearLayout downloadLayout;
	public Button submitButton;
	public ProgressBar progressBar;

	/**
	 * Each lookup is cast to the widget type expected at that id, and an id absent from the
	 * inflated layout leaves its field null.
	 */
	public NewGameViewHolder(View view) {
		super(view);
		sizeText = (TextView) view.findViewById(R.id.newgame_size);
		picture = (ImageView) view.findViewById(R.id.newgame_pic);
		nameText = (TextView) view.findViewById(R.id.newgame_name);
		contentText = (TextView) view.findViewById(R.id.newgame_content);
		fileSizeText = (TextView) view.findViewById(R.id.newgame_f_size);
		totalSizeText = (TextView) view.findViewById(R.id.newgame_t_size);
		stateText = (TextView) view.findViewById(R.id.newgame_download_state);
		introduceLayout = (LinearLayout) view.findViewById(R.id.newgame_introduce);
		downloadLayout = (LinearLayout) view.findViewById(R.id.newgame_download);
		submitButton = (Button) view.findViewById(R.id.newgame_submit);
		progressBar = (ProgressBar) view.findViewById(R.id.newgame_procress);
	}

}
