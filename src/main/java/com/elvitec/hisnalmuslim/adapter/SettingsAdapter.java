/*
 * Builds the settings screen as a flat list of section headers and item rows, chosen from current
 * preferences, and draws it with two view types. SwitchViewHolder extends HeaderViewHolder, so
 * onBindViewHolder can set the title and divider on either kind and add icon, subtitle and switch
 * only for items. Switch rows flip a stored preference and redraw the list themselves. The
 * language row and the plain rows pass their setting to a SettingClickListener. buildSettings has
 * to run again whenever a preference changes which rows exist, and the ID_CALLDORADO_ENABLE click
 * handler does that itself.
 */
package com.elvitec.hisnalmuslim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_settings;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.HeaderViewHolder> {
  /**
   * View type codes returned by getItemViewType: rows whose str_settings type is ID_HEADER get 0,
   * and every other row gets 1.
   */
  private final int TYPE_HEADER = 0;
  private final int TYPE_ITEM = 1;

  private Context context;
  private List<str_settings> settings;
  private Typeface thinTypeface, normalTypeface;
  private SettingClickListener listener;
  private int titleColor;

  public SettingsAdapter(Activity activity, SettingClickListener listener) {
    this.context = activity;
    this.listener = listener;
    this.thinTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Thin.otf");
    this.normalTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Normal.otf");
    // Reads the theme's toolbar title colour, which is used to tint every item icon, and falls
    // back to yellow if the theme does not resolve it.
    int[] attrs = new int[] { R.attr.toolbar_title_color };
    TypedArray ta = activity.getTheme().obtainStyledAttributes(attrs);
    titleColor = ta.getColor(0, Color.YELLOW);
    // The TypedArray must be recycled after use; the colour has already been copied into an int.
    ta.recycle();
    buildSettings();
  }

  /**
   * Rebuilds all rows from current preferences; the order of the add calls is the order shown on
   * screen. Headers carry ID_NOID and icon 0, which is never read, because only item rows reach
   * bindSettingItem.
   */
  public void buildSettings() {
    AppPreferences appPreferences = new AppPreferences(context);

    if (settings != null) {
      settings.clear();
    }

    settings = new ArrayList<>();

    // GENERAL HEADER
    settings.add(new str_settings(str_settings.ids.ID_NOID, str_settings.types.ID_HEADER, context.getString(R.string.settings_general), 0));
    // DUAA_OF_THE_DAY
    settings.add(new str_settings(str_settings.ids.ID_DUAA_OF_THE_DAY, str_settings.types.ID_ITEM, context.getString(R.string.settings_general_duaa_of_the_day), R.mipmap.ic_duaa_white_24dp));
    // LANGUAGE
    settings.add(new str_settings(str_settings.ids.ID_LANGUAGE, str_settings.types.ID_ITEM, context.getString(R.string.settings_general_language), R.mipmap.ic_language_white_24dp));

    // TRANSLITERATION HEADER
    settings.add(new str_settings(str_settings.ids.ID_NOID, str_settings.types.ID_HEADER, context.getString(R.string.settings_transliteration_title), 0));
    // TRANSLITERATION PHONETIC
    settings.add(new str_settings(str_settings.ids.ID_TRANSLITERATION_PHONETIC, str_settings.types.ID_ITEM, context.getString(R.string.settings_transliteration_phonetic), R.mipmap.ic_alphabetical_white_24dp));

    // The premium header and its row are added only while isEnabled() returns false.
    if (!appPreferences.isEnabled()) {
      // PREMIUM HEADER
      settings.add(new str_settings(str_settings.ids.ID_NOID, str_settings.types.ID_HEADER, context.getString(R.string.premium_title), 0));
      // PREMIUM
      settings.add(new str_settings(str_settings.ids.ID_ADS, str_settings.types.ID_ITEM, context.getString(R.string.premium_ads), R.mipmap.ic_ads_white_24dp));
    }

    // CALLDORADO HEADER
    settings.add(new str_settings(str_settings.ids.ID_NOID, str_settings.types.ID_HEADER, context.getString(R.string.calldorado_title), 0));
    // CALLDORADO ENABLE
    settings.add(new str_settings(str_settings.ids.ID_CALLDORADO_ENABLE, str_settings.types.ID_ITEM, context.getString(R.string.calldorado_enable), R.mipmap.ic_call_white_24dp));
    // The extra settings row under this section exists only while the enable preference is true,
    // so toggling that preference changes the row count.
    if (appPreferences.isCalldoradoEnable()) {
      // CALLDORADO
      settings.add(new str_settings(str_settings.ids.ID_CALLDORADO, str_settings.types.ID_ITEM, context.getString(R.string.calldorado_settings), R.mipmap.ic_settings_white_24dp));
    }

    // SUPPORT
    settings.add(new str_settings(str_settings.ids.ID_NOID, str_settings.types.ID_HEADER, context.getString(R.string.support_title), 0));

    settings.add(new str_settings(str_settings.ids.ID_CONTACT_US, str_settings.types.ID_ITEM, context.getString(R.string.support_contact_us), R.mipmap.ic_contact_mail_white_24dp));
    settings.add(new str_settings(str_settings.ids.ID_HELP, str_settings.types.ID_ITEM, context.getString(R.string.support_help), R.mipmap.ic_help_white_24dp));
    settings.add(new str_settings(str_settings.ids.ID_SHARE, str_settings.types.ID_ITEM, context.getString(R.string.support_share), R.mipmap.ic_share_white_24dp));
    settings.add(new str_settings(str_settings.ids.ID_TWITTER, str_settings.types.ID_ITEM, context.getString(R.string.support_follow_twitter), R.mipmap.ic_twitter_white_24dp));
    settings.add(new str_settings(str_settings.ids.ID_FACEBOOK, str_settings.types.ID_ITEM, context.getString(R.string.support_like_facebook), R.mipmap.ic_facebook_white_24dp));
    settings.add(new str_settings(str_settings.ids.ID_RATE_US, str_settings.types.ID_ITEM, context.getString(R.string.support_rate_us), R.mipmap.ic_star_white_24dp));

    // A full refresh is used because the number of rows may have changed, so per-item
    // notifications would not match.
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return settings == null ? 0 : settings.size();
  }

  @Override public void onBindViewHolder(HeaderViewHolder viewHolder, int position) {
    str_settings setting = settings.get(position);

    // Only item rows get icon, subtitle and switch binding. The cast holds because
    // onCreateViewHolder builds a SwitchViewHolder for every non-header type.
    switch (getItemViewType(position)) {
      case TYPE_ITEM:
        bindSettingItem(setting, (SwitchViewHolder) viewHolder);
        break;
    }

    viewHolder.titleView.setText(setting.getTitle());

    // The divider is hidden on the final row and on any row followed by a header. The first test
    // short-circuits, so get(position + 1) never runs past the end. For example, with rows header,
    // duaa, language, header, the language row at 2 loses its divider.
    if (position == settings.size() - 1 || settings.get(position + 1).getType() == str_settings.types.ID_HEADER) {
      viewHolder.divider.setVisibility(View.GONE);
    } else {
      viewHolder.divider.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A fresh AppPreferences is made on each bind, and each click handler reads the stored value
   * again when tapped rather than using the value read at bind time.
   */
  private void bindSettingItem(final str_settings setting, final SwitchViewHolder holder) {
    final AppPreferences appPreferences = new AppPreferences(context);
    holder.icon.setImageDrawable(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(context, setting.getIcon()), titleColor));
    switch (setting.getId()) {
      case ID_TRANSLITERATION_PHONETIC:
        holder.subtitle.setVisibility(View.GONE);
        holder.toggle.setVisibility(View.VISIBLE);
        holder.toggle.setChecked(appPreferences.isTransliterationPhonetic());
        holder.container.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            appPreferences.setTransliterationPhonetic(!appPreferences.isTransliterationPhonetic());
            // Redrawing all rows rebinds this row, so the switch shows the value that was just
            // written.
            notifyDataSetChanged();
          }
        });
        break;
      case ID_DUAA_OF_THE_DAY:
        holder.subtitle.setVisibility(View.GONE);
        holder.toggle.setVisibility(View.VISIBLE);
        holder.toggle.setChecked(appPreferences.isDuaaOfTheDay());
        holder.container.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            appPreferences.setDuaaOfTheDay(!appPreferences.isDuaaOfTheDay());
            notifyDataSetChanged();
          }
        });
        break;
      case ID_LANGUAGE:
        String subtitle = "";
        // Stored language codes 0 to 4 map to English, French, Arabic, German and Dutch labels;
        // any other value leaves the initial subtitle.
        switch (appPreferences.getLanguage()) {
          case 0:
            subtitle = context.getString(R.string.settings_general_language_en);
            break;
          case 1:
            subtitle = context.getString(R.string.settings_general_language_fr);
            break;
          case 2:
            subtitle = context.getString(R.string.settings_general_language_ar);
            break;
          case 3:
            subtitle = context.getString(R.string.settings_general_language_de);
            break;
          case 4:
            subtitle = context.getString(R.string.settings_general_language_nl);
            break;
        }
        holder.subtitle.setVisibility(View.VISIBLE);
        holder.subtitle.setText(subtitle);
        holder.toggle.setVisibility(View.GONE);
        holder.container.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            listener.onSettingClick(setting);
          }
        });
        break;
      case ID_CALLDORADO_ENABLE:
        holder.subtitle.setVisibility(View.GONE);
        holder.toggle.setVisibility(View.VISIBLE);
        holder.toggle.setChecked(appPreferences.isCalldoradoEnable());
        holder.container.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            appPreferences.setCalldoradoEnable(!appPreferences.isCalldoradoEnable());
            // Besides the app's own preference, this records true under "UserHasDecided" in the
            // default shared preferences.
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean("UserHasDecided", true).apply();
            // The list is rebuilt before sending the broadcast, so the extra settings row is added
            // or removed to match the new value.
            buildSettings();

            // The value is read again after the toggle, so it is the new state.
            boolean enabled = appPreferences.isCalldoradoEnable();

            // All eight extras get the same new on/off value. setPackage limits delivery to
            // receivers in this app's own package.
            Intent priorityIntent = new Intent();
            priorityIntent.setAction("com.calldorado.android.intent.PRIORITY");
            priorityIntent.putExtra("wic", enabled);
            priorityIntent.putExtra("wic_in_contacts", enabled);
            priorityIntent.putExtra("redial", enabled);
            priorityIntent.putExtra("redial_in_contacts", enabled);
            priorityIntent.putExtra("missed_call", enabled);
            priorityIntent.putExtra("missed_call_in_contacts", enabled);
            priorityIntent.putExtra("completed_call", enabled);
            priorityIntent.putExtra("completed_call_in_contacts", enabled);
            priorityIntent.setPackage(context.getPackageName());

            context.sendBroadcast(priorityIntent);
          }
        });
        break;
      // Plain rows show only icon and title; their click passes the setting to the listener.
      case ID_CALLDORADO:
      case ID_ADS:
      case ID_CONTACT_US:
      case ID_HELP:
      case ID_SHARE:
      case ID_TWITTER:
      case ID_FACEBOOK:
      case ID_INTRO:
      case ID_RATE_US:
        holder.subtitle.setVisibility(View.GONE);
        holder.toggle.setVisibility(View.GONE);
        holder.container.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            listener.onSettingClick(setting);
          }
        });
        break;
    }
  }

  @Override public int getItemViewType(int position) {
    return settings.get(position).getType() == str_settings.types.ID_HEADER ? TYPE_HEADER : TYPE_ITEM;
  }

  /**
   * Any type other than TYPE_HEADER inflates the item layout, which is what the cast in
   * onBindViewHolder relies on.
   */
  @Override public HeaderViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    final HeaderViewHolder viewHolder;
    final View view;
    switch (type) {
      case TYPE_HEADER:
        view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.list_settings_title, viewGroup, false);
        viewHolder = new HeaderViewHolder(view, normalTypeface);
        break;
      default:
        view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.list_settings_item, viewGroup, false);
        viewHolder = new SwitchViewHolder(view, thinTypeface);
        break;
    }

    return viewHolder;
  }

  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  /**
   * Inner (non-static) holders with package-visible fields, so the adapter's bind code reads the
   * views directly.
   */
  public class HeaderViewHolder extends RecyclerView.ViewHolder {

    LinearLayout container;
    TextView titleView;
    FrameLayout divider;

    public HeaderViewHolder(View itemView, Typeface typeface) {
      super(itemView);
      container = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
      divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
      titleView = (TextView) itemView.findViewById(R.id.ITEM_TITLE);
      titleView.setTypeface(typeface);
    }
  }

  /**
   * Adds the icon, subtitle and switch on top of the header's container, title and divider.
   */
  public class SwitchViewHolder extends HeaderViewHolder {

    ImageView icon;
    TextView subtitle;
    SwitchCompat toggle;

    public SwitchViewHolder(View itemView, Typeface typeface) {
      super(itemView, typeface);
      subtitle = (TextView) itemView.findViewById(R.id.ITEM_SUB);
      icon = (ImageView) itemView.findViewById(R.id.ITEM_ICON);
      toggle = (SwitchCompat) itemView.findViewById(R.id.ITEM_SWITCH);
      subtitle.setTypeface(typeface);
      // Making the switch unclickable lets taps reach the container's click listener, so every row
      // is changed through one handler.
      toggle.setClickable(false);
    }
  }

  /**
   * Receives the rows that need outside handling: language and all plain rows.
   */
  public interface SettingClickListener {
    void onSettingClick(str_settings setting);
  }
}
