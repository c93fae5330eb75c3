/*
 * Shows the brief tab of a game's details: the data comes through the fragment arguments and is
 * written into labeled text fields, and its comma-separated image URLs feed a horizontal
 * RecyclerView with a PhotoAdapter. The introduction is measured after layout and shown collapsed
 * to three lines when it is longer, and a toggle button switches it between collapsed and full
 * height.
 */
package org.fendelix.game.lobby.index;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.adapter.PhotoAdapter;
import org.fendelix.game.lobby.bean.GameDetailsData;

public class GameBriefFragment extends Fragment{

	/**
	 * collapsedLines starts at 3 and drops to the text's line count when the text is that short;
	 * lineCount is 0 until the posted measurement runs.
	 */
	private int collapsedLines = 3, lineCount;
	/**
	 * True while the introduction shows all its lines; flipped by each toggle click.
	 */
	private boolean expanded = false;
	private TextView versionText;
	private TextView updateTimeText;
	private TextView languageText;
	private TextView versionCodeText;
	private TextView authorText;
	private TextView retractButton;
	private TextView introTextView;
	private Context context;
	
	private GameDetailsData details;
	
	/** For the system to recreate the fragment: the details come back in its arguments. */
	public GameBriefFragment() {
	}

	/**
	 * Puts the details in the argument bundle, which onCreateView reads; the object has to be
	 * Serializable.
	 */
	public GameBriefFragment(GameDetailsData details) {
		super();
		Bundle args = new Bundle();
		args.putSerializable("details", details);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		details = (GameDetailsData) getArguments().getSerializable("details");
		View view = inflater.inflate(R.layout.fragment_gamedetails_brief, container, false);
		versionText = (TextView) view.findViewById(R.id.gamedetails_brief_version);
		updateTimeText = (TextView) view.findViewById(R.id.gamedetails_brief_updatetime);
		languageText = (TextView) view.findViewById(R.id.gamedetails_brief_language);
		versionCodeText = (TextView) view.findViewById(R.id.gamedetails_brief_versioncode);
		authorText = (TextView) view.findViewById(R.id.gamedetails_brief_edit);
		retractButton = (TextView) view.findViewById(R.id.gamedetails_brief_retract);
		introTextView = (TextView) view.findViewById(R.id.gamedetails_brief_introduc);
		
		versionText.setText("版本: " + details.getApk_version());		
		updateTimeText.setText("更新: " + details.getApk_updatetime());
		languageText.setText("语言: " + details.getApk_language());
		versionCodeText.setText("版本号: " + details.getApk_versioncode());
		authorText.setText("作者: " + details.getApk_edit());
		introTextView.setText(details.getApk_body());
		
		// getLineCount is only meaningful after the TextView is laid out, so the measurement is
		// posted to run after the pending layout pass.
		introTextView.post(new Runnable() {
			
			@Override
			public void run() {
				lineCount = introTextView.getLineCount();
				if (lineCount > collapsedLines) {
					introTextView.setLines(collapsedLines);					
				} else {
					collapsedLines = lineCount;
				}
			}
		});
			
		retractButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With 5 lines, the first click expands to 5 and the next collapses to 3. With 2
				// lines, collapsedLines is 2, so both states show 2 lines and only the button text
				// changes.
				if (lineCount >= collapsedLines && expanded) {
					//收起
					retractButton.setText("展开 ∨");
					introTextView.setLines(collapsedLines);
					expanded = false;
				} else {
					//展开
					retractButton.setText("收起 ∧");			
					introTextView.setLines(lineCount);						
					expanded = true;
				}
			}
		});
		
		//图片
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.gamedetails_brief_recycler);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);
		String imgUrls = details.getApk_img();
		// A value without commas yields a single URL; "a,b" yields two items for the adapter.
		String[] imgs = imgUrls.split(",");
		
		PhotoAdapter adapter = new PhotoAdapter(context, imgs);
		recyclerView.setAdapter(adapter);
		Log.e("111", "111");
		return view;
	}
	
}
