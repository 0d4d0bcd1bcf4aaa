/*
 * Shows the book's supplications as an expandable list of category menus and swaps in a flat
 * result list while a search query is typed. onCreateView parses the bundled plist asset into a
 * full-book menu plus one menu per category, adds extra menus for categories it does not
 * recognise, and binds them to the expandable adapter. The options menu's search view sends
 * trimmed text to filterItems, which parses the same asset again and switches the RecyclerView
 * between the two adapters. The current query is kept in AppPreferences across recreation. Tapping
 * any entry replaces the main container with a detail fragment on the back stack.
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
import com.elvitec.hisnalmuslim.adapter.HisnExpandableAdapter;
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

public class HisnAlMuslimFragment extends Fragment {
    /**
     * Trimmed search text, where empty means the category list is shown. It is loaded from and
     * saved to AppPreferences rather than the instance-state bundle.
     */
    private String searchQuery;
    private RecyclerView recyclerView;
    private HisnExpandableAdapter menuAdapter;

    /**
     * Flat result list shown while the query is non-empty; it is built on filteredItems, the same
     * list instance that filterItems rebuilds.
     */
    private ItemAdapter searchAdapter;

    /**
     * Menu handed to the detail screen for search hits. It is separate from menus index 0 and
     * holds only the current results, which filterItems refills.
     */
    private str_hisn_menu fullBookMenu = null;
    private List<str_hisn_item> filteredItems;

    public HisnAlMuslimFragment() {
    }

    /**
     * With preview true the fragment adds no options menu, so there is no search, favorite or
     * share action.
     */
    public static HisnAlMuslimFragment newInstance(boolean preview) {
        Bundle args = new Bundle();
        args.putBoolean("preview", preview);
        HisnAlMuslimFragment fragment = new HisnAlMuslimFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The query goes to preferences, so onCreateView reads it back even when the fragment is
        // rebuilt without this bundle.
        new AppPreferences(getContext()).setHisnTabSearch(searchQuery);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hisn_al_muslim, null);

        if (!getArguments().getBoolean("preview", false)) {
            setHasOptionsMenu(true);
        }

        // Restored before the options menu is built; onCreateOptionsMenu reopens the search view
        // when this is non-empty.
        searchQuery = new AppPreferences(getContext()).getHisnTabSearch();

        recyclerView = (RecyclerView) view.findViewById(R.id.HISN_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Starts with an empty item list; search matches are added to it in filterItems.
        fullBookMenu = new str_hisn_menu(0, getString(R.string.hisn_full_book), getString(R.string.hisn_full_book_en), getString(R.string.hisn_full_book_ar), new ArrayList<str_hisn_item>());

        filteredItems = new ArrayList<>();

        searchAdapter = new ItemAdapter(getActivity(), filteredItems, true, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // Results always open against fullBookMenu, whose items at that moment are exactly
                // the current hits.
                getActivity().getSupportFragmentManager().beginTransaction()
                             .setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom)
                             .replace(R.id.MAIN_FRAGMENT, FragmentHisnDetail.newInstance(getContext(), fullBookMenu, (str_hisn_item) object), "f_hisn_detail")
                             .addToBackStack("f_hisn_detail")
                             .commit();
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);

            }
        });

        // A menu's position in this list must equal the parent id given to its items, because the
        // category click handler looks menus up with getParentId(). The first twelve use ids 0 to
        // 11 in the same order as their positions.
        final List<str_hisn_menu> menus = new ArrayList<>();
        menus.add(new str_hisn_menu(0, getString(R.string.hisn_full_book), getString(R.string.hisn_full_book_en), getString(R.string.hisn_full_book_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(1, getString(R.string.hisn_home_family), getString(R.string.hisn_home_family_en), getString(R.string.hisn_home_family_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(2, getString(R.string.hisn_morning_evening), getString(R.string.hisn_morning_evening_en), getString(R.string.hisn_morning_evening_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(3, getString(R.string.hisn_prayer), getString(R.string.hisn_prayer_en), getString(R.string.hisn_prayer_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(4, getString(R.string.hisn_joy_distress), getString(R.string.hisn_joy_distress_en), getString(R.string.hisn_joy_distress_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(5, getString(R.string.hisn_sickness_death), getString(R.string.hisn_sickness_death_en), getString(R.string.hisn_sickness_death_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(6, getString(R.string.hisn_nature), getString(R.string.hisn_nature_en), getString(R.string.hisn_nature_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(7, getString(R.string.hisn_food_drink), getString(R.string.hisn_food_drink_en), getString(R.string.hisn_food_drink_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(8, getString(R.string.hisn_good_etiquette), getString(R.string.hisn_good_etiquette_en), getString(R.string.hisn_good_etiquette_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(9, getString(R.string.hisn_hajj_umrah), getString(R.string.hisn_hajj_umrah_en), getString(R.string.hisn_hajj_umrah_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(10, getString(R.string.hisn_praising_allah), getString(R.string.hisn_praising_allah_en), getString(R.string.hisn_praising_allah_ar), new ArrayList<str_hisn_item>()));
        menus.add(new str_hisn_menu(11, getString(R.string.hisn_travel), getString(R.string.hisn_travel_en), getString(R.string.hisn_travel_ar), new ArrayList<str_hisn_item>()));

        // Any exception while reading or casting the asset is printed and parsing stops; the menus
        // and items built up to that point are still shown.
        try {

            int objectNumber;
            String titleAr;
            String titleEn;
            String titleFr;
            String titleDe;
            String titleNl;
            String descriptionAr;
            String descriptionEn;
            String descriptionFr;
            String descriptionDe;
            String descriptionNl;
            String descriptionPh;
            String category;

            // The asset root is a dictionary whose "Objects" key holds an array of entry
            // dictionaries, and each entry has its own "Objects" array of description
            // dictionaries.
            HashMap root = (HashMap) new PListParser(getResources().getAssets().open("plist/hisn.xml")).root;
            root.keySet();

            HashMap elements;
            HashMap objElements;

            for (int index = 0; index < ((ArrayList) root.get("Objects")).size(); index++) {

                elements = (HashMap) ((ArrayList) root.get("Objects")).get(index);

                // Cast straight from the parsed value, so a missing or non-integer Number ends the
                // whole loop through the catch below.
                objectNumber = (int) elements.get("Number");
                titleAr = (String) elements.get("TitleAr");
                titleEn = (String) elements.get("TitleEn");
                titleFr = (String) elements.get("TitleFr");
                titleDe = (String) elements.get("TitleDe");
                titleNl = (String) elements.get("TitleNl");
                category = (String) elements.get("Category");

                ArrayList array = (ArrayList) elements.get("Objects");
                List<str_hisn_description> descriptions = new ArrayList<>();

                // Each description dictionary becomes one str_hisn_description holding six
                // language strings, kept in file order.
                for (int indexEntry = 0; indexEntry < array.size(); indexEntry++) {

                    objElements = (HashMap) array.get(indexEntry);

                    descriptionAr = (String) objElements.get("DescriptionAr");
                    descriptionEn = (String) objElements.get("DescriptionEn");
                    descriptionFr = (String) objElements.get("DescriptionFr");
                    descriptionDe = (String) objElements.get("DescriptionDe");
                    descriptionNl = (String) objElements.get("DescriptionNl");
                    descriptionPh = (String) objElements.get("DescriptionPh");

                    descriptions.add(new str_hisn_description(descriptionAr, descriptionEn, descriptionFr, descriptionDe, descriptionNl, descriptionPh));
                }

                // Every entry goes into menu 0, whether or not it has a category.
                str_hisn_item item = new str_hisn_item(objectNumber, category, titleEn, titleAr, titleFr, titleDe, titleNl, descriptions, "hisn_", 0, true);
                menus.get(0).getItems().add(item);

                if (category != null) {

                    // A second object is built so that setParentId below changes only the copy
                    // placed in a category menu, not the one in menu 0; both copies share the same
                    // descriptions list.
                    item = new str_hisn_item(objectNumber, category, titleEn, titleAr, titleFr, titleDe, titleNl, descriptions, "hisn_", 0, true);

                    // Trimmed so that whitespace around the category in the asset does not prevent
                    // a match.
                    category = category.trim();

                    boolean noMenuMatched = true;

                    // Stops at the first menu whose getCategoryEn() equals the category, ignoring
                    // case. For example, an entry that matches the menu at index 3 gets parent id
                    // 3 and joins that menu's items.
                    for (int inx = 0; noMenuMatched && inx < menus.size(); inx++) {
                        if (menus.get(inx).getCategoryEn().equalsIgnoreCase(category)) {
                            item.setParentId(inx);
                            menus.get(inx).getItems().add(item);
                            noMenuMatched = false;
                        }
                    }

                    // No matching category: append a new menu for it
                    if (noMenuMatched) {
                        // The item's parent id and the new menu's id are both menus.size() before
                        // the add, which is the index the menu is about to occupy. With only the
                        // twelve built-in menus, the first unrecognised category becomes menu 12.
                        // Both name arguments are the category text, and the Arabic one is left
                        // empty.
                        List<str_hisn_item> list = new ArrayList<>();
                        item.setParentId(menus.size());
                        list.add(item);
                        menus.add(new str_hisn_menu(menus.size(), category, category, "", list));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the soft keyboard first so it does not stay open over the detail screen, then
        // opens the item against the menu found at its parent id.
        menuAdapter = new HisnExpandableAdapter(getActivity(), menus, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                AlarmScheduler.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().beginTransaction()
                             .setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom)
                             .replace(R.id.MAIN_FRAGMENT, FragmentHisnDetail.newInstance(getContext(), menus.get(((str_hisn_item) object).getParentId()), (str_hisn_item) object), "f_hisn_detail")
                             .addToBackStack("f_hisn_detail")
                             .commit();

                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
            }
        });
        // The category list is the initial adapter; filterItems switches to searchAdapter once the
        // query is non-empty.
        recyclerView.setAdapter(menuAdapter);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A keyboard opened by the search view would otherwise stay visible after this view is
        // gone.
        AlarmScheduler.hideKeyboard(getActivity());
    }

    /**
     * Called on every query change. An empty query only restores the category adapter and leaves
     * the previous results in filteredItems. Otherwise both result lists are cleared and rebuilt
     * by parsing the asset again, in the same way as onCreateView.
     */
    private void filterItems() {
        if (searchQuery.length() == 0) {
            recyclerView.setAdapter(menuAdapter);

        } else {
            recyclerView.setAdapter(searchAdapter);

            filteredItems.clear();
            fullBookMenu.getItems().clear();

            try {

                int objectNumber;
                String titleAr;
                String titleEn;
                String titleFr;
                String titleDe;
                String titleNl;
                String descriptionAr = null;
                String descriptionEn = null;
                String descriptionFr = null;
                String descriptionDe = null;
                String descriptionNl = null;
                String descriptionPh = null;
                String category;

                HashMap root = (HashMap) new PListParser(getResources().getAssets().open("plist/hisn.xml")).root;
                root.keySet();

                HashMap elements;
                HashMap objElements;
                for (int index = 0; index < ((ArrayList) root.get("Objects")).size(); index++) {

                    elements = (HashMap) ((ArrayList) root.get("Objects")).get(index);

                    objectNumber = (int) elements.get("Number");
                    titleAr = (String) elements.get("TitleAr");
                    titleEn = (String) elements.get("TitleEn");
                    titleFr = (String) elements.get("TitleFr");
                    titleDe = (String) elements.get("TitleDe");
                    titleNl = (String) elements.get("TitleNl");
                    category = (String) elements.get("Category");

                    ArrayList array = (ArrayList) elements.get("Objects");
                    List<str_hisn_description> descriptions = new ArrayList<>();

                    for (int indexEntry = 0; indexEntry < array.size(); indexEntry++) {

                        objElements = (HashMap) array.get(indexEntry);

                        descriptionAr = (String) objElements.get("DescriptionAr");
                        descriptionEn = (String) objElements.get("DescriptionEn");
                        descriptionFr = (String) objElements.get("DescriptionFr");
                        descriptionDe = (String) objElements.get("DescriptionDe");
                        descriptionNl = (String) objElements.get("DescriptionNl");
                        descriptionPh = (String) objElements.get("DescriptionPh");

                        descriptions.add(new str_hisn_description(descriptionAr, descriptionEn, descriptionFr, descriptionDe, descriptionNl, descriptionPh));
                    }

                    str_hisn_item item = new str_hisn_item(objectNumber, category, titleEn, titleAr, titleFr, titleDe, titleNl, descriptions, "hisn_", 0, true);

                    boolean descriptionMatches = false;

                    // An entry matches if any description's Arabic, French or English text
                    // contains the query, with both sides lower-cased. One hit is enough, so the
                    // loop breaks.
                    for (int inx = 0; inx < descriptions.size(); inx++) {
                        if (descriptions.get(inx).getDescriptionAr().toLowerCase().contains(searchQuery.toLowerCase())
                                || descriptions.get(inx).getDescriptionFr().toLowerCase().contains(searchQuery.toLowerCase())
                                || descriptions.get(inx).getDescriptionEn().toLowerCase().contains(searchQuery.toLowerCase())) {
                            descriptionMatches = true;
                            break;
                        }
                    }

                    // The number test is a substring test on its decimal form, so the query "12"
                    // matches entries 12, 112 and 120. Titles are checked in English, Arabic and
                    // French without regard to case.
                    if (searchQuery.length() == 0
                            || String.valueOf(objectNumber).contains(searchQuery)
                            || titleEn.toLowerCase().contains(searchQuery.toLowerCase())
                            || titleAr.toLowerCase().contains(searchQuery.toLowerCase())
                            || titleFr.toLowerCase().contains(searchQuery.toLowerCase())
                            || descriptionMatches) {
                        // The same item goes into both lists, which keeps fullBookMenu's items in
                        // step with the displayed results for the click handler.
                        filteredItems.add(item);
                        fullBookMenu.getItems().add(item);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the try, so a parse failure still hands over whatever matched before it.
            searchAdapter.setItems(filteredItems);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes items already in the menu before this fragment inflates its own, so in preview
        // mode the menu stays empty.
        menu.clear();

        if (!getArguments().getBoolean("preview", false)) {
            inflater.inflate(R.menu.menu_hisn_al_muslim, menu);

            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            MenuItem menuItem = menu.findItem(R.id.ACTION_SEARCH);

            SearchView searchView = (SearchView) menuItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning true marks the submit as handled, so the search view does not
                    // launch a search of its own; results already update on each keystroke.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // The trimmed text is what gets saved and matched, so a query of only spaces
                    // behaves like an empty one and shows the categories.
                    searchQuery = s.trim();
                    filterItems();
                    // Returning false lets the search view carry out its default handling, such as
                    // showing suggestions.
                    return false;
                }
            });
            // A saved query reopens the search field with its text. Setting the text fires
            // onQueryTextChange, which runs filterItems again.
            if (searchQuery.length() != 0) {
                searchView.setIconified(false);
                searchView.setQuery(searchQuery, false);
            }

            MenuItem favoriteMenuItem = menu.findItem(R.id.ACTION_FAVORITE);
            MenuItem shareMenuItem = menu.findItem(R.id.ACTION_SHARE);

            favoriteMenuItem.getIcon().setAlpha(180);
            shareMenuItem.getIcon().setAlpha(180);

            // The icons are tinted with the theme's toolbar title colour, and yellow is used if
            // the theme does not define it.
            int[] attrs = new int[]{R.attr.toolbar_title_color};
            TypedArray ta = getActivity().getTheme().obtainStyledAttributes(attrs);
            int textColor = ta.getColor(0, Color.YELLOW);
            // Recycling returns the TypedArray for reuse, so it must come after the colour is
            // read.
            ta.recycle();

            favoriteMenuItem.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_star_white_24dp), textColor));
            shareMenuItem.setIcon(AlarmScheduler.tintDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_share_white_24dp), textColor));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the favorite action is handled here; every item, including that one, still goes on
        // to super.
        switch (item.getItemId()) {

            case R.id.ACTION_FAVORITE:
                AlarmScheduler.hideKeyboard(getActivity());
                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
                // The menu icon becomes an arrow because a back-stack entry is being added.
                getActivity().getSupportFragmentManager().beginTransaction()
                             .setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom)
                             .replace(R.id.MAIN_FRAGMENT, FavoriteFragment.newInstance(true), "f_favorite")
                             .addToBackStack("f_favorite")
                             .commit();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
