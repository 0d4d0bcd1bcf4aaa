/*
 * Shows the app's main menu as a three-column grid of tiles and runs the action of the tapped
 * tile. onCreateView builds the list of str_menu entries in display order, leaving out the
 * remove-ads tile when AppPreferences.isEnabled() is true, and hands each tap to openMenuItem.
 * openMenuItem either replaces the main fragment with a screen on the back stack, asks
 * MainActivity to show the dashboard, or starts an external activity. For the external apps it
 * launches the installed app if there is one and otherwise opens its store page, first through the
 * store app URI and then through the web URL.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.adapter.MenuAdapter;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_menu;
import com.elvitec.hisnalmuslim.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {
    public static MenuFragment newInstance() {
        Bundle args = new Bundle();
        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, null);

        getActivity().setTitle(R.string.menu_title);
        // The fragment requests an options menu only so that onCreateOptionsMenu can clear the
        // toolbar items left by the previous screen.
        setHasOptionsMenu(true);

        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.MENU_RECYCLER);
        // Fixed size is set because the tile count is decided once here and never changes while
        // the view exists.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        AppPreferences appPreferences = new AppPreferences(getContext());
        List<str_menu> menus = new ArrayList<>();
        menus.add(new str_menu(str_menu.type.ID_DASHBOARD));
        // The remove-ads tile is offered only while isEnabled() returns false, so once the
        // preference is on the grid has one tile fewer.
        if (!appPreferences.isEnabled()) {
            menus.add(new str_menu(str_menu.type.ID_REMOVE_ADS));
        }
        menus.add(new str_menu(str_menu.type.ID_REMINDERS));
        menus.add(new str_menu(str_menu.type.ID_SETTINGS));
        menus.add(new str_menu(str_menu.type.ID_THEMES));
        menus.add(new str_menu(str_menu.type.ID_DUAA_OF_THE_DAY));
        menus.add(new str_menu(str_menu.type.ID_QURAN));
        menus.add(new str_menu(str_menu.type.ID_ATHAN_PRO));
        menus.add(new str_menu(str_menu.type.ID_NEWS_BLADI));
        menus.add(new str_menu(str_menu.type.ID_FACEBOOK));
        menus.add(new str_menu(str_menu.type.ID_TWITTER));
        // Tiles appear in the order they were added above, three per row.
        MenuAdapter adapter = new MenuAdapter(getActivity(), menus, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                openMenuItem((str_menu) o);
            }
        });
        recycler.setAdapter(adapter);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing removes any actions, such as search, that an earlier fragment put in the
        // toolbar; nothing is inflated in their place.
        menu.clear();
    }

    /**
     * Dispatches on the tile id; tiles that open screens use the same slide animations and back
     * stack tag as their fragment tag, then switch the toolbar icon to a back arrow.
     */
    private void openMenuItem (str_menu menu) {
        switch (menu.getId()) {
            // Dashboard
            case ID_DASHBOARD:
                ((MainActivity) getActivity()).showDashboard();
                break;
            // Remove Ads
            case ID_REMOVE_ADS:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom).
                        replace(R.id.MAIN_FRAGMENT, FragmentAds.newInstance(), "f_remove_ads").
                        addToBackStack("f_remove_ads").commit();
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
            // Reminders
            case ID_REMINDERS:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom).
                        replace(R.id.MAIN_FRAGMENT, RemindersFragment.newInstance(), "f_reminders").
                        addToBackStack("f_reminders").commit();
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
            // Settings
            case ID_SETTINGS:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom).
                        replace(R.id.MAIN_FRAGMENT, SettingsFragment.newInstance(), "f_settings").
                        addToBackStack("f_settings").commit();
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
            // Themes
            case ID_THEMES:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom).
                        replace(R.id.MAIN_FRAGMENT, ThemesFragment.newInstance(), "f_themes").
                        addToBackStack("f_themes").commit();
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
            // Duaa of the Day
            case ID_DUAA_OF_THE_DAY:
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom).
                        replace(R.id.MAIN_FRAGMENT, DuaaFragment.newInstance(), "f_duaa").
                        addToBackStack("f_duaa").commit();
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
            // Quran App
            case ID_QURAN:
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, which selects the store branch.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getString(R.string.package_name_quran));
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                } else {
                    try {
                        // The store link is the playstore_link_app prefix plus the package name;
                        // if no activity handles that URI, the same package is opened with the
                        // playstore_link_web prefix instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_quran))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_quran))));
                    }
                }
                break;
            case ID_ATHAN_PRO:
                // Same launch-or-store sequence as above, using package_name_athan for the launch
                // and for both store links.
                intent = getActivity().getPackageManager().getLaunchIntentForPackage(getString(R.string.package_name_athan));
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_athan))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_athan))));
                    }
                }
                break;
            case ID_NEWS_BLADI:
                // Same launch-or-store sequence, using package_name_news_bladi.
                intent = getActivity().getPackageManager().getLaunchIntentForPackage(getString(R.string.package_name_news_bladi));
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_news_bladi))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_news_bladi))));
                    }
                }
                break;
            // Facebook
            case ID_FACEBOOK:
                try {
                    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getString(R.string.quantic_facebook_id))));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.quantic_facebook))));
                }
                break;
            // Twitter
            case ID_TWITTER:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + getString(R.string.quantic_twitter_id))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.quantic_twitter))));
                }
                break;
        }
    }
}
