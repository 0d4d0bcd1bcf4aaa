/*
 * Shows the settings list from SettingsAdapter and sends each tapped row, by its id, to an action:
 * a language sheet, the imported SettingsActivity, the ads screen, help, contact, social pages,
 * rating or sharing. Most actions hand off to another activity through an intent. The language
 * choice is instead written to AppPreferences and the app is restarted to apply it, and the ads
 * screen replaces this fragment on the back stack. Links and page ids come from string resources.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.calldorado.android.ui.SettingsActivity;
import com.cocosw.bottomsheet.BottomSheet;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.adapter.SettingsAdapter;
import com.elvitec.hisnalmuslim.struct.str_settings;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;

public class SettingsFragment extends Fragment {

    /**
     * Held as a field so the language listener can call notifyDataSetChanged on it.
     */
    private SettingsAdapter adapter;


    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, null);

        getActivity().setTitle(getString(R.string.menu_settings));
        setHasOptionsMenu(true);

        RecyclerView settingsList = (RecyclerView)view.findViewById(R.id.SETTINGS_RECYCLER);
        settingsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new SettingsAdapter(getActivity(), new SettingsAdapter.SettingClickListener() {
            @Override
            public void onSettingClick(str_settings setting) {

                // setting.getId() is compared with the constants below; an id with no matching
                // case does nothing.
                switch (setting.getId()){
                    case ID_LANGUAGE:
                        // The first argument of each sheet entry is its id, not its position. The
                        // entries are shown as ar, en, fr, de, nl but carry ids 2, 0, 1, 3, 4, and
                        // the listener receives that id as language, so tapping the first entry
                        // stores 2.
                        new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                                .title(getString(R.string.settings_general_language))
                                .sheet(2, ContextCompat.getDrawable(getContext(), R.mipmap.ic_ar_24dp), getResources().getString(R.string.settings_general_language_ar))
                                .sheet(0, ContextCompat.getDrawable(getContext(), R.mipmap.ic_en_24dp), getResources().getString(R.string.settings_general_language_en))
                                .sheet(1, ContextCompat.getDrawable(getContext(), R.mipmap.ic_fr_24dp), getResources().getString(R.string.settings_general_language_fr))
                                .sheet(3, ContextCompat.getDrawable(getContext(), R.mipmap.ic_de_24dp), getResources().getString(R.string.settings_general_language_de))
                                .sheet(4, ContextCompat.getDrawable(getContext(), R.mipmap.ic_nl_24dp), getString(R.string.settings_general_language_nl))
                                .listener(new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int language){
                                        AppPreferences appPreferences = new AppPreferences(getContext());
                                        // Stored before the restart so the new MainActivity reads
                                        // the chosen value.
                                        appPreferences.setLanguage(language);
                                        adapter.notifyDataSetChanged();
                                        // NEW_TASK together with CLEAR_TASK drops the current task
                                        // and starts a fresh MainActivity, and the p_language
                                        // extra is passed with that start. The
                                        // notifyDataSetChanged above only affects this list until
                                        // the restart.
                                        startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("p_language", true));
                                    }
                                }).show();
                        break;
                    case ID_CALLDORADO:

                        Intent intent = new Intent(getContext(), SettingsActivity.class);
                        // CLEAR_TOP finishes any activities above an existing instance in the
                        // task, and EXCLUDE_FROM_RECENTS keeps the started task out of the recent
                        // apps list.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);

                        break;
                    case ID_ADS:

                        // Uses the same slide animations as the other screens, and the menu icon
                        // switches to an arrow while the ads screen is on the back stack.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_out_to_bottom,
                                        R.anim.slide_in_from_bottom,
                                        R.anim.slide_out_to_bottom,
                                        R.anim.slide_in_from_bottom
                                )
                                .replace(R.id.MAIN_FRAGMENT, FragmentAds.newInstance(), "f_remove_ads")
                                .addToBackStack("f_remove_ads")
                                .commit();
                        ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                        break;
                    case ID_HELP:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.quantic_link))));
                        break;
                    case ID_CONTACT_US:
                        AppPreferences appPreferences = new AppPreferences(getActivity());
                        // Read only so it can be reported as YES or NO in the support email.
                        boolean inside = appPreferences.isEnabled();

                        // The three blank lines leave room for the user's own text above the
                        // separator and the device details.
                        String message = "\n\n\n";
                        message += "----------\n";
                        // The version string and number are written directly here, not read from
                        // the package.
                        message += getString(R.string.app_name) + " " + "1.7.9" + " (" + 17 + ")\n";
                        message += "OS: " + "Android " + Build.VERSION.RELEASE+" (api"+Build.VERSION.SDK_INT+")\n";
                        message += "Device: " + AlarmScheduler.getDeviceName() + "\n";
                        message += "Inside: " + (inside ? "YES" : "NO") + "\n";

                        // The message/rfc822 type limits the chooser to apps that handle email.
                        ShareCompat.IntentBuilder.from(getActivity())
                                .setType("message/rfc822")
                                .addEmailTo(getString(R.string.contact_elvitec_com))
                                .setSubject(getString(R.string.contact_subject))
                                .setText(message)
                                .setChooserTitle(getString(R.string.support_contact_us))
                                .startChooser();
                        break;
                    case ID_TWITTER:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + getString(R.string.quantic_twitter_id))));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.quantic_twitter))));
                        }
                        break;
                    case ID_FACEBOOK:
                        try {
                            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getString(R.string.quantic_facebook_id))));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.quantic_facebook))));
                        }
                        break;
                    case ID_RATE_US:
                        try {
                            // The store link is the app-link prefix from resources plus this app's
                            // package name. If no app can open it, the web prefix is used with the
                            // same package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getActivity().getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getActivity().getPackageName())));
                        }
                        break;
                    case ID_SHARE:
                        // Shares a fixed plain-text message through the system chooser.
                        ShareCompat.IntentBuilder.from(getActivity())
                                .setChooserTitle(getString(R.string.action_share))
                                .setType("text/plain")
                                .setText(getString(R.string.support_share_text))
                                .startChooser();
                        break;
                }

            }
        });

        settingsList.setAdapter(adapter);


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes menu items contributed elsewhere, so the settings toolbar has none.
        menu.clear();
    }
}
