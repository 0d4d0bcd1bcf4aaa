/*
 * Lists the saved reminders from the activity's database helper and lets the user edit or delete
 * one through a bottom sheet. Editing does not pass the reminder as a fragment argument: it copies
 * it into the shared draft in AppPreferences, which ReminderAddFragment reads and which its save
 * action writes back by id. Deleting removes the row and reloads the whole list into the adapter
 * held in the field.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.cocosw.bottomsheet.BottomSheet;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.adapter.ReminderAdapter;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AppPreferences;

import java.util.List;

public class RemindersFragment extends Fragment {

    /**
     * Kept as a field so the delete handler, which runs later inside a dialog callback, can push
     * the reloaded list into it.
     */
    private ReminderAdapter adapter;

    public static RemindersFragment newInstance() {
        Bundle args = new Bundle();
        RemindersFragment fragment = new RemindersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reminders, null);

        getActivity().setTitle(getString(R.string.menu_reminders));
        setHasOptionsMenu(true);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.REMINDERS_LIST);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Loads the list once, when the view is built. Coming back from the editor rebuilds the
        // view, so edits saved there appear on return.
        List<str_reminder> reminders = ((MainActivity)getActivity()).getDbManager().getAllReminders();
        adapter = new ReminderAdapter(getActivity(), reminders, new OnItemClickListener() {
            @Override
            public void onItemClick(final Object object) {

                // The clicked item arrives as Object and is cast to str_reminder here and in both
                // actions. The switch below receives the ids of the menu_reminder_edit items as
                // which.
                new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(((str_reminder)object).getName())
                        .sheet(R.menu.menu_reminder_edit)
                        .grid()
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case R.id.ACTION_EDIT:
                                        AppPreferences appPreferences = new AppPreferences(getContext());
                                        // Overwrites any previous draft with the chosen reminder,
                                        // id included. The editor then opens on its values, and
                                        // its save action updates the existing row instead of
                                        // inserting a new one.
                                        appPreferences.setReminderAdd((str_reminder)object);

                                        ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(
                                                        R.anim.slide_out_to_bottom,
                                                        R.anim.slide_in_from_bottom,
                                                        R.anim.slide_out_to_bottom,
                                                        R.anim.slide_in_from_bottom
                                                )
                                                .replace(R.id.MAIN_FRAGMENT, ReminderAddFragment.newInstance(), "f_reminder_add")
                                                .addToBackStack("f_reminder_add")
                                                .commit();
                                        break;
                                    case R.id.ACTION_DELETE:
                                        // Reopens the database helper before deleting if it was
                                        // closed.
                                        if(!((MainActivity)getActivity()).getDbManager().isOpen())
                                            ((MainActivity)getActivity()).getDbManager().open();

                                        ((MainActivity)getActivity()).getDbManager().deleteReminder((str_reminder)object);

                                        // Re-reads every reminder instead of removing a single
                                        // item, so after a delete the list matches what the
                                        // database returns.
                                        adapter.setReminders(((MainActivity)getActivity()).getDbManager().getAllReminders());
                                        break;
                                }
                            }
                        }).show();
            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the menu items contributed elsewhere, leaving this screen's toolbar menu empty.
        menu.clear();
    }

}
