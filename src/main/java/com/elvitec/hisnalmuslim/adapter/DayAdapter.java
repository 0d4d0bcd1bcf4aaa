/*
 * Shows a list of day labels, each with a check box icon, and lets the user toggle days in and out
 * of a selection list. The adapter keeps the caller's selected list and edits it in place on every
 * tap, so getSelected returns that same list with the changes in it. Each tap then redraws all
 * rows so the icons match the list. createDayHolder gives each holder the font loaded once in the
 * constructor, and bindDay fills the rows.
 */
package com.elvitec.hisnalmuslim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;

import java.util.List;

public class DayAdapter extends RecyclerView.Adapter {

    private Typeface typeface;
    private Context  context;
    private List<String> days;
    /**
     * List of chosen days, owned by the caller and compared with entries of days using equals;
     * tapping a row adds an entry here or removes one.
     */
    private List<String> selected;
    /**
     * Colour from the theme's toolbar_title_color, or yellow when the theme lacks it; it tints
     * both the checked and the blank icon.
     */
    private int highlightColor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDay((DayHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayHolder(parent, viewType);
    }

    public static class DayHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView checkIcon;
        private LinearLayout layout;
        private FrameLayout divider;

        public DayHolder(View itemView, Typeface typeface) {
            super(itemView);

            divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
            layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            title = (TextView) itemView.findViewById(R.id.ITEM_TITLE);
            checkIcon = (ImageView) itemView.findViewById(R.id.ITEM_CHECK);

            title.setTypeface(typeface);
        }
    }

    public DayAdapter(Activity activity, @NonNull List<String> days, @NonNull List<String> selected) {
        this.context = activity;
        this.days = days;
        this.selected = selected;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Thin.otf");

        int[] attrs = { R.attr.toolbar_title_color};
        TypedArray ta = activity.getTheme().obtainStyledAttributes(attrs);
        highlightColor = ta.getColor(0, Color.YELLOW);
        // Recycling frees the TypedArray once the colour is read, so ta must not be used after
        // this point.
        ta.recycle();
    }

    public List<String> getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    public void bindDay(DayHolder holder, int position){
        final String day = days.get(position);

        holder.title.setText(day);
        boolean status = false;

        // The linear scan stops at the first equal entry; with days ["Mon","Tue"] and selected
        // ["Tue"], row 1 gets the checked icon and row 0 the blank one.
        for(int i = 0; status == false && i < selected.size(); i++){
            if(selected.get(i).equals(day)){
                status = true;
            }
        }

        holder.checkIcon.setImageDrawable(status
                ? AlarmScheduler.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_check_box_white_24dp), highlightColor)
                : AlarmScheduler.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_check_box_outline_blank_white_24dp), highlightColor));

        // Toggle the day in the selection
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so a recycled row toggles the day it
                // shows now. Only the first equal entry is removed, and the loop ends at once
                // because status is now true, so the shifted index is never read.
                boolean status = false;

                for(int i = 0; status == false && i < selected.size(); i++){
                    if(selected.get(i).equals(day)){
                        status = true;
                        selected.remove(i);
                    }
                }

                if(status == false) {
                    selected.add(day);
                }

                // A full refresh is needed because the check icons are only set in bindDay.
                DayAdapter.this.notifyDataSetChanged();
            }
        });

        // Hides the divider under the final row only; with 7 days, position 6 alone has none.
        if(position >= getItemCount()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public DayHolder createDayHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_day_item, parent, false);
        return new DayHolder(view, typeface);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
