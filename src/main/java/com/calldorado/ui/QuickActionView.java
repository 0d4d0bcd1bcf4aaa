/*
 * Builds a horizontal bar of tappable icons, one for each integer code in the list given to the
 * constructor, and passes taps on to a QuickActionListener. init stores the inputs, sizes and
 * colours the bar, copies the codes into menuList and then calls setView. setView creates one
 * ImageView per code, takes its icon, tint and click handler from the MENU_ constants, and adds
 * the icons in list order. The spam flag chooses between main and spam colours, and setSpamIcons
 * rebuilds the icons with that flag set. The block icon is faded when the current search's number
 * is in the shared block list, and it is kept for getBlockImageView.
 */
package com.calldorado.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.calls.Logger;
import core.BitmapUtils;
import core.BlockList;
import core.CoreApplication;
import core.ViewAnimationCompat;
import app.calls.ViewUtils;

import com.calldorado.android.XMLAttributes;
import com.calldorado.data.Search;

import java.util.ArrayList;

public class QuickActionView extends LinearLayout {

	/**
	 * Copy of the codes from the constructor, walked in order by setView, so its order is the
	 * left-to-right order of the icons.
	 */
	private ArrayList<Integer> menuList = new ArrayList<Integer>();
	private QuickActionListener quickActionListener;
	/**
	 * Scratch reference that setView reuses for the icon being built; after a build it points at
	 * the last icon added.
	 */
	private ImageView iv;
	private Context context;
	/**
	 * Icon built for MENU_BLOCK during the latest setView, or null if the list has no such code;
	 * if the code appears more than once, the last one wins.
	 */
	private ImageView blockImageView;
	private boolean isSpam = false;
	/**
	 * Only tested for null in setView, where it picks how the number is looked up for the block
	 * check.
	 */
	private Search search;
	
	/**
	 * Takes its colours from isSpam and the bar height from XMLAttributes; the bar stays 2 dp
	 * taller than its icons.
	 */
	public QuickActionView(Context context, ArrayList<Integer> uiElements, QuickActionListener quickActionListener, boolean isSpam, Search search) {
		super(context);
		init(context, uiElements, search, quickActionListener, isSpam);
	}

	/**
	 * Same as the five-argument constructor with isSpam false; note that the search and listener
	 * parameters come in a different order.
	 */
	public QuickActionView(Context context, ArrayList<Integer> uiElements, Search search, QuickActionListener quickActionListener) {
		super(context);
		init(context, uiElements, search, quickActionListener, false);
	}

