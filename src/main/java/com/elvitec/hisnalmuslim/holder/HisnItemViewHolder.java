/*
 * Child row of an expandable list that shows an item title in the chosen language and, for every
 * language except Arabic, the Arabic title beneath it. The constructor finds the views and applies
 * the shared typeface once; bind runs for each row to set the text, background, click handler and
 * divider.
 */
package com.elvitec.hisnalmuslim.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.util.AppPreferences;

public class HisnItemViewHolder extends ChildViewHolder {

    private LinearLayout contentLayout;
    private FrameLayout dividerView;
    private LinearLayout itemLayout;
    private TextView numberView;
    private TextView titleArView;
    private TextView titleEnView;

    public HisnItemViewHolder(View view, Typeface typeface) {
        super(view);

        contentLayout = (LinearLayout) view.findViewById(R.id.ITEM_CONTENT);
        dividerView = (FrameLayout) view.findViewById(R.id.ITEM_DIVIDER);
        itemLayout = (LinearLayout) view.findViewById(R.id.ITEM_LAYOUT);
        numberView = (TextView) view.findViewById(R.id.ITEM_NOM);
        titleArView = (TextView) view.findViewById(R.id.ITEM_TITLE_AR);
        titleEnView = (TextView) view.findViewById(R.id.ITEM_TITLE_EN);

        numberView.setTypeface(typeface);
        titleArView.setTypeface(typeface);
        titleEnView.setTypeface(typeface);

        // The number view is hidden here, and bind never shows it again.
        numberView.setVisibility(View.GONE);
    }

    public void bind(final str_hisn_item hisnItem, int backgroundColor, boolean isLast, final OnItemClickListener listener) {

        AppPreferences appPreferences = new AppPreferences(titleEnView.getContext());

        // getLanguage() values 0 to 4 each select a title; any other value leaves the texts from a
        // recycled row unchanged.
        switch (appPreferences.getLanguage()) {

            case 0: // English

                // The cleanup removes the string for number minus one wherever it appears, then "
                // - ", ".1", ".2" and ".3". For example, number 5 with title "4.1 - Morning" goes
                // to ".1 - Morning", then ".1Morning", then "Morning". Every "4" in the text is
                // removed, not just a leading one.
                titleEnView.setText(hisnItem.getTitleEn().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                        .replace(".1", "").replace(".2", "").replace(".3", ""));

                titleArView.setVisibility(View.VISIBLE);
                titleArView.setText(hisnItem.getTitleAr().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                        .replace(".1", "").replace(".2", "").replace(".3", ""));

                break;

            case 1: // French

                titleEnView.setText(hisnItem.getTitleFr().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                        .replace(".1", "").replace(".2", "").replace(".3", ""));

                titleArView.setVisibility(View.VISIBLE);
                titleArView.setText(hisnItem.getTitleAr().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                        .replace(".1", "").replace(".2", "").replace(".3", ""));

                break;

            case 2: // Arabic

                // The Arabic case also strips "- " and any remaining "-", so all hyphens go; the
                // second view is hidden because it would repeat the same title.
                titleEnView.setText(hisnItem.getTitleAr().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                        .replace("- ", "").replace("-", "").replace(".1", "").replace(".2", "").replace(".3", ""));

                titleArView.setVisibility(View.GONE);
                break;

            case 3: // German

                titleEnView.setText(hisnItem.getTitleDe().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                        .replace(".1", "").replace(".2", "").replace(".3", ""));

                titleArView.setVisibility(View.VISIBLE);
                titleArView.setText(hisnItem.getTitleAr().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                        .replace(".1", "").replace(".2", "").replace(".3", ""));

                break;

            case 4: // Dutch

                // The Dutch title may be null, and the English title is used in that case.
                if (hisnItem.getTitleNl() != null) {
                    titleEnView.setText(hisnItem.getTitleNl().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                            .replace(".1", "").replace(".2", "").replace(".3", ""));

                } else {

                    titleEnView.setText(hisnItem.getTitleEn().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                            .replace(".1", "").replace(".2", "").replace(".3", ""));
                }

                titleArView.setVisibility(View.VISIBLE);
                titleArView.setText(hisnItem.getTitleAr().replace(String.valueOf(hisnItem.getNumber() - 1), "").replace(" - ", "")
                        .replace(".1", "").replace(".2", "").replace(".3", ""));

                break;
        }

        contentLayout.setBackgroundColor(backgroundColor);
        // Each bind replaces the click listener, so a recycled row reports the item it currently
        // shows.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(hisnItem);
            }
        });

        // The last row of a group has no divider; both branches are needed because row views are
        // reused.
        if (isLast) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
