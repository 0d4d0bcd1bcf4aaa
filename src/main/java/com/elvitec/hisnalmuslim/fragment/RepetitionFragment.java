/*
 * Lets the user pick the weekdays of the draft reminder kept in AppPreferences. onCreateView turns
 * the draft's seven day flags into a list of checked labels for DayAdapter. onDestroyView does the
 * reverse: it maps the adapter's checked labels back onto the flags and saves the draft for
 * ReminderAddFragment to show. Days are matched by their localized label text, so both directions
 * must use the same string resources.
 */
package com.elvitec.hisnalmuslim.fragment;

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

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.adapter.DayAdapter;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class RepetitionFragment extends Fragment {

    private DayAdapter adapter;


    public static RepetitionFragment newInstance() {
        Bundle args = new Bundle();
        RepetitionFragment fragment = new RepetitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_repetition, null);

        getActivity().setTitle(getString(R.string.reminder_repetition));
        setHasOptionsMenu(true);

        RecyclerView repetitionRecycler = (RecyclerView)view.findViewById(R.id.REPETITION_RECYCLER);
        repetitionRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Seven labels in week order starting at Saturday, the same order ReminderAddFragment uses
        // for its summary.
        List<String> dataSet = new ArrayList<>();
        dataSet.add(getString(R.string.repetition_saturday));
        dataSet.add(getString(R.string.repetition_sunday));
        dataSet.add(getString(R.string.repetition_monday));
        dataSet.add(getString(R.string.repetition_tuesday));
        dataSet.add(getString(R.string.repetition_wednesday));
        dataSet.add(getString(R.string.repetition_thursday));
        dataSet.add(getString(R.string.repetition_friday));

        str_reminder reminder = new AppPreferences(getContext()).getReminderAdd();
        // Holds the label strings of the enabled days; DayAdapter is given the labels themselves,
        // not their indexes.
        List<String> selected = new ArrayList<>();
        if(reminder.isSaturday())
            selected.add(getString(R.string.repetition_saturday));
        if(reminder.isSunday())
            selected.add(getString(R.string.repetition_sunday));
        if(reminder.isMonday())
            selected.add(getString(R.string.repetition_monday));
        if(reminder.isTuesday())
            selected.add(getString(R.string.repetition_tuesday));
        if(reminder.isWednesday())
            selected.add(getString(R.string.repetition_wednesday));
        if(reminder.isThursday())
            selected.add(getString(R.string.repetition_thursday));
        if(reminder.isFriday())
            selected.add(getString(R.string.repetition_friday));

        adapter = new DayAdapter(getActivity(), dataSet, selected);
        repetitionRecycler.setAdapter(adapter);

        return view;
    }

    /**
     * Saving happens when the view is destroyed, as the user leaves this screen, so the screen has
     * no separate done action.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        List<String> selected = adapter.getSelected();

        AppPreferences appPreferences = new AppPreferences(getContext());
        str_reminder reminder = appPreferences.getReminderAdd();
        // Clears every flag first, so a day unchecked in the list ends up false; only days found
        // in the selection are set back to true.
        reminder.disableAll();


        // Each selected label is compared with every day name. With Sunday and Friday checked, the
        // loop sets exactly those two flags and the other five stay cleared.
        for(int i=0; i < selected.size(); i++){
            if(selected.get(i).equals(getString(R.string.repetition_saturday)))
                reminder.setSaturday(true);
            if(selected.get(i).equals(getString(R.string.repetition_sunday)))
                reminder.setSunday(true);
            if(selected.get(i).equals(getString(R.string.repetition_monday)))
                reminder.setMonday(true);
            if(selected.get(i).equals(getString(R.string.repetition_tuesday)))
                reminder.setTuesday(true);
            if(selected.get(i).equals(getString(R.string.repetition_wednesday)))
                reminder.setWednesday(true);
            if(selected.get(i).equals(getString(R.string.repetition_thursday)))
                reminder.setThursday(true);
            if(selected.get(i).equals(getString(R.string.repetition_friday)))
                reminder.setFriday(true);
        }

        // Written back as a whole object, keeping the draft's time, sound and id as read above.
        appPreferences.setReminderAdd(reminder);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

}
