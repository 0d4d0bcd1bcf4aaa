/*
 * Lists the saved favorites of one of two collections, chosen by the "isHisn" argument. It parses
 * either every entry of the hisn plist or the first 40 of the rabbana plist into items. Only items
 * whose raw key AppPreferences marks as favorite are kept, and they are shown in a RecyclerView
 * through ItemAdapter. Tapping an item pushes FragmentHisnDetail onto the back stack with a
 * favorites menu wrapper, and switches MainActivity's material menu icon to an arrow.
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

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.adapter.ItemAdapter;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_hisn_description;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.struct.str_hisn_menu;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.PListParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteFragment extends Fragment {

    public FavoriteFragment() {

    }

    /**
     * onCreateView reads "isHisn" from getArguments(), so the fragment must be created here; a
     * bare constructor leaves the arguments null.
     */
    public static FavoriteFragment newInstance(boolean isHisn) {
        Bundle args = new Bundle();
        args.putBoolean("isHisn", isHisn);
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, null);

        getActivity().setTitle(getString(R.string.favorite_title));
        // Needed so onCreateOptionsMenu below is called and can empty the menu.
        setHasOptionsMenu(true);

        // True selects the hisn collection; false selects rabbana. The same flag picks the
        // subtitle and is passed to ItemAdapter.
        boolean isHisn = getArguments().getBoolean("isHisn");

        ((MainActivity) getActivity()).getSupportActionBar().setSubtitle(isHisn ? getString(R.string.main_tab_hisn_al_muslim) : getString(R.string.main_tab_rabbana));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.FAVORITE_RECYCLER);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        List<str_hisn_item> list = new ArrayList<>();

        if (isHisn) {
            try {
                InputStream inputStream = getResources().getAssets().open("plist/hisn.xml");
                PListParser parser = new PListParser(inputStream);
                HashMap<String, ArrayList<HashMap<String, Object>>> rootNode = (HashMap<String, ArrayList<HashMap<String, Object>>>) parser.root;
                rootNode.keySet();

                // Unlike the rabbana branch, this loop covers every entry in "Objects".
                for (int x = 0; x < rootNode.get("Objects").size(); x++) {

                    HashMap<String, Object> entry = rootNode.get("Objects").get(x);

                    int number = (Integer) entry.get("Number");

                    String titleAr = (String) entry.get("TitleAr");
                    String titleEn = (String) entry.get("TitleEn");
                    String titleFr = (String) entry.get("TitleFr");
                    String titleDe = (String) entry.get("TitleDe");
                    String titleNl = (String) entry.get("TitleNl");
                    // Hisn entries carry their own category, while rabbana items get the tab name
                    // as their category.
                    String category = (String) entry.get("Category");
                    ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) entry.get("Objects");

                    List<str_hisn_description> descList = new ArrayList<>();

                    for (int y = 0; y < array.size(); y++) {
                        HashMap<String, Object> descriptionEntry = array.get(y);

                        String descriptionAr = (String) descriptionEntry.get("DescriptionAr");
                        String descriptionEn = (String) descriptionEntry.get("DescriptionEn");
                        String descriptionFr = (String) descriptionEntry.get("DescriptionFr");
                        String descriptionDe = (String) descriptionEntry.get("DescriptionDe");
                        String descriptionNl = (String) descriptionEntry.get("DescriptionNl");
                        String descriptionPh = (String) descriptionEntry.get("DescriptionPh");

                        descList.add(new str_hisn_description(
                                descriptionAr,
                                descriptionEn,
                                descriptionFr,
                                descriptionDe,
                                descriptionNl,
                                descriptionPh
                        ));
                    }

                    // Built with the "hisn_" prefix; the favorite check below uses item.getRaw(),
                    // so the key is read from the item rather than rebuilt here.
                    str_hisn_item item = new str_hisn_item(
                            number,
                            category,
                            titleEn, titleAr, titleFr,
                            titleDe,
                            titleNl,
                            descList,
                            "hisn_",
                            0,
                            true
                    );

                    // A new AppPreferences is made for each item. Matching items are added in
                    // plist order, so the list keeps the asset's order.
                    if (new AppPreferences(getContext()).isSongFave(item.getRaw())) {
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                // Items added before a failure stay in the list, so a bad entry partway through
                // still shows the favorites found before it.
                e.printStackTrace();
            }
        } else {
            try {
                InputStream inputStream = getResources().getAssets().open("plist/rabbana.xml");
                PListParser parser = new PListParser(inputStream);
                HashMap<String, ArrayList<HashMap<String, Object>>> rootNode = (HashMap<String, ArrayList<HashMap<String, Object>>>) parser.root;
                rootNode.keySet();

                // Reads a fixed 40 entries; too few entries make get throw, which is caught below
                // with the items found so far kept.
                for (int x = 0; x < 40; x++) {

                    HashMap<String, Object> entry = rootNode.get("Objects").get(x);

                    int number = (Integer) entry.get("Number");

                    String titleAr = (String) entry.get("TitleAr");
                    String titleEn = (String) entry.get("TitleEn");
                    String titleFr = (String) entry.get("TitleFr");
                    String titleDe = (String) entry.get("TitleDe");
                    String titleNl = (String) entry.get("TitleNl");
                    ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) entry.get("Objects");

                    List<str_hisn_description> descList = new ArrayList<>();

                    for (int y = 0; y < array.size(); y++) {
                        HashMap<String, Object> descriptionEntry = array.get(y);

                        String descriptionAr = (String) descriptionEntry.get("DescriptionAr");
                        String descriptionEn = (String) descriptionEntry.get("DescriptionEn");
                        String descriptionFr = (String) descriptionEntry.get("DescriptionFr");
                        String descriptionDe = (String) descriptionEntry.get("DescriptionDe");
                        String descriptionNl = (String) descriptionEntry.get("DescriptionNl");
                        String descriptionPh = (String) descriptionEntry.get("DescriptionPh");

                        descList.add(new str_hisn_description(
                                descriptionAr,
                                descriptionEn,
                                descriptionFr,
                                descriptionDe,
                                descriptionNl,
                                descriptionPh
                        ));
                    }

                    str_hisn_item item = new str_hisn_item(
                            number,
                            getString(R.string.main_tab_rabbana),
                            titleEn, titleAr,
                            titleFr,
                            titleDe,
                            titleNl,
                            descList,
                            "rabbana_",
                            0,
                            false
                    );
                    // Same favorite check as the hisn branch, keyed by the item's raw value.
                    if (new AppPreferences(getContext()).isSongFave(item.getRaw())) {
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Wraps the filtered list as a menu with id 0 and the favorites title; it is final so the
        // click listener can pass it to the detail screen.
        final str_hisn_menu menu = new str_hisn_menu(0, getString(R.string.favorite_title), list);

        recyclerView.setAdapter(new ItemAdapter(getActivity(), list, isHisn, new OnItemClickListener() {

            @Override
            public void onItemClick(Object object) {
                // Replaces the main container with the detail fragment under the tag
                // "f_hisn_detail" and adds it to the back stack, so Back returns to this list. The
                // four animations cover enter, exit, pop-enter and pop-exit.
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom)
                        .replace(R.id.MAIN_FRAGMENT, FragmentHisnDetail.newInstance(getContext(), menu, (str_hisn_item) object), "f_hisn_detail")
                        .addToBackStack("f_hisn_detail")
                        .commit();

                ((MainActivity) getActivity()).getMaterialMenu().setIconState(MaterialMenuDrawable.IconState.ARROW);
            }
        }));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes every item the activity or earlier fragments added, leaving this screen with an
        // empty options menu.
        menu.clear();
    }
}
