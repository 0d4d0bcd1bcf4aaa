/*
 * Lists the description texts of one entry, each in the language chosen in app preferences, with
 * an optional italic phonetic part and a text size taken from preferences. One AppPreferences
 * instance is read on every bind, so a changed preference shows up the next time rows are bound.
 * setItems swaps the list and redraws every row. Holders share the font loaded in the constructor
 * and hide their divider on the last row.
 */
package com.elvitec.hisnalmuslim.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_hisn_description;
import com.elvitec.hisnalmuslim.util.AppPreferences;

import java.util.List;

public class DescriptionAdapter extends RecyclerView.Adapter {

    private AppPreferences      settings;
    private Typeface            typeface;
    private Context             context;
    /**
     * Replaced as a whole by setItems; getItemCount treats null as an empty list.
     */
    private List<str_hisn_description> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDescription((DescriptionHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDescriptionHolder(parent, viewType);
    }

    public static class DescriptionHolder extends RecyclerView.ViewHolder {

        private TextView arabicTitle;
        private TextView englishTitle;
        private LinearLayout layout;
        private FrameLayout divider;

        public DescriptionHolder(View itemView, Typeface typeface) {
            super(itemView);

            divider = (FrameLayout) itemView.findViewById(R.id.ITEM_DIVIDER);
            layout = (LinearLayout) itemView.findViewById(R.id.ITEM_LAYOUT);
            arabicTitle = (TextView) itemView.findViewById(R.id.ITEM_TITLE_AR);
            englishTitle = (TextView) itemView.findViewById(R.id.ITEM_TITLE_EN);

            arabicTitle.setTypeface(typeface);
            englishTitle.setTypeface(typeface);

            // The Arabic view stays hidden, and every language, Arabic included, is written into
            // englishTitle.
            arabicTitle.setVisibility(View.GONE);
        }

        public void bind(str_hisn_description description, boolean lastItem, AppPreferences settings) {

            // Language codes 0 to 4 pick the text from getDescriptionEn, Fr, Ar, De and Nl, in
            // that order.
            switch (settings.getLanguage()) {
                case 0:
                    englishTitle.setText(description.getDescriptionEn());
                    break;
                case 1:
                    englishTitle.setText(description.getDescriptionFr());
                    break;
                case 2:
                    englishTitle.setText(description.getDescriptionAr());
                    break;
                case 3:
                    englishTitle.setText(description.getDescriptionDe());
                    break;
                case 4:
                    englishTitle.setText(description.getDescriptionNl());
                    break;
            }

            // Append the phonetic text in italics
            if (settings.isTransliterationPhonetic() && description.getDescriptionPh() != null && description.getDescriptionPh().length() != 0) {
                // This step has to run after the language switch, because setText there would wipe
                // out anything appended earlier. The span covers the whole string, including the
                // two leading newlines that leave a blank line between the text and the phonetic
                // part.
                String txt = "\n\n" + description.getDescriptionPh();
                SpannableString spannableString = new SpannableString(txt);
                StyleSpan italic = new StyleSpan(Typeface.ITALIC);
                spannableString.setSpan(italic, 0, spannableString.length(), 0);

                englishTitle.append(spannableString);
            }

            // Size codes 0 to 3 map to 14, 16, 18 and 22 dip; for example, code 2 gives 18 dip.
            switch (settings.getPlayTextSize()) {
                case 0:
                    englishTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    break;
                case 1:
                    englishTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    break;
                case 2:
                    englishTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    break;
                case 3:
                    englishTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    break;
            }

            // lastItem is true only for the final position, as bindDescription works it out.
            if (lastItem) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setItems(@NonNull List<str_hisn_description> items) {
        this.items = items;
        // notifyDataSetChanged redraws every row, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    public DescriptionAdapter(Activity activity, @NonNull List<str_hisn_description> items) {
        this.context = activity;
        this.items = items;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Thin.otf");
        this.settings = new AppPreferences(activity);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bindDescription(DescriptionHolder holder, int position){
        // position >= count - 1 marks the final row; with 3 items, only position 2 hides its
        // divider.
        holder.bind(items.get(position), position >= getItemCount()-1, settings);
    }

    public DescriptionHolder createDescriptionHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_description_item, parent, false);
        return new DescriptionHolder(view, typeface);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
