/*
 * Player screen for one entry of a category menu. It shows the entry's titles and description list
 * and drives ServicePlayer by sending "cmd" intents through startService: start, play, previous,
 * next, seek and current. The service answers with "act_service_play" broadcasts, which
 * CommandReceiver turns into position, progress, title, favorite and play/pause updates. The view
 * setup, the options menu and the receiver share position, hisnMenu and toolbarColor, so each
 * reads whatever the latest broadcast left. The playReminderOpen preference links this screen and
 * the reminder screen: newInstance clears it and the reminder button sets it. When it is set,
 * onCreateView drops its arguments and asks the service for its state.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.cocosw.bottomsheet.BottomSheet;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.adapter.DescriptionAdapter;
import com.elvitec.hisnalmuslim.service.ServicePlayer;
import com.elvitec.hisnalmuslim.struct.str_hisn_description;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.struct.str_hisn_menu;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FragmentHisnDetail extends Fragment {

	/**
	 * Set by onCreateOptionsMenu and read by updateItem to refresh the favorite icon.
	 */
	private Menu mMenu;
	private TextView mArtist;
	private TextView mSong;
	private TextView mTime;
	private TextView mMaxTime;
	private ImageView mPlay;
	private AppCompatSeekBar mSeek;
	private str_hisn_menu hisnMenu;
	/**
	 * Index into hisnMenu.getItems() of the entry shown. It is found from the arguments at first
	 * and then overwritten by each status broadcast.
	 */
	private int position;
	private DescriptionAdapter adapter;
	/**
	 * Bound to the thread that creates the fragment, so work posted to it runs there after
	 * onCreateView returns.
	 */
	private Handler handler = new Handler();
	/**
	 * Theme tint for the player icons. It is read once in onCreateView and reused by updateItem
	 * and the receiver.
	 */
	private int toolbarColor;
	private CommandReceiver receiver;

	/**
	 * Clears the reminder flag so a fresh open uses the menu and item passed in. Both are stored
	 * as serializable arguments and read back in onCreateView.
	 */
	public static FragmentHisnDetail newInstance(Context context, str_hisn_menu mhisnMenu, str_hisn_item currentSong) {

		AppPreferences appPreferences = new AppPreferences(context);
		appPreferences.setPlayReminderOpen(false);

		Bundle args = new Bundle();
		args.putSerializable("str_hisn_menu", mhisnMenu);
		args.putSerializable("str_hisn_item", currentSong);
		FragmentHisnDetail fragment = new FragmentHisnDetail();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_detail, null);

		setHasOptionsMenu(true);

		str_hisn_item currentSong = (str_hisn_item) getArguments().getSerializable("str_hisn_item");
		hisnMenu = (str_hisn_menu) getArguments().getSerializable("str_hisn_menu");

		// Coming back from the reminder screen: ask the player for its current state instead
		AppPreferences appPreferences = new AppPreferences(getContext());
		if (appPreferences.isPlayReminderOpen()) {
			hisnMenu = null;
			currentSong = null;
		}

		// Stays 0 when no item matches by equals or no menu is set. For example, an item third in
		// a list of ten gives position 2, and the subtitle then receives 3 and 10.
		position = 0;
		if (hisnMenu != null) {
			for (int i = 0; i < hisnMenu.getItems().size(); i++) {
				if (hisnMenu.getItems().get(i).equals(currentSong)) {
					position = i;
					break;
				}
			}
		}

		// With no menu the title is blank and the subtitle receives 1 and 0.
		getActivity().setTitle(hisnMenu != null ? hisnMenu.getCategory() : "");
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.hisn_detail_subtitle, position + 1, hisnMenu != null ? hisnMenu.getItems().size() : 0));

		mArtist = (TextView) rootView.findViewById(R.id.PLAYER_ARTIST);
		mSong = (TextView) rootView.findViewById(R.id.PLAYER_SONG);
		mTime = (TextView) rootView.findViewById(R.id.PLAYER_TIME);
		mMaxTime = (TextView) rootView.findViewById(R.id.PLAYER_MAX);

		ImageView mPrev = (ImageView) rootView.findViewById(R.id.PLAYER_PREV);
		ImageView mNext = (ImageView) rootView.findViewById(R.id.PLAYER_NEXT);
		ImageView mFontSize = (ImageView) rootView.findViewById(R.id.PLAYER_FONT_SIZE);
		ImageView mReminder = (ImageView) rootView.findViewById(R.id.PLAYER_NOTIFICATION);

		mPlay = (ImageView) rootView.findViewById(R.id.PLAYER_PLAY);
		mSeek = (AppCompatSeekBar) rootView.findViewById(R.id.PLAYER_PROGRESS);

		// Falls back to yellow when the theme does not define the attribute. recycle returns the
		// TypedArray, so it is read before that call.
		int[] attr = new int[]{R.attr.toolbar_title_color};
		TypedArray a = getActivity().getTheme().obtainStyledAttributes(attr);
		toolbarColor = a.getColor(0, Color.YELLOW);
		a.recycle();

		mPrev.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_skip_previous_white_36dp), toolbarColor));
		mPlay.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_play_circle_filled_white_48dp), toolbarColor));
		mNext.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_skip_next_white_36dp), toolbarColor));
		mFontSize.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_format_size_white_24dp), toolbarColor));
		mReminder.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_alarm_white_24dp), toolbarColor));


		Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue-Thin.otf");
		mArtist.setTypeface(mTypeface);
		mSong.setTypeface(mTypeface);
		mTime.setTypeface(mTypeface);
		mMaxTime.setTypeface(mTypeface);

		RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.PLAYER_RECYCLER);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		mArtist.setText(currentSong != null ? currentSong.getTitleAr() : "");
		// The second title line is French only when the default locale's language is French, and
		// English for every other locale; the first line is always the Arabic title.
		boolean isFrench = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());
		mSong.setText(currentSong != null ? (isFrench ? currentSong.getTitleFr() : currentSong.getTitleEn()) : "");

		// Without an item the list starts empty and is filled once a status broadcast arrives
		// while a menu is held.
		adapter = new DescriptionAdapter(getActivity(), currentSong != null ? currentSong.getDescription() : new ArrayList<str_hisn_description>());
		mRecyclerView.setAdapter(adapter);

		// Each control builds an explicit intent to ServicePlayer whose "cmd" extra names the
		// action. The result comes back later through CommandReceiver, not as a return value.
		mPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.elvitec.hisnalmuslim.service");
				intent.setClass(getActivity(), ServicePlayer.class);
				intent.putExtra("cmd", "cmd_previous");
				getActivity().startService(intent);
			}
		});

		mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.elvitec.hisnalmuslim.service");
				intent.setClass(getActivity(), ServicePlayer.class);
				intent.putExtra("cmd", "cmd_play");
				getActivity().startService(intent);
			}
		});

		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.elvitec.hisnalmuslim.service");
				intent.setClass(getActivity(), ServicePlayer.class);
				intent.putExtra("cmd", "cmd_next");
				getActivity().startService(intent);
			}
		});

		mFontSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
						.title(getString(R.string.hisn_detail_text_size))
						.sheet(0, getResources().getString(R.string.hisn_detail_text_size_small))
						.sheet(1, getResources().getString(R.string.hisn_detail_text_size_normal))
						.sheet(2, getResources().getString(R.string.hisn_detail_text_size_large))
						.sheet(3, getResources().getString(R.string.hisn_detail_text_size_huge))
						.listener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the sheet id, from 0 for small to 3 for huge.
								// notifyDataSetChanged rebinds every visible row after the value
								// is stored.
								AppPreferences appPreferences = new AppPreferences(getContext());
								appPreferences.setPlayTextSize(which);
								adapter.notifyDataSetChanged();
							}

						})
						.show();
			}
		});

		mReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Back from the reminder screen, the menu comes with the player's reply; until then
				// there is no entry to remind of.
				if (hisnMenu == null) return;

				Calendar calendar = Calendar.getInstance();

				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
				String title = "";
				AppPreferences appPreferences = new AppPreferences(getContext());
				// Picks the entry's title in the language chosen in the app preferences, 0 to 4;
				// any other value leaves the title empty.
				switch (appPreferences.getLanguage()) {
					case 0:
						title = hisnMenu.getItems().get(position).getTitleEn();
						break;
					case 1:
						title = hisnMenu.getItems().get(position).getTitleFr();
						break;
					case 2:
						title = hisnMenu.getItems().get(position).getTitleAr();
						break;
					case 3:
						title = hisnMenu.getItems().get(position).getTitleDe();
						break;
					case 4:
						title = hisnMenu.getItems().get(position).getTitleNl();
						break;
				}

				// The new reminder starts with the device's default notification sound.
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				// With this flag set, the detail view ignores its arguments when it is rebuilt on
				// return from the back stack and queries the service instead.
				appPreferences.setPlayReminderOpen(true);
				// The id is the current time in whole seconds as a string, and the time field is
				// the current clock time as HH:mm with English digits. The entry itself is passed
				// along with the title.
				appPreferences.setReminderAdd(new str_reminder(
						String.valueOf(System.currentTimeMillis() / 1000L),
						title,
						dateFormat.format(calendar.getTime()),
						hisnMenu.getItems().get(position),
						getString(R.string.reminder_sound_default),
						uri.toString(),
						true,
						true,
						true,
						true,
						true,
						true,
						true
				));

				((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
				// Added to the back stack so Back returns here; that recreates this view and takes
				// the cmd_current path.
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom)
						.replace(R.id.MAIN_FRAGMENT, ReminderAddFragment.newInstance(), "f_reminder_add")
						.addToBackStack("f_reminder_add")
						.commit();

			}
		});

		mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Only user drags are forwarded. Progress set by the receiver also fires this
				// callback and would otherwise go back to the service as a seek.
				if (fromUser) {
					Intent intent = new Intent("com.elvitec.hisnalmuslim.service");
					intent.setClass(getActivity(), ServicePlayer.class);
					intent.putExtra("cmd", "cmd_seek");

					// Converts the bar position to a whole percentage. With max 10000 and progress
					// 2500, 100.0 / 10000 * 2500 gives 25.
					intent.putExtra("p_percent", (int) (100.0 / seekBar.getMax() * progress));
					getActivity().startService(intent);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Registered on each view creation and removed in onDestroyView, so broadcasts reach only
		// a live view.
		IntentFilter filter = new IntentFilter("act_service_play");
		receiver = new CommandReceiver();
		getActivity().registerReceiver(receiver, filter);

		// Posted rather than sent inline so the command goes out after onCreateView returns. It is
		// skipped if the activity is gone or finishing by then.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					if (!getActivity().isFinishing()) {
						// With a menu, the service starts that list at position. Without one,
						// after returning from reminders, the service is only asked for its
						// current state, which arrives as a cmd_current broadcast.
						if (hisnMenu != null) {
							Intent intent = new Intent("com.elvitec.hisnalmuslim.service");
							intent.setClass(getActivity(), ServicePlayer.class);
							intent.putExtra("cmd", "cmd_start");
							intent.putExtra("p_nom", position);
							intent.putExtra("p_songs", hisnMenu);
							getActivity().startService(intent);
						} else {
							Intent intent = new Intent("com.elvitec.hisnalmuslim.service");
							intent.setClass(getActivity(), ServicePlayer.class);
							intent.putExtra("cmd", "cmd_current");
							getActivity().startService(intent);
						}
					}
				}
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Throws IllegalArgumentException if the receiver is not registered; that is caught
			// and logged.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clears items from the activity and other fragments before inflating this screen's own
		// menu.
		menu.clear();
		inflater.inflate(R.menu.menu_hisn_detail, menu);
		// Kept for updateItem, which can refresh the favorite icon only after this has run.
		this.mMenu = menu;

		MenuItem fave = menu.findItem(R.id.ACTION_FAVORITE);
		MenuItem share = menu.findItem(R.id.ACTION_SHARE);

		AppPreferences appPreferences = new AppPreferences(getContext());


		share.getIcon().setAlpha(180);
		fave.getIcon().setAlpha(180);


		int[] attr = new int[]{R.attr.toolbar_title_color};
		TypedArray a = getActivity().getTheme().obtainStyledAttributes(attr);
		int color = a.getColor(0, Color.YELLOW);
		a.recycle();

		share.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_share_white_24dp), color));

		// Without a menu, the favorite item keeps its inflated icon until a status broadcast calls
		// updateItem.
		if (hisnMenu != null) {
			if (appPreferences.isSongFave(hisnMenu.getItems().get(position).getRaw())) {
				fave.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_white_24dp), color));
			} else {
				fave.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_border_white_24dp), color));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.ACTION_FAVORITE:
				if (hisnMenu != null) {
					AppPreferences appPreferences = new AppPreferences(getContext());
					// Flips the stored favorite flag for the entry's raw key, then reads it back
					// to choose the filled or outlined star.
					appPreferences.setSongFave(hisnMenu.getItems().get(position).getRaw(), !appPreferences.isSongFave(hisnMenu.getItems().get(position).getRaw()));
					if (appPreferences.isSongFave(hisnMenu.getItems().get(position).getRaw())) {

						// These icons come straight from resources at alpha 180, without the theme
						// tint used elsewhere on this screen.
						item.setIcon(R.mipmap.ic_star_white_24dp).getIcon().setAlpha(180);

					} else {

						item.setIcon(R.mipmap.ic_star_border_white_24dp).getIcon().setAlpha(180);

					}
				}
				break;
			case R.id.ACTION_SHARE:
				// The try also covers a null menu or an empty description list. Such a failure is
				// logged and nothing is shared.
				try {

					String textToShare = "";
					AppPreferences appPreferences = new AppPreferences(getContext());
					// Shares the first description row in the chosen language, 0 to 4; any other
					// value shares an empty string followed by the link.
					switch (appPreferences.getLanguage()) {
						case 0:
							textToShare = hisnMenu.getItems().get(position).getDescription().get(0).getDescriptionEn();
							break;
						case 1:
							textToShare = hisnMenu.getItems().get(position).getDescription().get(0).getDescriptionFr();
							break;
						case 2:
							textToShare = hisnMenu.getItems().get(position).getDescription().get(0).getDescriptionAr();
							break;
						case 3:
							textToShare = hisnMenu.getItems().get(position).getDescription().get(0).getDescriptionDe();
							break;
						case 4:
							textToShare = hisnMenu.getItems().get(position).getDescription().get(0).getDescriptionNl();
							break;
					}

					// Opens the system chooser with plain text: the description, a newline, then
					// the app's link string.
					ShareCompat.IntentBuilder.from(getActivity())
							.setChooserTitle(getString(R.string.action_share))
							.setType("text/plain")
							.setText(textToShare + "\n" + getString(R.string.link))
							.startChooser();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}

		// Both handled items still fall through to the base class, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Refreshes the two title lines and the favorite icon for the item the service reports. With a
	 * null item the titles go blank and the icon stays as it was.
	 */
	private void updateItem(str_hisn_item currentSong) {
		mArtist.setText(currentSong != null ? currentSong.getTitleAr() : "");
		boolean isFrench = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());
		mSong.setText(currentSong != null ? (isFrench ? currentSong.getTitleFr() : currentSong.getTitleEn()) : "");

		if (currentSong != null) {
			MenuItem fave = mMenu.findItem(R.id.ACTION_FAVORITE);

			AppPreferences appPreferences = new AppPreferences(getContext());
			if (appPreferences.isSongFave(currentSong.getRaw())) {
				fave.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_white_24dp), toolbarColor));
			} else {
				fave.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_border_white_24dp), toolbarColor));
			}
		}
	}

	/**
	 * Handles "act_service_play" broadcasts. Every field it writes belongs to the fragment, so
	 * later menu clicks and seeks act on the state it left.
	 */
	public class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String msg = intent.getStringExtra("cmd");
				if (msg != null) {

					if (msg.equals("cmd_change")) {

					}

					// Only cmd_current carries the whole menu, which replaces hisnMenu; cmd_status
					// keeps the menu already held.
					if (msg.equals("cmd_current")) {
						hisnMenu = (str_hisn_menu) intent.getSerializableExtra("p_songs");
					}

					if (msg.equals("cmd_status") || msg.equals("cmd_current")) {
						// Missing extras default to 0, so a broadcast without p_position shows the
						// first entry.
						position = intent.getIntExtra("p_position", 0);
						// For example, p_progress 15 and p_max 60 put the bar at 10000.0 / 60 * 15
						// = 2500. With both at 0 the product is NaN, which the int cast turns into
						// 0.
						int mProgress = intent.getIntExtra("p_progress", 0);
						int mMaxProgress = intent.getIntExtra("p_max", 0);
						str_hisn_item currentSong = (str_hisn_item) intent.getSerializableExtra("p_song");
						boolean isPlaying = intent.getBooleanExtra("p_play", false);

						getActivity().setTitle(hisnMenu != null ? hisnMenu.getCategory() : "");
						((MainActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.hisn_detail_subtitle, position + 1, hisnMenu != null ? hisnMenu.getItems().size() : 0));

						// The seek bar runs on a 0..10000 scale
						mSeek.setProgress((int) (10000.0 / mMaxProgress * mProgress));
						// Relies on mMenu having been set by onCreateOptionsMenu before a
						// broadcast with a non-null item arrives.
						updateItem(currentSong);
						// Both times are the raw values the service sent, formatted by
						// AlarmScheduler.formatTime.
						mTime.setText(AlarmScheduler.formatTime(mProgress));
						mMaxTime.setText(AlarmScheduler.formatTime(mMaxProgress));

						// The text list comes from the item at the reported position in the menu,
						// not from the "p_song" extra; without a menu yet it is left as it is.
						if (hisnMenu != null) adapter.setItems(hisnMenu.getItems().get(position).getDescription());
						// The play button shows pause while playing and play otherwise, tinted
						// like the other controls.
						if (isPlaying) {
							mPlay.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_pause_circle_filled_white_48dp), toolbarColor));
						} else {
							mPlay.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_play_circle_filled_white_48dp), toolbarColor));
						}


					}
				}
			} catch (Exception ignored) {
			}
		}

	}

}
