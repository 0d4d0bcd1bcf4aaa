/*
 * Builds the expandable list of menu groups and their items. Each row is coloured from a theme
 * colour array indexed by the group's id, so a group and its items share one colour. The theme
 * values and the font are read once in the constructor. Holders get these values, and only item
 * rows also get the click listener.
 */
package com.elvitec.hisnalmuslim.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.holder.HisnItemViewHolder;
import com.elvitec.hisnalmuslim.holder.HisnMenuViewHolder;
import com.elvitec.hisnalmuslim.listener.OnItemClickListener;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.struct.str_hisn_menu;

import java.util.List;

/**
 * Expandable list of menu groups and their items; the overridden library callbacks only forward to
 * the named create and bind methods below.
 */
public class HisnExpandableAdapter extends ExpandableRecyclerAdapter {

    private LayoutInflater          inflater;
    private Typeface                typeface;
    private CharSequence[]          gradientShapes;
    private OnItemClickListener     listener;
    private int                     fallbackColor;
    private int                     textColor;

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
        return createGroupViewHolder(parent);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, Object child) {
        // The cast makes Java pick the overload below that takes HisnItemViewHolder, so this call
        // does not recurse into itself.
        onBindChildViewHolder((HisnItemViewHolder) holder, flatPosition, child);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder holder, int flatPosition, ParentListItem group) {
        onBindGroupViewHolder((HisnMenuViewHolder) holder, flatPosition, group);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return createChildViewHolder(parent);
    }

    public HisnExpandableAdapter(Context context, @NonNull List<? extends ParentListItem> items, OnItemClickListener listener) {
        super(items);
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Thin.otf");

        // Reads three theme attributes in one call: the text colour, an optional array of colour
        // strings, and a single colour from the third attribute. That colour is read only when the
        // array is absent, and both colours default to yellow.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_title_color, R.attr.gradient_shape, R.attr.gradient_image});
        textColor = ta.getColor(0, Color.YELLOW);
        gradientShapes = ta.getTextArray(1);
        if (gradientShapes == null) {
            fallbackColor = ta.getColor(2, Color.YELLOW);
        }
        ta.recycle();
    }

    public HisnMenuViewHolder createGroupViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_hisn_menu, parent, false);
        return new HisnMenuViewHolder(view, typeface);
    }

    public HisnItemViewHolder createChildViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_hisn_item, parent, false);
        return new HisnItemViewHolder(view, typeface);
    }

    /**
     * flatPosition >= getItemCount() - 1 is true only for the last row of the flattened list,
     * which also counts expanded item rows.
     */
    public void onBindGroupViewHolder(HisnMenuViewHolder holder, int flatPosition, ParentListItem group) {
        // The index is the id times 3.3333333333333335, truncated: id 5 gives 16, id 11 gives 36,
        // and id 12 gives 40, which becomes 39. So an array, when present, needs at least 40
        // entries, and Color.parseColor throws IllegalArgumentException on an entry it cannot
        // parse.
        str_hisn_menu menu = (str_hisn_menu) group;

        // Gradient color picked from the id, capped at index 39
        holder.bind(
                menu,
                textColor,
                (gradientShapes == null ? fallbackColor : Color.parseColor(gradientShapes[(int) (menu.getId() * 3.3333333333333335) > 39 ? 39 : (int) (menu.getId() * 3.3333333333333335)].toString())),
                flatPosition >= getItemCount() - 1
        );
    }

    public void onBindChildViewHolder(HisnItemViewHolder holder, int flatPosition, Object child) {
        // Items use their parent's id, not their own, so they take their group's colour; lastItem
        // is always false here, so item rows keep their divider.
        str_hisn_item item = (str_hisn_item) child;

        holder.bind(
                item,
                (gradientShapes == null ? fallbackColor : Color.parseColor(gradientShapes[(int) (item.getParentId() * 3.3333333333333335) > 39 ? 39 : (int) (item.getParentId() * 3.3333333333333335)].toString())),
                false,
                listener
        );
    }
}
