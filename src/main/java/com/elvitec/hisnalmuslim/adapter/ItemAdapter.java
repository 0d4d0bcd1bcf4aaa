/*
 * Shows a flat list of items, each with a title in the language set in app preferences and, for
 * most languages, an Arabic title line. Each row has a background colour taken by position from a
 * theme colour array, and a tap hands the item to the listener. bindItem works out the colour and
 * whether the row is last. The holder's bind reads preferences and strips numbering from the
 * titles. The font and theme values are read once in the constructor, and setItems swaps the list
 * and redraws everything.
 */
package com.elvitec.hisnalmuslim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.util.AppPreferences;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {

    private Typeface typeface;
    private Context context;
    private boolean isHisn;
    private List<str_hisn_item> items;
    private OnItemClickListener listener;
    /**
     * Colour strings from the theme's gradient_shape attribute, or null, in which case
     * fallbackColor is used for every row.
     */
    private CharSequence[] gradientShapes;
    private int fallbackColor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private TextView number;
        private TextView arabicTitle;
        private TextView englishTitle;
        private LinearLayout content;
        private FrameLayout divider;

        public ItemHolder(View itemView, Typeface typeface) {
            super(itemView);

            content = (LinearLayout) itemView.findViewById(R.id.ITEM_CONTENT);
            divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
            layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            number = (TextView) itemView.findViewById(R.id.ITEM_NOM);
            arabicTitle = (TextView) itemView.findViewById(R.id.ITEM_TITLE_AR);
            englishTitle = (TextView) itemView.findViewById(R.id.ITEM_TITLE_EN);

            number.setTypeface(typeface);
            arabicTitle.setTypeface(typeface);
            englishTitle.setTypeface(typeface);

            // The number view is hidden when the holder is built, and bind never sets it again.
            number.setVisibility(View.GONE);
        }

        public void bind(final str_hisn_item item, boolean lastItem, boolean isHisn, int color, final OnItemClickListener listener) {
            // Preferences are read through the view's context on every bind, so a language change
            // shows up on the next rebind.
            AppPreferences settings = new AppPreferences(content.getContext());

            // Titles are shown without their numbering
            switch (settings.getLanguage()) {
                case 0:
                    // Each replace removes every match: the number one below getNumber, the
                    // separator, and the suffixes .1 to .3. For number 13 and the title "12 -
                    // Morning", removing "12" leaves " - Morning", and removing " - " then gives
                    // "Morning".
                    englishTitle.setText(item.getTitleEn()
                            .replace(String.valueOf(item.getNumber() - 1), "")
                            .replace(" - ", "")
                            .replace(".1", "")
                            .replace(".2", "")
                            .replace(".3", "")
                    );
                    arabicTitle.setText(item.getTitleAr()
                            .replace(String.valueOf(item.getNumber() - 1), "")
                            .replace(" - ", "")
                            .replace(".1", "")
                            .replace(".2", "")
                            .replace(".3", "")
                    );
                    arabicTitle.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    englishTitle.setText(item.getTitleFr()
                            .replace(String.valueOf(item.getNumber() - 1), "")
                            .replace(" - ", "")
                            .replace(".1", "")
                            .replace(".2", "")
                            .replace(".3", "")
                    );
                    arabicTitle.setText(item.getTitleAr()
                            .replace(String.valueOf(item.getNumber() - 1), "")
                            .replace(" - ", "")
                            .replace(".1", "")
                            .replace(".2", "")
                            .replace(".3", "")
                    );
                    arabicTitle.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // With code 2 the Arabic title fills the main view and the second line is
                    // hidden; unlike the other cases, "- " and bare hyphens are removed too.
                    englishTitle.setText(item.getTitleAr()
                            .replace(String.valueOf(item.getNumber() - 1), "")
                            .replace(" - ", "")
                            .replace("- ", "")
                            .replace("-", "")
                            .replace(".1", "")
                            .replace(".2", "")
                            .replace(".3", "")
                    );
                    arabicTitle.setVisibility(View.GONE);
                    break;
                case 3:
                    if (item.getTitleDe() != null) {
                        englishTitle.setText(item.getTitleDe()
                                .replace(String.valueOf(item.getNumber() - 1), "")
                                .replace(" - ", "")
                                .replace(".1", "")
                                .replace(".2", "")
                                .replace(".3", "")
                        );
                    } else {
                        // Without a title, show the first words of the description
                        String txt = "";
                        // Takes at most the first seven space-separated words of the first
                        // description and adds "..."; ten words give seven plus "...", and three
                        // words give all three. The description list must not be empty whenever
                        // the title is null.
                        String[] arr = item.getDescription().get(0).getDescriptionDe().split(" ");
                        for (int i = 0; i < 7; i++) {
                            if (i >= arr.length) {
                                continue;
                            }
                            txt += arr[i] + " ";
                        }
                        txt += "...";
                        englishTitle.setText(txt);

                    }
                    arabicTitle.setText(item.getTitleAr()
                            .replace(String.valueOf(item.getNumber() - 1), "")
                            .replace(" - ", "")
                            .replace(".1", "")
                            .replace(".2", "")
                            .replace(".3", "")
                    );
                    arabicTitle.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    if (item.getTitleNl() != null) {
                        englishTitle.setText(item.getTitleNl()
                                .replace(String.valueOf(item.getNumber() - 1), "")
                                .replace(" - ", "")
                                .replace(".1", "")
                                .replace(".2", "")
                                .replace(".3", "")
                        );
                    } else {
                        String txt = "";
                        // Same seven-word fallback as code 3, taken from getDescriptionNl.
                        String[] arr = item.getDescription().get(0).getDescriptionNl().split(" ");
                        for (int i = 0; i < 7; i++) {
                            if (i >= arr.length) {
                                continue;
                            }
                            txt += arr[i] + " ";
                        }
                        txt += "...";
                        englishTitle.setText(txt);

                    }
                    arabicTitle.setText(item.getTitleAr()
                            .replace(String.valueOf(item.getNumber() - 1), "")
                            .replace(" - ", "")
                            .replace(".1", "")
                            .replace(".2", "")
                            .replace(".3", "")
                    );
                    arabicTitle.setVisibility(View.VISIBLE);
                    break;
            }

            // Paints the content area behind the titles with the colour chosen in bindItem.
            content.setBackgroundColor(color);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set, since each tap passes this row's item to it. The
                    // click handler is replaced on every bind, so a recycled row reports the item
                    // it shows now.
                    listener.onItemClick(item);
                }
            });

            if (lastItem) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setItems(@NonNull List<str_hisn_item> items) {
        this.items = items;
        // notifyDataSetChanged redraws every row, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    public ItemAdapter(Activity activity, @NonNull List<str_hisn_item> items, boolean isHisn, OnItemClickListener listener) {
        this.context = activity;
        this.items = items;
        this.isHisn = isHisn;
        this.listener = listener;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Thin.otf");

        // Both theme values are read in one call; the fallback colour, which defaults to yellow,
        // is read only when there is no array.
        TypedArray ta = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.gradient_shape, R.attr.gradient_image});
        gradientShapes = ta.getTextArray(0);

        if (gradientShapes == null) {
            fallbackColor = ta.getColor(1, Color.YELLOW);
        }

        ta.recycle();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bindItem(ItemHolder holder, int position) {
        // The colour index is the row position capped at 39: position 5 uses entry 5, and position
        // 39 and every later one use entry 39. So an array, when present, needs 40 entries, and
        // Color.parseColor throws IllegalArgumentException on an entry it cannot parse. The last
        // row gets lastItem true and hides its divider.
        holder.bind(items.get(position), position >= (getItemCount() - 1), isHisn, (gradientShapes == null ? fallbackColor : Color.parseColor(position > 39 ? gradientShapes[39].toString() : gradientShapes[position].toString())), listener);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_hisn_item, parent, false);
        return new ItemHolder(view, typeface);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
