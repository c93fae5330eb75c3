/*
 * Shows the personal-center header and menu inside a root view and switches it between logged-out
 * and logged-in states. The constructor finds every view and attaches one shared click listener,
 * which opens a screen per view id, with sign, wallet and recharge gated on AppUtils.isLoggedIn.
 * bindUserInfo and resetUserInfo only change views that initViews has already found, so they rely
 * on the constructor having run first. The context is cast to Activity in two places, so it must
 * be an Activity.
 */
package org.fendelix.game.lobby.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fendelix.game.lobby.R;
import org.fendelix.game.lobby.bean.PersonalInfo;
import org.fendelix.game.lobby.index.FeedBackAty;
import org.fendelix.game.lobby.other.ApiUrls;
import org.fendelix.game.lobby.phonebinding.PersonalLoginAty;
import org.fendelix.game.lobby.tools.AppUtils;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;
import org.fendelix.game.lobby.tools.WebViewUtil;

public class PersonalCenterPanel {
	private Context context;
	private ViewGroup rootView;
	private ImageView setupButton;
	private Button signButton;
	/** The sign button's background in the layout, for the accounts that have not signed in today. */
	private Drawable signBackground;
	private TextView signInText;
	private LinearLayout walletLayout;
	private LinearLayout rechargeLayout;
	private TextView nameText;
	private ImageView userHeadImage;
	private LinearLayout propLayout;
	private LinearLayout collectionLayout;
	private LinearLayout feedBackLayout;
	private LinearLayout aboutUsLayout;
	/**
	 * Dispatches on the clicked view's id. The Intent declared in the first case is reused by the
	 * later cases, because every case shares the switch's scope. Setup, prop, collection, feedback
	 * and about-us open their screens at once. Sign, wallet and recharge do nothing when the user
	 * is logged out.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
				case R.id.personal_setup:
					Intent intent = new Intent(context, PhoneSetupAty.class);
					context.startActivity(intent);
					break;
				// The login text casts context to Activity, so a non-Activity context throws
				// ClassCastException here.
				case R.id.personal_signin:
					intent = new Intent(context, PersonalLoginAty.class);
					((Activity)context).startActivity(intent);
					break;
				case R.id.personal_sign:
					if (AppUtils.isLoggedIn(context)) {
						intent = new Intent(context, WebViewUtil.class);
						// The title is empty; the sign-in page URL from ApiUrls carries the stored
						// raw token as its key.
						intent.putExtra("Title", "");
						intent.putExtra("Url", ApiUrls.getSignInUrl(context));
						context.startActivity(intent);
					}
					break;
				case R.id.personal_wallet:
					if (AppUtils.isLoggedIn(context)) {
						intent = new Intent(context, PersonalWalletAty.class);
						context.startActivity(intent);
					}
					break;
				case R.id.personal_recharge:
					if (AppUtils.isLoggedIn(context)) {
						intent = new Intent(context, WebViewUtil.class);
						// Recharge passes a title, the recharge entrance URL and an extra
						// "Identifica" of 充值 to the web view screen.
						intent.putExtra("Title", "手机充值");
						intent.putExtra("Url", ApiUrls.getRechargeEntranceUrl());
						intent.putExtra("Identifica", "充值");
						context.startActivity(intent);
					}
					break;
				case R.id.personal_prop:
					intent = new Intent(context, GamePropAty.class);
					context.startActivity(intent);
					break;
				case R.id.personal_collection:
					intent = new Intent(context, GameCollectionAty.class);
					context.startActivity(intent);
					break;
				case R.id.personal_feed_back:
					intent = new Intent(context, FeedBackAty.class);
					context.startActivity(intent);
					break;
				case R.id.personal_about_us:
					intent = new Intent(context, AboutUsAty.class);
					context.startActivity(intent);
					break;

			}
		}
	};
	public PersonalCenterPanel(Context aContext, ViewGroup aRootView) {
		this.context = aContext;
		this.rootView = aRootView;
		// Views are found and listeners attached here, before any bind or reset call can use the
		// fields.
		initViews();
	}

	private void initViews() {
		setupButton = (ImageView)rootView.findViewById(R.id.personal_setup);
		signButton = (Button)rootView.findViewById(R.id.personal_sign);
		// Saved before bindUserInfo can swap in the grey resource, so that showSignButton can
		// later restore the layout's own background.
		signBackground = signButton.getBackground();
		walletLayout = (LinearLayout)rootView.findViewById(R.id.personal_wallet);
		signInText = (TextView)rootView.findViewById(R.id.personal_signin);
		nameText = (TextView)rootView.findViewById(R.id.personal_name);
		rechargeLayout = (LinearLayout)rootView.findViewById(R.id.personal_recharge);
		propLayout = (LinearLayout)rootView.findViewById(R.id.personal_prop);
		collectionLayout = (LinearLayout)rootView.findViewById(R.id.personal_collection);
		feedBackLayout = (LinearLayout)rootView.findViewById(R.id.personal_feed_back);
		aboutUsLayout = (LinearLayout)rootView.findViewById(R.id.personal_about_us);
		userHeadImage = (ImageView)rootView.findViewById(R.id.personal_userhead);
		setupButton.setOnClickListener(clickListener);
		signInText.setOnClickListener(clickListener);
		signButton.setOnClickListener(clickListener);
		walletLayout.setOnClickListener(clickListener);
		rechargeLayout.setOnClickListener(clickListener);
		propLayout.setOnClickListener(clickListener);
		aboutUsLayout.setOnClickListener(clickListener);
		collectionLayout.setOnClickListener(clickListener);
		feedBackLayout.setOnClickListener(clickListener);
	}

	/**
	 * Switches the header to the logged-in state. The sign button is greyed out when
	 * isIsregister() is true, and shows 签到 as the layout has it otherwise.
	 */
	public void bindUserInfo(final PersonalInfo info) {
		signInText.setVisibility(View.GONE);
		nameText.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(info.getNick())) {
			nameText.setText(info.getNick());
		} else {
			nameText.setText("昵称");
		}
		if (info.isIsregister()) {
			signButton.setText("已签到");
			signButton.setEnabled(false);
			signButton.setBackgroundResource(R.drawable.personal_center_greybtn);
		} else {
			showSignButton();
		}
		// The portrait is loaded only when the URL is non-empty; otherwise the image keeps what it
		// last showed, such as the default avatar set by resetUserInfo.
		if (!info.getUser_portrait().equals("")) {
			// Passes 102 to ImageOptionsUtils.bindImage along with the portrait URL.
			ImageOptionsUtils.bindImage(userHeadImage, info.getUser_portrait(), 102);
		}
		userHeadImage.setEnabled(true);
		// Each call sets a new listener, replacing the old one, so the account screen always
		// receives the latest info object as "userMessage".
		userHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AccountInformationAty.class);
				intent.putExtra("userMessage", info);
				((Activity)context).startActivity(intent);
			}
		});
	}

	/**
	 * Returns the header to the logged-out state: login text shown, name hidden, default avatar,
	 * sign button restored.
	 */
	public void resetUserInfo() {
		signInText.setVisibility(View.VISIBLE);
		nameText.setVisibility(View.GONE);
		// Disabling the head image keeps the listener that bindUserInfo set from opening the
		// account screen while logged out.
		userHeadImage.setEnabled(false);
		Drawable drawable = context.getResources().getDrawable(R.drawable.default_avatar);
		userHeadImage.setImageDrawable(drawable);
		showSignButton();
	}

	/** The sign button as the layout has it: 签到, enabled. */
	private void showSignButton() {
		signButton.setText("签到");
		signButton.setEnabled(true);
		// Restores the drawable saved in initViews, undoing the grey background from the signed-in
		// state.
		signButton.setBackground(signBackground);
	}
}
