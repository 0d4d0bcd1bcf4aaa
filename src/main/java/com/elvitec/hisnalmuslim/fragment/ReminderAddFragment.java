/*
 * Edits a draft reminder kept in AppPreferences through getReminderAdd and setReminderAdd, not in
 * fields of this fragment. The time picker, the ringtone picker result and the separate
 * RepetitionFragment each read the draft, change one part and write it back. updateSummaries
 * copies the draft's days, sound name and time into the views; it runs when the view is built and
 * again after a sound is picked. Only the save action touches the database: it inserts or updates
 * the draft by its id, then schedules an alarm for its time. The draft must hold an "HH:mm" time
 * and a numeric id, or the parsing here throws.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;

public class ReminderAddFragment extends Fragment {

    /**
     * These views and the picker are kept as fields so updateSummaries can refresh them after
     * onCreateView has returned, for example when onActivityResult calls it.
     */
    private TextView repetitionText;
    private TextView soundText;
    private TimePicker timePicker;
    /**
     * Request code sent with the ringtone picker intent and matched in onActivityResult. As a
     * final field with a constant initializer it is a compile-time constant, which is what lets it
     * be used as a switch case label.
     */
    private final int requestCode = 213;


    /**
     * Attaches an empty argument bundle, since everything the screen shows comes from the stored
     * draft.
     */
    public static ReminderAddFragment newInstance() {
        Bundle args = new Bundle();
        ReminderAddFragment fragment = new ReminderAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reminder_add, null);

        getActivity().setTitle(getString(R.string.reminder_add_title));
        ((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
        // Without this, onCreateOptionsMenu is not called, and that method is what replaces the
        // activity's items with the save action.
        setHasOptionsMenu(true);

        timePicker = (TimePicker) view.findViewById(R.id.REMINDER_TIME_PICKER);
        // Follows the device's 12/24-hour setting for display only; the listener below always
        // writes the draft in 24-hour form.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        // Registered before updateSummaries sets the picker, so setting the stored hour and minute
        // can call back here and write the same time into the draft again.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                AppPreferences appPreferences = new AppPreferences(getContext());
                str_reminder reminder = appPreferences.getReminderAdd();
                // Zero-pads both parts so the draft always holds "HH:mm": hour 7, minute 5 becomes
                // "07:05", and hour 14, minute 30 becomes "14:30". updateSummaries later splits
                // this string on ":".
                reminder.setTime((hour <10 ? "0" : "") +hour+":"+(minute <10 ? "0" : "") +minute);
                appPreferences.setReminderAdd(reminder);
            }
        });

        LinearLayout repetition = (LinearLayout)view.findViewById(R.id.REMINDER_REPETITION);
        LinearLayout sound = (LinearLayout)view.findViewById(R.id.REMINDER_SOUND);


        TextView repetitionTitle = (TextView)view.findViewById(R.id.REMINDER_REPETITION_TITLE);
        repetitionText = (TextView)view.findViewById(R.id.REMINDER_REPETITION_CURRENT);
        TextView soundTitle = (TextView)view.findViewById(R.id.REMINDER_SOUND_TITLE);
        soundText = (TextView)view.findViewById(R.id.REMINDER_SOUND_CURRENT);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeue-Thin.otf");

        repetitionTitle.setTypeface(tf);
        soundTitle.setTypeface(tf);
        soundText.setTypeface(tf);
        repetitionText.setTypeface(tf);


        // Opens the day picker as a back-stack entry. RepetitionFragment writes the chosen days
        // into the same draft, and on return this view is rebuilt, so onCreateView runs
        // updateSummaries again.
        repetition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_out_to_bottom,
                                R.anim.slide_in_from_bottom,
                                R.anim.slide_out_to_bottom,
                                R.anim.slide_in_from_bottom
                        )
                        .replace(R.id.MAIN_FRAGMENT, RepetitionFragment.newInstance(), "f_repetition")
                        .addToBackStack("f_repetition")
                        .commit();
            }
        });

        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                str_reminder reminder = new AppPreferences(getContext()).getReminderAdd();

                // Asks the system ringtone picker for notification sounds. It preselects the
                // draft's current sound when one is stored and offers the default notification
                // sound as the default entry.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                if(reminder.getSoundUri() != null)
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(reminder.getSoundUri()) );
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) );

                // Started from the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult with requestCode.
                startActivityForResult(intent, requestCode);
            }
        });


        updateSummaries();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items contributed by the activity or other fragments before inflating this
        // screen's menu, so only the save action is left.
        menu.clear();
        inflater.inflate(R.menu.menu_reminder_add, menu);

        MenuItem done = menu.findItem(R.id.ACTION_SAVE);
        done.getIcon().setAlpha(180);

        int[] attrs = new int[]{
                R.attr.toolbar_title_color
        };
        // Reads the theme's toolbar title color so the save icon matches the toolbar text; yellow
        // is used only if the theme does not define the attribute.
        TypedArray array = getActivity().getTheme().obtainStyledAttributes(attrs);
        int color = array.getColor(0, Color.YELLOW); // Param 0: first(0) resource; Param 1: default Color
        array.recycle();

        done.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_save_white_24dp), color));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ACTION_SAVE:
                // Saves the draft as it stands. The handlers above have already written every
                // change into preferences, so nothing is read from the views here.
                str_reminder reminder = new AppPreferences(getContext()).getReminderAdd();

                // The database helper may have been closed, so it is reopened before it is used.
                if(!((MainActivity)getActivity()).getDbManager().isOpen())
                    ((MainActivity)getActivity()).getDbManager().open();

                // Chooses insert or update by whether a reminder with the draft's id already
                // exists. A reminder copied into the draft by RemindersFragment for editing keeps
                // its id, so it takes the update branch.
                if(((MainActivity)getActivity()).getDbManager().getReminder(Integer.parseInt(reminder.getId())) == null)
                    ((MainActivity)getActivity()).getDbManager().insertReminder(reminder);
                else
                    ((MainActivity)getActivity()).getDbManager().updateReminder(reminder);

                // Schedules the alarm with the same id as the database row, after the row has been
                // written.
                AlarmScheduler.scheduleAlarm(getContext(), reminder.getTime(), Integer.parseInt(reminder.getId()));

                ((MainActivity)getActivity()).goBack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCodeFrom, int resultCode, Intent data) {

        // Cancelling the picker returns a different result code, which leaves the draft untouched.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCodeFrom){
                case requestCode:
                    Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    String name;
                    // A null picked URI is shown with the default-sound label and stored as a null
                    // URI string. The sound click handler then sends no existing selection to the
                    // picker.
                    if(ringtone == null)
                        name = getString(R.string.reminder_sound_default);
                    else
                        name = RingtoneManager.getRingtone(getActivity(), ringtone).getTitle(getActivity());

                    AppPreferences appPreferences = new AppPreferences(getContext());
                    str_reminder reminder = appPreferences.getReminderAdd();
                    reminder.setSound(name, ringtone == null ? null : ringtone.toString());
                    appPreferences.setReminderAdd(reminder);

                    updateSummaries();
                    break;
            }
        }
    }

    /**
     * Rebuilds all three summaries from the draft alone, so it can be called whenever the draft
     * changes. It needs repetitionText, soundText and timePicker to be already bound by
     * onCreateView.
     */
    private void updateSummaries(){
        String summary = "";
        str_reminder reminder = new AppPreferences(getContext()).getReminderAdd();


        // When every day is enabled, the single daily label replaces the list of day names.
        if(reminder.isEnabledAll())
            repetitionText.setText(getString(R.string.reminder_repetition_daily));
        else {
            // Days are listed in week order starting at Saturday, the same order
            // RepetitionFragment uses.
            if (reminder.isSaturday())
                summary += getString(R.string.repetition_saturday_short) + ", ";
            if (reminder.isSunday())
                summary += getString(R.string.repetition_sunday_short) + ", ";
            if (reminder.isMonday())
                summary += getString(R.string.repetition_monday_short) + ", ";
            if (reminder.isTuesday())
                summary += getString(R.string.repetition_tuesday_short) + ", ";
            if (reminder.isWednesday())
                summary += getString(R.string.repetition_wednesday_short) + ", ";
            if (reminder.isThursday())
                summary += getString(R.string.repetition_thursday_short) + ", ";
            if (reminder.isFriday())
                summary += getString(R.string.repetition_friday_short) + ", ";

            // Each name was appended with a trailing ", ", so the last two characters are cut:
            // with Saturday and Monday set, "<sat>, <mon>, " becomes "<sat>, <mon>". An empty
            // string means no day is set, and the none label is shown instead.
            if (summary.length() == 0)
                repetitionText.setText(getString(R.string.reminder_repetition_none));
            else
                repetitionText.setText(summary.substring(0, summary.length() - 2));
        }

        // A null sound name means no sound was picked, so the default-sound label is shown.
        soundText.setText(reminder.getSoundName() == null ? getString(R.string.reminder_sound_default) : reminder.getSoundName());

        // setHour and setMinute exist only from API 23, so older releases use the deprecated
        // setters. "07:05" splits into "07" and "05", which parse to hour 7 and minute 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(Integer.parseInt(reminder.getTime().split(":")[0]));
            timePicker.setMinute(Integer.parseInt(reminder.getTime().split(":")[1]));
        }else{
            //noinspection deprecation
            timePicker.setCurrentHour(Integer.parseInt(reminder.getTime().split(":")[0]));
            //noinspection deprecation
            timePicker.setCurrentMinute(Integer.parseInt(reminder.getTime().split(":")[1]));
        }


    }


}
