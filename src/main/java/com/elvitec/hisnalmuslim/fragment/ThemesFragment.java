/*
 * Shows the theme picker screen: it inflates a layout with five theme images, a blocking overlay
 * and a preview area, and nests a preview fragment in that area. Each image saves its theme index
 * (0 to 4) through AppPreferences, tells the host MainActivity, starts a new MainActivity with the
 * "p_theme" extra and finishes the current one. The host activity must be a MainActivity, because
 * every click handler casts getActivity() to it. The options menu is cleared so that no toolbar
 * items show while this screen is up.
 */
package com.elvitec.hisnalmuslim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.util.AppPreferences;

public class ThemesFragment extends Fragment {

    /**
     * Builds the fragment with an empty arguments Bundle; the shown code never reads these
     * arguments back.
     */
    public static ThemesFragment newInstance() {
        Bundle args    = new Bundle();
        ThemesFragment f = new ThemesFragment();
        f.setArguments(args);
        return f;
    }

    @Override @Nullable
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the root is not attached here; the fragment manager
        // attaches the returned view to the container.
        View        root    = inflater.inflate(R.layout.fragment_themes, null);

        getActivity().setTitle(getString(R.string.menu_themes));
        // Needed so that onCreateOptionsMenu below is called for this fragment and can empty the
        // menu.
        setHasOptionsMenu(true);

        final ImageView theme1 = (ImageView) root.findViewById(R.id.THEME_1);
        final ImageView theme2 = (ImageView) root.findViewById(R.id.THEME_2);
        final ImageView theme3 = (ImageView) root.findViewById(R.id.THEME_3);
        final ImageView theme4 = (ImageView) root.findViewById(R.id.THEME_4);
        final ImageView theme5 = (ImageView) root.findViewById(R.id.THEME_5);
        View            theme_block = root.findViewById(R.id.THEME_BLOCK);

        // Nests the preview fragment inside the THEME_PREVIEW container via this fragment's child
        // fragment manager, so it goes with this screen; the "f_themes_preview" tag finds it there.
        getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom,
                                                R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom)
                            .replace(R.id.THEME_PREVIEW, ThemePreviewFragment.newInstance(true), "f_themes_preview")
                        .commit();

        // Each listener writes the index to preferences before the new MainActivity is started and
        // the current one finished, so the recreated activity is started after the choice is
        // stored; the cast throws ClassCastException if the host is not a MainActivity.
        theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppPreferences(getContext()).setTheme(0);
                ((MainActivity) getActivity()).onThemeChanged ();
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("p_theme", true));
                getActivity().finish();
            }
        });
        // Same flow as the first image, storing index 1.
        theme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppPreferences(getContext()).setTheme(1);
                ((MainActivity) getActivity()).onThemeChanged ();
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("p_theme", true));
                getActivity().finish();
            }
        });
        theme3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppPreferences(getContext()).setTheme(2);
                ((MainActivity) getActivity()).onThemeChanged ();
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("p_theme", true));
                getActivity().finish();
            }
        });
        theme4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppPreferences(getContext()).setTheme(3);
                ((MainActivity) getActivity()).onThemeChanged ();
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("p_theme", true));
                getActivity().finish();
            }
        });
        // Same flow, storing index 4, the last of the five theme images.
        theme5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppPreferences(getContext()).setTheme(4);
                ((MainActivity) getActivity()).onThemeChanged ();
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("p_theme", true));
                getActivity().finish();
            }
        });

        // Swallows clicks so they don't reach the views underneath
        theme_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return root;
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears everything the activity or other fragments added, after the super call, so this
        // screen shows an empty options menu.
        menu.clear();
    }
}
