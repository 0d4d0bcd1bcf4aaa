/*
 * Shows menu entries, each as a title in the shared font beside an icon, and hands the entry to
 * the listener when its icon is tapped. Whether icons are tinted is decided once in the
 * constructor from the theme preference, so a theme change only takes effect with a new adapter.
 */
package com.elvitec.hisnalmuslim.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_menu;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

    /**
     * True only when the theme preference is 4; the icons are then tinted with the title's text
     * colour instead of shown as they are.
     */
    private boolean             iconTinted;
    private Typeface            typeface;
    private Context             context;
    private OnItemClickListener listener;
    private List<str_menu>      items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMenu((MenuHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuHolder(parent, viewType);
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;

        public MenuHolder(View itemView, Typeface typeface) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.ITEM_TITLE);
            icon = (ImageView) itemView.findViewById(R.id.ITEM_ICON);
            title.setTypeface(typeface);
        }

        public void bind(final str_menu menu, boolean iconTinted, boolean lastItem, final OnItemClickListener listener) {

            title.setText(menu.getTitle(title.getContext()));

            if (iconTinted) {
                // Tinting with getCurrentTextColor makes the icon follow whatever colour the
                // layout or theme gave the title.
                icon.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(icon.getContext(), menu.getIcon()), title.getCurrentTextColor()));
            } else {
                icon.setImageResource(menu.getIcon());
            }

            // Only the icon takes taps, not the whole row; the listener is replaced on every bind,
            // so a recycled holder reports the entry it shows now.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(menu);
                }
            });
        }
    }

    public MenuAdapter(Activity activity, @NonNull List<str_menu> items, OnItemClickListener listener) {
        this.listener = listener;
        this.context = activity;
        this.items = items;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Thin.otf");

        AppPreferences settings = new AppPreferences(activity);
        if (settings.getTheme() == 4) {
            iconTinted = true;
        } else {
            iconTinted = false;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bindMenu(MenuHolder holder, int position) {
        holder.bind(items.get(position), iconTinted, position >= getItemCount() - 1, listener);
    }

    public MenuHolder createMenuHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_menu_item, parent, false);
        // The font is loaded once in the constructor and shared by all holders instead of being
        // read from assets for each row.
        return new MenuHolder(view, typeface);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
