/*
 * Shows the remove-ads screen: an animated image and a button that asks MainActivity to launch the
 * purchase flow. The button is hidden at once when AppPreferences reports isEnabled. It is hidden
 * again when an "ads_act" broadcast carrying "ads_cmd" = "ads_url" arrives and the preference then
 * reads enabled; in that case MainActivity.onAdsRemoved is also called. The receiver that handles
 * this lives from onCreateView to onDestroyView.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.util.AppPreferences;

public class FragmentAds extends Fragment {

	private Button removeAdsButton;
	private BroadcastReceiver receiver;

	/**
	 * Arguments are empty; the fragment reads nothing from them and takes all its state from
	 * preferences and broadcasts.
	 */
	public static FragmentAds newInstance() {
		Bundle args = new Bundle();
		FragmentAds fragment = new FragmentAds();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_ads, null);
		getActivity().setTitle(getString(R.string.menu_remove_ads));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		// Needed so onCreateOptionsMenu runs, which empties the toolbar menu while this screen is
		// shown.
		setHasOptionsMenu(true);

		removeAdsButton = (Button) root.findViewById(R.id.ADS_REMOVE);
		removeAdsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).launchPurchase();
			}
		});
		ImageView adsImageView = (ImageView) root.findViewById(R.id.ADS_IMAGE);
		adsImageView.setImageResource(R.drawable.remove_ads_animation);
		// The cast relies on the drawable resource being a frame animation; start begins cycling
		// its frames at once.
		AnimationDrawable frameAnimation = (AnimationDrawable) adsImageView.getDrawable();
		frameAnimation.start();


		AppPreferences appPreferences = new AppPreferences(getContext());
		if (appPreferences.isEnabled()) {
			removeAdsButton.setVisibility(View.INVISIBLE);
		}

		// A new receiver is registered on each view creation and removed in onDestroyView, so only
		// a live view reacts.
		IntentFilter intentFilter = new IntentFilter("ads_act");
		receiver = new CommandReceiver();
		getActivity().registerReceiver(receiver, intentFilter);

		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Removes items added by the activity or other fragments, leaving this screen with no
		// toolbar actions.
		menu.clear();
	}

	@Override
	public void onDestroyView() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that is caught and logged.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroyView();
	}

	public class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String msg = intent.getStringExtra("ads_cmd");
				if (msg != null) {
					// Only the "ads_url" command is acted on, and only once the preference reads
					// enabled; other values of "ads_cmd" are ignored.
					if (msg.equals("ads_url")) {
						AppPreferences appPreferences = new AppPreferences(getContext());
						if (appPreferences.isEnabled()) {
							removeAdsButton.setVisibility(View.INVISIBLE);
							((MainActivity) getActivity()).onAdsRemoved();
						}
					}
				}
			} catch (Exception ignored) {
			}
		}

	}

}
