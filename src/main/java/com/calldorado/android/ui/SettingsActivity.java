/*
 * Shows the caller id options as two tabs of four checkable rows over one array of eight flags, in
 * the order of PriorityReceiver.OPTIONS. The tab decides which half of the array the rows map to.
 * Ticks edit only the array, and nothing reaches the config until Save. The public static flags
 * let code outside this activity count header taps only while the screen is in the foreground.
 */
package com.calldorado.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.calls.CalldoradoApplication;
import app.calls.Localization;

import com.calldorado.android.PriorityReceiver;
import com.calldorado.ui.HeaderView;
import com.calldorado.ui.ScrollDisabledListView;
import com.calldorado.ui.TabBarView;

/**
 * The caller id options: a tab for unknown callers and one for contacts, each with the four
 * options; Save stores them as the PRIORITY broadcast does, marks that the user has decided, and
 * closes the screen. While it shows, taps on the header's title are counted.
 */
public class SettingsActivity extends Activity {

    /**
     * True only between onResume and onPause.
     */
    public static boolean countHeaderTaps = false;
    /**
     * Reset to 0 on each onCreate.
     */
    public static int headerTapCount = 0;

    /** HeaderView's id for its save text. */
    private static final int SAVE_ID = 8000;

    /**
     * Working copy of the options; leaving without Save discards every edit.
     */
    private final boolean[] options = new boolean[PriorityReceiver.OPTIONS.length];
    /**
     * False shows the unknown-number options and true the contact ones; index() depends on it.
     */
    private boolean contactsTab = false;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerTapCount = 0;
        final CalldoradoApplication.Config config = CalldoradoApplication.getInstance(this).getConfig();
        for (int i = 0; i < options.length; i++) {
            // Loaded in OPTIONS order, so index() maps rows straight onto array slots.
            options[i] = config.getOption(PriorityReceiver.OPTIONS[i]);
        }
        Localization.Strings s = Localization.getInstance();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        HeaderView header = new HeaderView(this, null, true);
        header.addSettingsStyle();
        header.findViewById(SAVE_ID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < options.length; i++) {
                    // Writes all eight options, including any left untouched, in the same order.
                    config.setOption(PriorityReceiver.OPTIONS[i], options[i]);
                }
                // Set in the default shared preferences on every Save, whether or not anything
                // changed.
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit().putBoolean("UserHasDecided", true).apply();
                finish();
            }
        });
        root.addView(header);

        TabBarView tabs = new TabBarView(this);
        tabs.setOnTabBarClickCallback(new TabBarView.OnTabBarClickCallback() {
            @Override
            public void onTab1Selected() {
                contactsTab = false;
                showOptions();
            }

            @Override
            public void onTab2Selected() {
                contactsTab = true;
                showOptions();
            }
        });
        root.addView(tabs);

        list = new ScrollDisabledListView(this);
        // In multiple choice mode the list toggles a row's check before calling the click
        // listener, so isItemChecked already gives the new value.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
                new String[]{s.realTimeCallerId, s.redial, s.missedCall, s.fullCall}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the tab shown at the time of the tap to pick the slot.
                options[index(position)] = list.isItemChecked(position);
            }
        });
        root.addView(list);
        // Runs before the view is shown, so the first tab opens with the stored values.
        showOptions();
        setContentView(root);
    }

    /** The option of a row in the tab shown: wic, redial, missed_call, completed_call. */
    private int index(int row) {
        // Even slots are for unknown numbers and odd slots for contacts. For example, row 2
        // (missed call) on the contacts tab gives 2 * 2 + 1 = 5, which is missed_call_in_contacts.
        return row * 2 + (contactsTab ? 1 : 0);
    }

    private void showOptions() {
        // Covers the four adapter rows and resets their ticks from the array after each tab
        // switch.
        for (int row = 0; row < list.getCount(); row++) {
            list.setItemChecked(row, options[index(row)]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        countHeaderTaps = true;
    }

    @Override
    protected void onPause() {
        countHeaderTaps = false;
        super.onPause();
    }
}
