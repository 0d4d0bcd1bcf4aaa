/*
 * Draws a two-tab bar in code, where each tab is a text label with an indicator strip along its
 * bottom, and reports tab changes through OnTabBarClickCallback. Every constructor calls init,
 * which builds both tabs and adds them side by side. init then shows tab 1 as selected through
 * updateTabs and attaches the click handlers. The selection is held only in isTab1Active; each
 * click handler flips it, repaints with updateTabs and then notifies the callback. Colours, sizes
 * and labels come from XMLAttributes and TabStrings.
 */
package com.calldorado.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.TabStrings;
import app.calls.ViewUtils;

import com.calldorado.android.XMLAttributes;

public class TabBarView extends LinearLayout {

	private OnTabBarClickCallback callback;
	private TextView tab1TextView;
	private TextView tab2TextView;
	private View tab1Indicator;
	private View tab2Indicator;
	
	/**
	 * The only record of which tab is selected; tab 1 starts selected, and updateTabs reads this
	 * flag to pick colours and indicator visibility.
	 */
	private boolean isTab1Active = true;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TabBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabBarView(Context context) {
		super(context);
		init(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TabBarView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(final Context context) {
		// Height in dp is the bar height minus 2 plus the indicator height; for example, a bar
		// height of 48 and an indicator of 4 give 50 dp.
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				ViewUtils.dpToPx(
						XMLAttributes.getInstance(context).getBarHeight()
						- 2
						+ XMLAttributes.getInstance(context).getTabIndicatorHeight(), context)));
		setOrientation(HORIZONTAL);
		setBackgroundColor(XMLAttributes.getInstance(context).getTabBarColor());
		
		// TAB 1
		RelativeLayout tab1Layout = new RelativeLayout(context);
		// Zero width with weight 1 on both tabs gives each tab exactly half the width of the bar.
		LinearLayout.LayoutParams tab1Params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		tab1Params.weight = 1;
		tab1Layout.setLayoutParams(tab1Params);
		
		tab1Layout.setClickable(true);
		ViewUtils.addRipple(context, tab1Layout);
		
		tab1TextView = new TextView(context);
		RelativeLayout.LayoutParams tab1TextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tab1TextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tab1TextView.setLayoutParams(tab1TextParams);
		tab1TextView.setGravity(Gravity.CENTER);
		
		tab1TextView.setTypeface(null, Typeface.BOLD);
		tab1TextView.setText(TabStrings.getInstance().tab1Text);
		tab1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				XMLAttributes.getInstance(context).getTabTextSize());
		tab1Layout.addView(tab1TextView);
		tab1Indicator = new View(context);
		RelativeLayout.LayoutParams tab1IndicatorParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				ViewUtils.dpToPx(
						XMLAttributes.getInstance(context).getTabIndicatorHeight(), context));
		// The indicator spans the full width of the tab and is pinned to its bottom, below the
		// centred label.
		tab1IndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		tab1Indicator.setLayoutParams(tab1IndicatorParams);
		tab1Indicator
		.setBackgroundColor(XMLAttributes.getInstance(context).getTabIndicatorColor());
		tab1Layout.addView(tab1Indicator);
		
		// TAB 2
		RelativeLayout tab2Layout = new RelativeLayout(context);
		LinearLayout.LayoutParams tab2Params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		tab2Params.weight = 1;
		tab2Layout.setLayoutParams(tab2Params);
		
		tab2Layout.setClickable(true);
		ViewUtils.addRipple(context, tab2Layout);
		
		tab2TextView = new TextView(context);
		RelativeLayout.LayoutParams tab2TextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tab2TextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tab2TextView.setLayoutParams(tab2TextParams);
		tab2TextView.setGravity(Gravity.CENTER);
		tab2TextView.setText(TabStrings.getInstance().tab2Text);

		tab2TextView.setTypeface(null, Typeface.BOLD);
		tab2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				XMLAttributes.getInstance(context).getTabTextSize());
		tab2Layout.addView(tab2TextView);
		tab2Indicator = new View(context);
		RelativeLayout.LayoutParams tab2IndicatorParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				ViewUtils.dpToPx(
						XMLAttributes.getInstance(context).getTabIndicatorHeight(), context));
		tab2IndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		tab2Indicator.setLayoutParams(tab2IndicatorParams);
		tab2Indicator
		.setBackgroundColor(XMLAttributes.getInstance(context).getTabIndicatorColor());
		tab2Layout.addView(tab2Indicator);
		
		addView(tab1Layout);
		addView(tab2Layout);
		
		// Has to come after both text views and both indicators exist, because updateTabs uses
		// them; it paints the starting tab 1 selection without notifying any callback.
		updateTabs(context);
		
		tab1Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing, so the callback fires
				// only on a real change; the state is updated and repainted before the callback
				// runs.
				if (!isTab1Active) {
					isTab1Active = true;
					updateTabs (context);
					
					if (callback != null) {
						callback.onTab1Selected();
					}
				}
			}
		});
		
		tab2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTab1Active) {
					isTab1Active = false;
					updateTabs(context);
					
					if (callback != null) {
						callback.onTab2Selected();
					}
				}
			}
		});
	}
	
	/**
	 * Swaps the selected text colour and the visible indicator between the two tabs; INVISIBLE
	 * rather than GONE keeps the hidden indicator in the layout.
	 */
	private void updateTabs (Context context) {
		if (isTab1Active) {
			tab1TextView.setTextColor(XMLAttributes.getInstance(context)
					.getTabSelectedTextColor());
			tab2TextView.setTextColor(XMLAttributes.getInstance(context)
					.getTabTextColor());
			tab1Indicator.setVisibility(View.VISIBLE);
			tab2Indicator.setVisibility(View.INVISIBLE);
		} else {
			tab1TextView.setTextColor(XMLAttributes.getInstance(context)
					.getTabTextColor());
			tab2TextView.setTextColor(XMLAttributes.getInstance(context)
					.getTabSelectedTextColor());
			tab1Indicator.setVisibility(View.INVISIBLE);
			tab2Indicator.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Can be set at any time; until then tab changes still repaint but are not reported, and
	 * passing null stops the reports.
	 */
	public void setOnTabBarClickCallback (OnTabBarClickCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Called once for each change of selection, after the bar has repainted, and never for the
	 * starting state.
	 */
	public interface OnTabBarClickCallback {
		public void onTab1Selected ();
		public void onTab2Selected ();
	}
	
}
