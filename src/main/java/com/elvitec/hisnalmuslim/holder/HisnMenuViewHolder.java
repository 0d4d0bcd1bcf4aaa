/*
 * Category row of the expandable list. bind fills in the title, a tinted category icon and a
 * tinted down-arrow. setExpanded and onExpansionToggled keep the arrow's direction in line with
 * the row's expanded state.
 */
package com.elvitec.hisnalmuslim.holder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_hisn_menu;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;

public class HisnMenuViewHolder extends ParentViewHolder {

    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView titleArView;
    private ImageView arrowView;
    private ImageView iconView;
    private FrameLayout dividerView;

    public HisnMenuViewHolder(View view, Typeface typeface) {
        super(view);

        contentLayout = (LinearLayout) view.findViewById(R.id.ITEM_CONTENT);
        titleView = (TextView) view.findViewById(R.id.ITEM_TITLE);
        titleArView = (TextView) view.findViewById(R.id.ITEM_TITLE_AR);
        arrowView = (ImageView) view.findViewById(R.id.ITEM_ICON);
        iconView = (ImageView) view.findViewById(R.id.ITEM_IMAGE);
        dividerView = (FrameLayout) view.findViewById(R.id.ITEM_DIVIDER);

        titleView.setTypeface(typeface);
        titleArView.setTypeface(typeface);
    }

    public void bind(str_hisn_menu hisnMenu, final int iconColor, int backgroundColor, boolean isLast) {

        AppPreferences appPreferences = new AppPreferences(titleView.getContext());

        // Non-Arabic languages show the category with its Arabic name beneath; Arabic shows
        // getCategory() alone. Values outside 0 to 4 leave the previous titles in place.
        switch (appPreferences.getLanguage()) {

            case 0: // English
            case 1: // French
            case 3: // German
            case 4: // Dutch

                titleView.setText(hisnMenu.getCategory());
                titleArView.setText(hisnMenu.getCategoryAr());
                titleArView.setVisibility(View.VISIBLE);
                break;

            case 2: // Arabic

                titleView.setText(hisnMenu.getCategory());
                titleArView.setVisibility(View.GONE);
                break;
        }

        // getIcon takes a context and returns a drawable resource id, which is loaded and then
        // tinted with iconColor through AlarmScheduler.tintDrawable.
        Drawable icon = ContextCompat.getDrawable(iconView.getContext(), hisnMenu.getIcon(iconView.getContext()));
        icon = AlarmScheduler.tintDrawable(icon, iconColor);

        iconView.setImageDrawable(icon);

        // The arrow drawable is reloaded and tinted on every bind so it matches the row's icon
        // color.
        icon = ContextCompat.getDrawable(iconView.getContext(), R.mipmap.ic_keyboard_arrow_down_white_24dp);
        icon = AlarmScheduler.tintDrawable(icon, iconColor);

        arrowView.setImageDrawable(icon);

        contentLayout.setBackgroundColor(backgroundColor);

        if (isLast) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    // Sets the arrow to match the expanded state
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        // Sets the resting angle directly: 180 degrees when expanded and 0 when collapsed, with no
        // animation.
        if (expanded) {
            arrowView.setRotation(180);
        } else {
            arrowView.setRotation(0);
        }
    }

    // Animates the arrow when the expanded state toggles
    @Override
    public void onExpansionToggled(boolean shouldExpand) {
        super.onExpansionToggled(shouldExpand);

        RotateAnimation rotateAnimation;

        if (shouldExpand) {
            // Both animations end at an offset of 0 and start half a turn away, at 180 or -180, so
            // expanding and collapsing turn the arrow in opposite directions around its centre
            // (pivot 0.5, 0.5).
            rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        // The animation lasts 200 ms, and setFillAfter keeps the end transform once it stops.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        arrowView.startAnimation(rotateAnimation);
    }
}
