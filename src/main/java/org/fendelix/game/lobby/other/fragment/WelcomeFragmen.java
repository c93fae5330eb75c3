/*
 * Shows one page of a three-image first-launch guide, picking the background from the "page"
 * argument. Only the last page shows a start button, which opens MainActivity, finishes the host
 * activity and records in LoginPrefs that first launch is over.
 */
package org.fendelix.game.lobby.other.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.fendelix.game.lobby.MainActivity;
import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.tools.LoginPrefs;

@SuppressLint("ValidFragment")
public class WelcomeFragmen extends Fragment {

	private int[] guideImages = new int[] { R.drawable.start_guide_view_1, R.drawable.start_guide_view_2, R.drawable.start_guide_view_3 };
	private int page;
	private Context context;

	public WelcomeFragmen() {}

	/**
	 * Keeps the index in the arguments Bundle rather than in a field, so the framework can restore
	 * it when it recreates the fragment through the empty constructor.
	 */
	public WelcomeFragmen(int pageIndex) {
		Bundle args = new Bundle();
		args.putInt("page", pageIndex);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The click handler below casts this context back to Activity so it can finish the host.
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The index must lie in 0..2 to fit guideImages; page 2 equals length - 1, so it is the
		// one that gets the visible start button.
		page = getArguments().getInt("page");
		View view = inflater.inflate(R.layout.fragmen_welcome, null);
		Button startMain = (Button) view.findViewById(R.id.welcome_start_button);
		RelativeLayout welcomeImage = (RelativeLayout) view.findViewById(R.id.start_relativeLayout);
		welcomeImage.setBackgroundResource(guideImages[page]);
		if (page == guideImages.length - 1) {
			startMain.setVisibility(View.VISIBLE);
			startMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					context.startActivity(intent);
					((Activity) context).finish();
					LoginPrefs.getInstance(context).setFirstLaunch(false);
				}
			});
		} else {
			startMain.setVisibility(View.GONE);
		}
		return view;
	}
}
