/*
 * Builds an in-call overlay panel for one call. A margined inner frame holds an optional
 * background image or colour, a contact view and a row of quick actions, and a round handle drawn
 * near the bottom centre switches the panel between expanded and collapsed. The constructor only
 * assembles views: the quick-action row, the first collapse and the handle are each built in a
 * one-shot global-layout listener, so they exist only after the first layout pass. Callers push
 * caller data through the setters; a non-default caller name expands the panel, and a spam search
 * result recolours it. The SMS and reminder actions hide the panel and show a full-screen dialog
 * in a separate system window, and every way out of those dialogs (send or set, cancel, tap) makes
 * the panel visible again and removes that window.
 */
package com.calldorado.android.ui.wic.new_test_version;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import calls.AnimationCompat;
import app.calls.CalldoradoApplication;
import calls.HandleAnimator;
import calls.IconProvider;
import app.calls.Logger;
import calls.NumberStore;
import calls.ReminderTask;
import app.calls.ViewUtils;
import calls.WicSettings;

import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.wic.DialogLayout;
import com.calldorado.android.ui.wic.WIContactView;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;
import com.calldorado.ui.Dialogs.DialogHandler;
import com.calldorado.ui.QuickActionView;

import java.util.ArrayList;

public class WICLayoutNewEdition extends FrameLayout
{
	/**
	 * Fixed at construction and selects the quick actions: SMS, mute, reminder and block for
	 * incoming calls, hang-up alone otherwise.
	 */
	private final boolean isIncoming;
	private WindowManager reminderWm;
	private WindowManager.LayoutParams reminderLp;

	public final int WIC_CLOSED_HEIGHT;
	/**
	 * Outer layout height at creation and each time animateWic expands the panel; the collapsing
	 * branch does not touch the layout height.
	 */
	public final int WIC_OPENED_HEIGHT;
	/**
	 * Bottom margin of the inner frame; the other three sides use the 18-unit margin set in init.
	 */
	private final int PADDING_BOTTOM;
	/**
	 * Expanded state, written by the handle's click listener and by rollOutWic; the handle reads
	 * it to pick the next direction.
	 */
	private boolean wicOpen = false;
	private WICLayoutNewEdition instance = this;
	/**
	 * Inner frame holding the background, contact view and quick-action row; setSearch recolours
	 * it for spam.
	 */
	private FrameLayout movableWic;
	private QuickActionView qav;
	private WIContactView cv;
	private ImageView handleView;
	private String callerName;
	private String callerDescription;
	private String phoneNumber;
	private Bitmap contactImage;
	private Search search;
	private Context context;
	private WindowManager smsWm;
	private WindowManager.LayoutParams smsLp;
	private DialogLayout smsLayout;
	private DialogLayout reminderLayout;
	/**
	 * Height of the inner frame, read in the same layout pass that adds the quick-action row.
	 */
	private int moveAbleViewHeight;

	private boolean fadeAnimationOnCallerName;

	public WICLayoutNewEdition(Context context, boolean isIncoming)
	{
		super(context);
		this.context = context;
		this.isIncoming = isIncoming;

		WIC_CLOSED_HEIGHT = ViewUtils.px(50, context);
		WIC_OPENED_HEIGHT = ViewUtils.px(220, context);

		PADDING_BOTTOM = ViewUtils.px(26, context);

		init();
	}

