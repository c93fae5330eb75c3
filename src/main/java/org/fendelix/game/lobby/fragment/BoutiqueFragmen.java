/*
 * Inflates the boutique layout and hands the child fragment manager, the context and the inflated
 * root to a BoutiqueHeader, which works on that view; the root is then returned as the fragment's
 * view. The context comes from onAttach, which the fragment lifecycle runs before onCreateView.
 */
package org.fendelix.game.lobby.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.boutique.BoutiqueHeader;

public class BoutiqueFragmen extends Fragment{

	private Context context;
	private ViewGroup container;
	private BoutiqueHeader boutiqueController;    

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		this.context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		container = (ViewGroup)LayoutInflater.from(context).inflate(
				R.layout.fragment_boutique, null);	
		// The child fragment manager ties any fragments BoutiqueHeader adds to this fragment's
		// lifecycle.
		boutiqueController = new BoutiqueHeader(getChildFragmentManager(),context,container);
				
		return container;
	}
}