	/**
	 * Both constructors end here; setView has to run last because it reads context, isSpam, search
	 * and menuList, which are set just above.
	 */
	private void init(Context context, ArrayList<Integer> uiElements, Search search, QuickActionListener quickActionListener, boolean isSpam) {
		this.context = context;
		this.quickActionListener = quickActionListener;
		this.isSpam = isSpam;
		this.search = search;

		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				ViewUtils.dpToPx(
						XMLAttributes.getInstance(context).getBarHeight() + 2, context)));
		setOrientation(HORIZONTAL);
		if(isSpam) {
			setBackgroundColor(XMLAttributes.getInstance(context).getSpamColor());
		} else {
			setBackgroundColor(XMLAttributes.getInstance(context).getMainColor());
		}

		// Clearing and then copying means later changes to the caller's list do not alter the bar;
		// a null list makes addAll throw.
		menuList.clear();
		menuList.addAll(uiElements);
		setView();
	}

	/**
	 * Only stores the flag: icons already built keep their tint, and the background keeps the
	 * colour init gave it, until setView runs again.
	 */
	public void setIsSpam(boolean isSpam) {
		this.isSpam = isSpam;
	}

	/**
	 * The old icons are removed first because setView only adds, so without this every icon would
	 * appear twice; the background colour is not changed here.
	 */
	public void setSpamIcons() {
		isSpam = true;
		removeAllViews();
		setView();
	}

	private void setView() {
		// Each entry, duplicates included, gets its own icon; an empty list leaves the bar empty
		// but still at full height.
		for(final int item : menuList) {
			iv = new ImageView(context);
			// Zero width with weight 1 splits the bar evenly, so with four codes each icon takes a
			// quarter of the width; the icon height is the bar height without the extra 2 dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, 
					ViewUtils.dpToPx(
							XMLAttributes.getInstance(context).getBarHeight(), 
							context), 
							1);
			iv.setLayoutParams(params);
			int padding = ViewUtils.dpToPx(14, context);
			iv.setPadding(padding, padding, padding, padding);
			iv.setScaleType(ImageView.ScaleType.CENTER);

			iv.setClickable(true);
			// The tag holds the MENU_ code, so code that is handed the view can tell which action
			// it stands for.
			iv.setTag(item);

			// Base tint from the main or spam colour at 0.8 alpha; every matched case below sets
			// its own tint over it, so this tint remains only for codes that reach the default
			// branch.
			if (isSpam) {
				ViewUtils.setTint(iv, ViewUtils.blendColors(ViewUtils.withAlpha(
						XMLAttributes.getInstance(context).getSpamColor(), 0.8f), Color.TRANSPARENT));
			} else {
				ViewUtils.setTint(iv, ViewUtils.blendColors(ViewUtils.withAlpha(
						XMLAttributes.getInstance(context).getMainColor(), 0.8f), Color.TRANSPARENT));
			}
			Logger.logDebug("QAV", "setView()     isSpam = "+isSpam);

			// Unknown codes fall to default and are still added as a blank, tinted, clickable icon
			// with no click handler.
			switch (item) {
			case MENU_CALL:
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 39));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is checked at tap time, so with a null listener taps do
						// nothing instead of throwing.
						if (quickActionListener != null) {
							quickActionListener.onCall();
						}
					}
				});
				if (isSpam) {
					if ("acme".equalsIgnoreCase("globex")) {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
					} else {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getSpamIconColor());
					}
				} else {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
				}
				
				break;
			case MENU_BLOCK:
				blockImageView = iv;
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 14));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (quickActionListener != null) {
							// The tapped view is passed on; it is the same ImageView held in
							// blockImageView, so the listener can change how it looks.
							quickActionListener.onBlock((ImageView) v);
						}
					}
				});
				if (isSpam && !"acme".equalsIgnoreCase("globex")) {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getSpamIconColor());
				} else {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
				}
				
				// The block state is read from the current search held by CoreApplication, not
				// from the search field.
				BlockList blockList = CoreApplication.getInstance(context).getBlockList();
				
				boolean isBlocked;
				
				// When a Search is given, the current number is first passed through
				// ViewUtils.getPhoneNumber with that search before the key lookup; without one,
				// the raw number is used as the key.
				if(search != null){
					
					isBlocked = blockList.getBlockedNumbers().containsKey(ViewUtils.getPhoneNumber(context, CoreApplication.getInstance(context).getCurrentSearch().getPhoneNumber(), search));
				}else{
					isBlocked = blockList.getBlockedNumbers().containsKey(CoreApplication.getInstance(context).getCurrentSearch().getPhoneNumber());
				}
				
				Logger.logDebug("QuickActionView", "isBlocked = "+isBlocked+",        phoneNo = "+CoreApplication.getInstance(context).getCurrentSearch().getPhoneNumber());
				// Blocked numbers get a faded block icon
				if(isBlocked){
					// Alpha is set through ViewAnimationCompat when USE_COMPAT is set and directly
					// through setAlpha otherwise; both paths end at the same value, and an
					// unblocked icon is reset to full opacity.
					if (ViewAnimationCompat.USE_COMPAT) {
						ViewAnimationCompat.animate(iv).alpha(0.5f);
					} else {
						iv.setAlpha(0.5f);
					}
				}else {
					if (ViewAnimationCompat.USE_COMPAT) {
						ViewAnimationCompat.animate(iv).alpha(1);
					} else {
						iv.setAlpha(1.0f);
					}
				}
				
				break;
			case MENU_EDIT:
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 16));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (quickActionListener != null) {
							quickActionListener.onEdit();
						}
					}
				});
				if (isSpam) {
					if ("acme".equalsIgnoreCase("globex")) {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
					} else {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getSpamIconColor());
					}
				} else {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
				}
				
				break;
			case MENU_SAVE:
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 29));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (quickActionListener != null) {
							quickActionListener.onSave();
						}
					}
				});
				if (isSpam) {
					if ("acme".equalsIgnoreCase("globex")) {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
					} else {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getSpamIconColor());
					}
				} else {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
				}
				
				break;
			case MENU_SMS:
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 32));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (quickActionListener != null) {
							quickActionListener.onSms();
						}
					}
				});
				if (isSpam) {
					if ("acme".equalsIgnoreCase("globex")) {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
					} else {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getSpamIconColor());
					}
				} else {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
				}
				
				break;
			// Uses the same icon and the same onSms callback as MENU_SMS; only the code stored in
			// the tag differs.
			case MENU_WIC_SMS:
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 32));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (quickActionListener != null) {
							quickActionListener.onSms();
						}
					}
				});
				if (isSpam) {
					if ("acme".equalsIgnoreCase("globex")) {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
					} else {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getSpamIconColor());
					}
				} else {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
				}
				
				break;
			case MENU_WIC_MUTE:
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 20));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (quickActionListener != null) {
							quickActionListener.onMute();
						}
					}
				});
				if (isSpam) {
					if ("acme".equalsIgnoreCase("globex")) {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
					} else {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getSpamIconColor());
					}
				} else {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
				}
				
				break;
			case MENU_WIC_REMINDER:
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 40));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (quickActionListener != null) {
							quickActionListener.onReminder();
						}
					}
				});
				if (isSpam) {
					if ("acme".equalsIgnoreCase("globex")) {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
					} else {
						ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getSpamIconColor());
					}
				} else {
					ViewUtils.setTint(iv, XMLAttributes.getInstance(context).getIconColor());
				}
				
				break;
				
			// The hang-up icon is always tinted red, whatever the spam flag or the configured
			// colours.
			case MENU_WIC_HANGUP:
				iv.setImageBitmap(BitmapUtils.getIconBitmap(context, 37));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (quickActionListener != null) {
							quickActionListener.onHangup();
						}
					}
				});
				ViewUtils.setTint(iv, Color.RED);
				break;

			default:
				break;
			}
			
			// The icon is added after the switch, so the icons appear in the order of menuList.
			addView(iv);
		}
	}
	
	/**
	 * Returns the reference from the latest build; after setSpamIcons this is the new icon, not
	 * the one returned before.
	 */
	public ImageView getBlockImageView(){
		return this.blockImageView;
	}

	/**
	 * Codes accepted in the list passed to the constructor; setView switches on them and stores
	 * them as view tags.
	 */
	public static final int MENU_CALL = 0;
	public static final int MENU_SMS = 1;
	public static final int MENU_SAVE = 2;
	public static final int MENU_EDIT = 3;
	public static final int MENU_BLOCK = 4; 
	public static final int MENU_WIC_SMS = 5; 
	public static final int MENU_WIC_MUTE = 6;
	public static final int MENU_WIC_REMINDER = 7;
	public static final int MENU_WIC_HANGUP = 8;
	
	/**
	 * Callbacks for icon taps; both SMS codes call onSms, and only onBlock receives the tapped
	 * view.
	 */
	public interface QuickActionListener {
		public void onCall();

		public void onSms();

		public void onSave();

		public void onEdit();

		public void onBlock(ImageView blockView);

		public void onMute();

		public void onReminder();

		public void onHangup();
	}
	
}