	private void init()
	{

		// The panel starts at the opened height, and the first layout pass then collapses its
		// contents through animateWic(false).
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WIC_OPENED_HEIGHT));
		setBackgroundColor(Color.RED);

		int margin = ViewUtils.px(18, context);
		LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(margin, margin, margin, PADDING_BOTTOM);

		movableWic = new FrameLayout(context);

		// Must run before the contact view is added, so that a background image becomes the
		// frame's first child and is drawn underneath everything else.
		setBackgroundImgOrColor(context);
		// phoneNumber is still null here, because its setter can only run after the constructor
		// returns.
		cv = new WIContactView(context, WicSettings.getSettings().defaultName, phoneNumber, null, false, false);
		movableWic.addView(cv);

		// This listener is registered on the inner frame's observer before init's own listener
		// below, whose animateWic(false) reads qav, which is created here.
		setQuickActionView();
		addView(movableWic, lp);
		setHandleView();

		// One-shot: on the first layout the contents collapse and the handle is hidden, and
		// removing the listener keeps later layouts from collapsing again.
		movableWic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{

				invalidate();
				animateWic(false);
				handleView.setVisibility(View.GONE);
				movableWic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	/**
	 * Reads a drawable name from the application's manifest meta-data. If the name is present, it
	 * is resolved by name in the app's own package and shown as a centre-cropped image that fills
	 * the inner frame. If the package lookup fails or the key is absent, the frame gets the
	 * configured WIC background colour instead.
	 */
	private void setBackgroundImgOrColor(Context context)

	{
		ApplicationInfo appInfo = null;
		try
		{
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String bgImg = null;
		if (appInfo != null && appInfo.metaData != null)
		{
			bgImg = appInfo.metaData.getString("com.calldorado.bgprofile");
		}

		if (bgImg != null)
		{
			ImageView bgImageView;
			bgImageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			bgImageView.setLayoutParams(params);


			// getIdentifier returns 0 when no drawable with that name exists in the package.
			bgImageView.setImageResource(getResources().getIdentifier(bgImg , "drawable", context.getPackageName()));
			bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			movableWic.addView(bgImageView);
		} else {
			movableWic.setBackgroundColor(XMLAttributes.getInstance(context).getWicBackgroundColor());
		}

	}

	private void setQuickActionView()
	{

		// The row is built on the first layout pass of the inner frame and receives whatever
		// search setSearch has stored by then, which is null if it has not run.
		movableWic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{

				ArrayList<Integer> quickActionIds = new ArrayList<Integer>();

				// Incoming calls get four actions in this order; outgoing calls get hang-up only.
				if (isIncoming)
				{

					quickActionIds.add(QuickActionView.MENU_WIC_SMS);
					quickActionIds.add(QuickActionView.MENU_WIC_MUTE);
					quickActionIds.add(QuickActionView.MENU_WIC_REMINDER);
					quickActionIds.add(QuickActionView.MENU_BLOCK);
				}
				else
				{
					quickActionIds.add(QuickActionView.MENU_WIC_HANGUP);
				}

				qav = new QuickActionView(context, quickActionIds, search,
						new QuickActionView.QuickActionListener()
				{
					@Override
					public void onSave()
					{

					}

					@Override
					public void onSms()
					{

						setSmsLayout();
						// The WIC is hidden while the SMS overlay is showing. Both SMS callbacks
						// and a tap on the overlay make it visible again.
						setVisibility(INVISIBLE);
					}

					@Override
					public void onMute()
					{

						// Mute only asks the call manager to hide the WIC; this view changes
						// nothing itself.
						CalldoradoApplication.getInstance(context).getCallManager().setWicHidden(true);

					}

					@Override
					public void onReminder()
					{

						setReminderLayout();
						setVisibility(INVISIBLE);

					}

					@Override
					public void onEdit()
					{

					}

					@Override
					public void onCall()
					{

					}

					@Override
					public void onBlock(ImageView v)
					{
						// Blocking puts the current number into the store's map as a key with a
						// null value, writes the whole map back, then refreshes the call manager.
						NumberStore ns = CalldoradoApplication.getInstance(context).getNumberStore();
						ns.getNumbers().put(phoneNumber, null);
						ns.save(ns.getNumbers());
                        CalldoradoApplication.getInstance(context).getCallManager().refresh(context.getApplicationContext());

					}

					@Override
					public void onHangup()
					{
						// Hang-up here only asks the call manager to refresh.
						CalldoradoApplication.getInstance(context).getCallManager().refresh(context.getApplicationContext());


					}
				});

				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Pinned to the bottom of the inner frame, 10 units above its edge, and drawn over
				// the contact view because it is added after it.
				flp.gravity = (Gravity.BOTTOM);
				flp.setMargins(0, 0, 0, ViewUtils.px(10, context));
				movableWic.addView(qav, flp);

				moveAbleViewHeight = movableWic.getHeight();


				// Removing itself makes the row a single addition; without this, every later
				// layout would add another QuickActionView.
				movableWic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	private void setSmsLayout()
	{
		// The window manager and params are fetched again on every call, while the dialog layout
		// below is built only once and then reused.
		smsWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Full-screen overlay that can also be shown above the lock screen
		smsLp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSPARENT);
		smsLp.gravity = Gravity.CENTER;

		if (smsLayout == null)
		{
			smsLayout = new DialogLayout(context, new DialogHandler.SMSCallback()
			{
				@Override
				public void onSend(String text)
				{
					// The panel is restored and the overlay removed first; then the call manager
					// is refreshed and the text goes to the number held at the moment of sending.
					setVisibility(View.VISIBLE);
					removeSmsView();
					CalldoradoApplication.getInstance(context).getCallManager().refresh(context.getApplicationContext());


					ViewUtils.sendSms(context, phoneNumber, text);

				}

				@Override
				public void onCancel()
				{

					setVisibility(View.VISIBLE);
					removeSmsView();

				}
			});
			// A tap on the overlay itself dismisses it the same way cancel does.
			smsLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					setVisibility(View.VISIBLE);
					removeSmsView();

				}
			});
		}
		try
		{
			// If the reused layout is still attached from an earlier open, it is detached first,
			// so the addView below does not meet an already-added view.
			if (smsLayout.getParent() != null)
			{
				smsWm.removeView(smsLayout);
			}

		}
		catch (IllegalStateException e)
		{

			e.printStackTrace();
			Logger.logErrorException(TAG, "Adding reminderLayout to reminderWm",
					e);
		}
		try
		{
			smsWm.addView(smsLayout, smsLp);
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			Logger.logErrorException(TAG,
					"reminderLayout already added to reminderWm", e);
		}
	}

	private void removeSmsView()
	{
		try
		{
			// Does nothing if the SMS overlay was never built; an IllegalStateException from the
			// window manager is printed and swallowed.
			if (smsWm != null && smsLayout != null)
			{
				smsWm.removeView(smsLayout);
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors setSmsLayout for the reminder dialog: the same full-screen overlay params, a layout
	 * built once and reused, and detach-then-add.
	 */
	private void setReminderLayout()
	{
		reminderWm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		reminderLp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSPARENT);
		reminderLp.gravity = Gravity.CENTER;

		if (reminderLayout == null)
		{
			reminderLayout = new DialogLayout(context, new DialogHandler.ReminderCallback()
			{
				@Override
				public void onReminderSet(long time)
				{

					// The task receives the number and search as they stand when the time is
					// chosen; afterwards the panel is restored, the overlay removed and the call
					// manager refreshed.
					new ReminderTask(context, phoneNumber, time, search).execute();
					setVisibility(View.VISIBLE);
					removeReminderView();
					CalldoradoApplication.getInstance(context).getCallManager().refresh(context.getApplicationContext());


				}

				@Override
				public void onCancel()
				{
					setVisibility(View.VISIBLE);

					removeReminderView();

				}
			});
			reminderLayout.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					setVisibility(View.VISIBLE);
					removeReminderView();

				}
			});
		}
		try
		{
			if (reminderLayout.getParent() != null)
			{
				reminderWm.removeView(reminderLayout);
			}

		}
		catch (IllegalStateException e)
		{

			e.printStackTrace();
			Logger.logErrorException(TAG, "Adding reminderLayout to reminderWm",
					e);
		}
		try
		{
			reminderWm.addView(reminderLayout, reminderLp);
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			Logger.logErrorException(TAG,
					"reminderLayout already added to reminderWm", e);
		}

	}

	private void removeReminderView()
	{
		try
		{
			// Same null guards and swallowed IllegalStateException as removeSmsView.
			if (reminderWm != null && reminderLayout != null)
			{
				reminderWm.removeView(reminderLayout);
			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	private static final String TAG = WICLayoutNewEdition.class.getSimpleName();

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setHandleView()
	{
		// The handle is built on this layout's first layout pass, when getWidth and getHeight are
		// known, and the listener then unregisters itself.
		instance.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				int paddingFromBottomGoal = ViewUtils.px(20, context);

				// x and y only feed the debug log; the positioning below computes its own offsets.
				int x = getWidth() / 2;
				int y = getHeight() - paddingFromBottomGoal;
				Logger.logDebug(TAG, "X: " + x + ", Y:" + y);

				int padding = ViewUtils.px(14, context);

				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				handleView = new ImageView(context);
				handleView.setImageBitmap(IconProvider.getIcon(context, 11));
				handleView.setPadding(padding, padding, padding, padding);
				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.OVAL);
				// The oval starts in the normal WIC colour; the setSearch call just below may
				// replace it with the spam colour.
				gd.setColor(XMLAttributes.getInstance(context).getWicBackgroundColor());
				handleView.setBackgroundDrawable(gd);

				addView(handleView, flp);
				// A search that came before the handle was built colours it now.
				setSearch(search);

				Logger.logDebug(TAG, "imv.getWidth()/2 " + handleView.getWidth() / 2);


				// Position the handle at the bottom centre of the layout
                View vX = handleView;
				// Example: with a width of 1080 and ViewUtils.px(20, context) returning 40, the
				// shift is 540 - 40 = 500. AnimationCompat.useNative decides whether the shift is
				// animated or applied directly.
				float valueX = (getWidth() / 2) - ViewUtils.px(20, context);
				if (AnimationCompat.useNative)
					AnimationCompat.wrap(vX).setTranslationXAnimated(valueX);
				else
					vX.setTranslationX(valueX);

                View vY = handleView;
				// Vertically, the handle is shifted down to ViewUtils.px(40, context) above the
				// bottom of this layout.
				float valueY = getHeight() - ViewUtils.px(40, context);
				if (AnimationCompat.useNative)
					AnimationCompat.wrap(vY).setTranslationYAnimated(valueY);
				else
					vY.setTranslationY(valueY);

				ViewUtils.prepareHandleView(handleView);
				handleView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Each tap reverses the current state and records the new one.
						if (wicOpen)
						{
							animateWic(false);
							wicOpen = false;
						}
						else
						{
							animateWic(true);
							wicOpen = true;
						}

					}
				});

				instance.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	/**
	 * Expanding resets the outer layout to full width and the opened height, then shows the
	 * quick-action row and animates the handle. Collapsing hides the row with GONE and animates
	 * the handle back, leaving the layout params as they are. Both branches use qav and
	 * handleView, which are assigned only inside the layout listeners.
	 */
	private void animateWic(boolean showQuickActions)
	{
		if (showQuickActions)
		{
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = (LayoutParams.MATCH_PARENT);
			lp.height = WIC_OPENED_HEIGHT;
			setLayoutParams(lp);
			invalidate();
			cv.setWicContactView(showQuickActions);
			qav.setVisibility(View.VISIBLE);
			HandleAnimator.animateHandle(handleView, true);

		}
		else
		{
			cv.setWicContactView(showQuickActions);

			qav.setVisibility(View.GONE);
			HandleAnimator.animateHandle(handleView, false);
		}


	}

	public void setCallerDescription(String description)
	{
		Logger.logDebug(TAG, "setCallerDescription " + description);
		callerDescription = description;
		if (cv != null)
		{
			cv.setDescription(description);
		}

	}

	/**
	 * Expands at the next layout pass of the inner frame rather than at once, and only while the
	 * panel is closed. The callback sets wicOpen, shows the handle and expands the contents.
	 */
	private void rollOutWic()
	{
		if (!wicOpen)
		{
			movableWic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					wicOpen = true;
					handleView.setVisibility(View.VISIBLE);
					animateWic(true);
					invalidate();
					movableWic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
	}

	public void setFadeAnimationOnCallerName(boolean fadeAnimationOnCallerName)
	{
		this.fadeAnimationOnCallerName = fadeAnimationOnCallerName;
	}


	public void showFoundInDatasource(boolean block)
	{
	}


	public void showDatasourceHideFoundIn(boolean block)
	{
	}


	public void setDataSource(String source, Object dataSourceArgs)
	{
	}

	public void setContactImage(Bitmap image)
	{
		contactImage = image;
	}

	public void setCallerName(String name)
	{
		callerName = name;

		if (cv != null)
		{
			cv.setName(name);
		}

		// Any name other than the configured default, including null, expands the panel and calls
		// stopDance.
		if (!WicSettings.getSettings().defaultName.equals(name))
		{
			rollOutWic();
			if (cv != null)
				cv.stopDance();
		}

		Logger.logDebug(TAG, "setCallerName " + name);


	}

	public String getCallerName()
	{
		return callerName;
	}

	public String getCallerDescription()
	{
		return callerDescription;
	}

	/**
	 * The search is stored even when it is null, so the quick-action row and the handle's later
	 * setSearch call pick it up. Only the first item and its first phone are examined.
	 */
	public void setSearch(Search search)
	{
		this.search = search;

		if (cv != null && search != null)
		{

			if (Search.hasItems(search))
			{

				boolean isBusiness = search.getItems().get(0).isBusiness();
				boolean isSpam = search.getItems().get(0).isSpam();
				if (isSpam)
				{
					GradientDrawable gd = new GradientDrawable();
					gd.setShape(GradientDrawable.OVAL);
					gd.setColor(XMLAttributes.getInstance(context).getSpamColor());
					// A spam result recolours both the handle (once it is built) and the WIC
					// background. A later non-spam search does not restore those colours.
					if (handleView != null)
						handleView.setBackgroundDrawable(gd);
					movableWic.setBackgroundColor(XMLAttributes.getInstance(context).getSpamColor());
					Logger.logDebug(TAG, "Image spam");
				}

				String number = search.getItems().get(0).getPhones().get(0).getNumber();

				Logger.logDebug(TAG, "setSearch isBusiness " + isBusiness
						+ ", isSpam " + isSpam + ", number " + number);

				cv.setImage(isSpam, isBusiness, number);
			}
		}
	}

	public void setCallerPhoneNumber(String phone)
	{
		// The stored number is the one later used when blocking, sending an SMS and setting a
		// reminder.
		phoneNumber = phone;

		Logger.logDebug(TAG, "setCallerPhoneNumber " + phone);
		if (cv != null)
		{
			cv.setPhone(phone);
		}

	}

	/**
	 * Unlike the other setters, the address is not stored; it is only forwarded to the contact
	 * view.
	 */
	public void setCallerAddress(String address){
		Logger.logDebug(TAG, "setCallerAddress " + address);
		if (cv != null)
		{
			cv.setAddress(address);
		}

	}

}
