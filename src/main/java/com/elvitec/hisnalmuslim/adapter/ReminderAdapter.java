/*
 * Shows a list of reminders as rows with a title, time and sound name, and passes a tapped row's
 * reminder to an OnItemClickListener. The adapter loads one typeface in its constructor and hands
 * it to every view holder it creates, so the font asset is read once per adapter rather than once
 * per row. setReminders swaps in a new list and redraws every row. When a row is bound, it is told
 * whether it is the last row so that it can hide its bottom divider.
 */
package com.elvitec.hisnalmuslim.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_reminder;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {

  private Context context;
  private List<str_reminder> reminders = null;
  private Typeface typeface;
  private OnItemClickListener listener;

  /**
   * The list is kept as given, so later changes the caller makes to it only show after
   * setReminders or another notify call.
   */
  public ReminderAdapter(Activity activity, @NonNull List<str_reminder> reminders, OnItemClickListener listener) {
    this.context = activity;
    this.reminders = reminders;
    this.listener = listener;
    typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Thin.otf");
  }

  public void setReminders(@NonNull List<str_reminder> reminders) {
    this.reminders = reminders;
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    // A null list counts as zero rows, though both setters are marked to take a non-null list.
    return reminders == null ? 0 : reminders.size();
  }

  @Override public void onBindViewHolder(ReminderViewHolder viewHolder, int position) {
    // The last-row flag is position >= count - 1; with 3 reminders, only position 2 gives 2 >= 2,
    // so only the bottom row drops its divider.
    viewHolder.bind(reminders.get(position), position >= (getItemCount() - 1), listener);
  }

  @Override public ReminderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    final View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.list_reminder_item, viewGroup, false);
    return new ReminderViewHolder(view, typeface);
  }

  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  /**
   * Static nested holder, so it keeps no reference to the adapter; the typeface and listener come
   * in as arguments.
   */
  public static class ReminderViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout layout, contentLayout;
    private TextView titleView, subtitleView, timeView;
    private FrameLayout divider;

    public ReminderViewHolder(View view, Typeface typeface) {
      super(view);
      // Views are looked up once per holder here, and bind reuses these references each time the
      // holder is recycled.
      contentLayout = (LinearLayout) view.findViewById(R.id.ITEM_CONTENT);
      divider = (FrameLayout) view.findViewById(R.id.ITEM_DIVIDER);
      layout = (LinearLayout) view.findViewById(R.id.ITEM_LAYOUT);
      titleView = (TextView) view.findViewById(R.id.ITEM_TITLE);
      subtitleView = (TextView) view.findViewById(R.id.ITEM_SUBTITLE);
      timeView = (TextView) view.findViewById(R.id.ITEM_TIME);
      titleView.setTypeface(typeface);
      subtitleView.setTypeface(typeface);
      timeView.setTypeface(typeface);
    }

    public void bind(final str_reminder reminder, final boolean isLast, final OnItemClickListener listener) {

      titleView.setText(reminder.getName());
      timeView.setText(reminder.getTime());
      subtitleView.setText(reminder.getSoundName());

      // The click listener is set again on every bind because holders are recycled, and the
      // closure must capture the reminder now shown rather than an earlier one.
      layout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          listener.onItemClick(reminder);
        }
      });

      // Both branches are needed: a recycled holder may have been the last row before, with its
      // divider still hidden.
      if (isLast) {
        divider.setVisibility(View.GONE);
      } else {
        divider.setVisibility(View.VISIBLE);
      }
    }
  }
}
