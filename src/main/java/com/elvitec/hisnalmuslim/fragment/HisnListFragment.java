/*
 * Lists supplications read from the asset plist/rabbana.xml, filters them by a search text, and
 * opens a detail screen for the tapped entry. onCreateView restores the last search text from
 * AppPreferences, builds the adapter and calls loadItems, which rebuilds the list from the asset
 * on each call. onCreateOptionsMenu wires a SearchView whose text changes set query and call
 * loadItems again, and onSaveInstanceState writes query back to AppPreferences. The filtered
 * entries are kept both in items, which the adapter shows, and in hisnMenu, which goes to
 * FragmentHisnDetail with the tapped entry. A "preview" argument set to true hides the toolbar
 * menu and with it search, favorite and share.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.adapter.ItemAdapter;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_hisn_description;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.struct.str_hisn_menu;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.PListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HisnListFragment extends Fragment {
    /**
     * Menu object passed to the detail screen; after each loadItems its item list holds exactly
     * the entries that passed the filter.
     */
    private str_hisn_menu hisnMenu = null;
    /**
     * Filtered entries shown by the adapter; loadItems clears and refills this same list, so the
     * adapter keeps the instance it was built with.
     */
    private List<str_hisn_item> items = new ArrayList<>();
    private ItemAdapter adapter;
    /**
     * Current search text, restored from AppPreferences in onCreateView and trimmed on each
     * SearchView change; an empty string keeps every entry.
     */
    private String query;

    /**
     * The preview flag is read in onCreateView and onCreateOptionsMenu; when true the fragment
     * asks for no options menu.
     */
    public static HisnListFragment newInstance(boolean preview) {
        Bundle args = new Bundle();
        args.putBoolean("preview", preview);
        HisnListFragment fragment = new HisnListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The search text is saved to AppPreferences rather than to outState, so it also survives
        // a new fragment instance and is read back in onCreateView.
        new AppPreferences(getContext()).setRabbanaTabSearch(query);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rabbana, null);

        // Only non-preview instances ask for an options menu, so a preview shows no search field
        // or toolbar actions.
        if (!getArguments().getBoolean("preview")) {
            setHasOptionsMenu(true);
        }

        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.RABBANA_RECYCLER);

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The query must be set before loadItems runs below, because the filter reads it for every
        // entry.
        query = new AppPreferences(getContext()).getRabbanaTabSearch();
        hisnMenu = new str_hisn_menu(0, getString(R.string.main_tab_rabbana), new ArrayList<str_hisn_item>());
        items = new ArrayList<>();

        // On tap, the keyboard is hidden, the detail fragment replaces this one on the back stack,
        // and the toolbar icon turns into a back arrow.
        adapter = new ItemAdapter(getActivity(), items, false, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                AlarmScheduler.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom).
                        replace(R.id.MAIN_FRAGMENT, FragmentHisnDetail.newInstance(getContext(), hisnMenu, ((str_hisn_item) o)), "f_hisn_detail").
                        addToBackStack("f_hisn_detail").commit();
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
            }
        });
        recycler.setAdapter(adapter);

        // Fills items before the view is returned, so the first layout already shows the filtered
        // list.
        loadItems();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard that the SearchView may have left open when this view goes away.
        AlarmScheduler.hideKeyboard(getActivity());
    }

    /**
     * Rebuilds the filtered list from the asset on each call; any exception (a missing asset, a
     * wrong cast, a null title or description, or fewer than 40 entries) is printed and stops the
     * loop, keeping the entries added so far, and the adapter is still updated.
     */
    private void loadItems() {
        hisnMenu.getItems().clear();
        items.clear();
        try {
            PListParser parser = new PListParser(getResources().getAssets().open("plist/rabbana.xml"));
            HashMap<String, Object> root = (HashMap<String, Object>) parser.root;
            Set<String> keys = root.keySet();
            // Reads the first 40 entries of the root "Objects" array; a shorter array ends the
            // loop with an exception at the first missing index.
            for (int i = 0, size = 40; i < size; i++) {
                HashMap<String, Object> entry = ((ArrayList<HashMap<String, Object>>) root.get("Objects")).get(i);

                int number = (int) entry.get("Number");
                String titleAr = (String) entry.get("TitleAr");
                String titleEn = (String) entry.get("TitleEn");
                String titleFr = (String) entry.get("TitleFr");
                String titleDe = (String) entry.get("TitleDe");
                String titleNl = (String) entry.get("TitleNl");

                ArrayList<HashMap<String, Object>> objects = (ArrayList<HashMap<String, Object>>) entry.get("Objects");

                // Each entry's nested "Objects" array becomes one description per element, in file
                // order.
                List<str_hisn_description> descriptions = new ArrayList<>();
                for (int k = 0; k < objects.size(); k++) {
                    HashMap<String, Object> obj = objects.get(k);
                    String descriptionAr = (String) obj.get("DescriptionAr");
                    String descriptionEn = (String) obj.get("DescriptionEn");
                    String descriptionFr = (String) obj.get("DescriptionFr");
                    String descriptionDe = (String) obj.get("DescriptionDe");
                    String descriptionNl = (String) obj.get("DescriptionNl");
                    String descriptionPh = (String) obj.get("DescriptionPh");

                    descriptions.add(new str_hisn_description(descriptionAr, descriptionEn, descriptionFr, descriptionDe, descriptionNl, descriptionPh));
                }

                str_hisn_item item = new str_hisn_item(number, null, titleEn, titleAr, titleFr, titleDe, titleNl, descriptions, "rabbana_", 0, false);

                // Set if any description contains the query in its Arabic, French or English text,
                // compared in lower case; the loop stops at the first hit.
                boolean descriptionMatches = false;
                for (int k = 0; k < descriptions.size(); k++) {
                    if (descriptions.get(k).getDescriptionAr().toLowerCase().contains(query.toLowerCase()) || descriptions.get(k).getDescriptionFr().toLowerCase().contains(query.toLowerCase()) || descriptions.get(k).getDescriptionEn().toLowerCase().contains(query.toLowerCase())) {
                        descriptionMatches = true;
                        break;
                    }
                }
                // Keep the item if the query is empty or matches its number, its Arabic, English or French title, or a description
                if (query.length() == 0 || String.valueOf(number).contains(query) || titleEn.toLowerCase().contains(query.toLowerCase()) || titleAr.toLowerCase().contains(query.toLowerCase()) || titleFr.toLowerCase().contains(query.toLowerCase()) || descriptionMatches ) {
                    items.add(item);
                    hisnMenu.getItems().add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        adapter.setItems(items);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
        if (!getArguments().getBoolean("preview")) {
            inflater.inflate(R.menu.menu_hisn_al_muslim, menu);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.ACTION_SEARCH).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Trimming means "  abc " filters the same as "abc", and a query of only
                    // spaces counts as empty and shows every entry.
                    query = newText.trim();
                    loadItems();
                    return false;
                }
            });
            // Open current search
            if (query.length() != 0) {
                searchView.setIconified(false);
                searchView.setQuery(query, false);
            }
            MenuItem action_favorite = menu.findItem(R.id.ACTION_FAVORITE);
            MenuItem action_share = menu.findItem(R.id.ACTION_SHARE);
            action_favorite.getIcon().setAlpha(180);
            action_share.getIcon().setAlpha(180);

            // Reads toolbar_title_color from the current theme so the favorite and share icons are
            // tinted to match the toolbar title.
            int[] attrs = new int[]{R.attr.toolbar_title_color};
            int indexOfAttrTitleColor = 0;
            TypedArray ta = getActivity().getTheme().obtainStyledAttributes(attrs);
            // Yellow is used only when the theme does not define toolbar_title_color.
            int color = ta.getColor(indexOfAttrTitleColor, Color.YELLOW);
            // The TypedArray must be recycled after use; the color has already been copied out.
            ta.recycle();
            action_favorite.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_white_24dp), color));
            action_share.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_share_white_24dp), color));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Show Favorite Fragment
            case R.id.ACTION_FAVORITE:
                AlarmScheduler.hideKeyboard(getActivity());
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                // Opens the favorites screen on the back stack with the same slide animations as
                // the detail screen, after hiding the keyboard and switching the toolbar icon to
                // an arrow.
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom).
                        replace(R.id.MAIN_FRAGMENT, FavoriteFragment.newInstance(false), "f_favorite").
                        addToBackStack("f_favorite").commit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
