/*
 * Groups str_hisn_item entries under one category for an expandable list. The category items are
 * exposed as the group's children, and every group starts collapsed. A category can also be mapped
 * to an icon resource by comparing it with localized category names.
 */
package com.elvitec.hisnalmuslim.struct;

import android.content.Context;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.elvitec.hisnalmuslim.R;

import java.io.Serializable;
import java.util.List;

/**
 * Implements the expandable-list contract (ParentListItem): each menu is a group whose children are its
 * items, and groups start collapsed.
 */
public class str_hisn_menu implements ParentListItem, Serializable {

    /**
     * Identifier passed in by the caller; it is only stored here.
     */
    private int            id;
    private List<str_hisn_item> items;
    /**
     * The category is matched by getIcon. categoryEn and categoryAr are alternate labels, and
     * categoryAr can be null.
     */
    private String  category, categoryAr, categoryEn;

    /**
     * Uses the single category as the English label too and leaves categoryAr null.
     */
    public str_hisn_menu(int id, String category, List<str_hisn_item> items) {

        this.id = id;
        this.items = items;
        this.category = category;
        this.categoryEn = category;
    }

    public str_hisn_menu(int id, String category, String categoryEn, String categoryAr, List<str_hisn_item> items) {

        this.id = id;
        this.items = items;
        this.category = category;
        this.categoryEn = categoryEn;
        this.categoryAr = categoryAr;
    }

    public int getId() {

        return id;
    }

    public String getCategory() {

        return category;
    }

    public String getCategoryAr() {

        return categoryAr;
    }

    public String getCategoryEn() {

        return categoryEn;
    }

    public List<str_hisn_item> getItems() {

        return items;
    }

    /**
     * Returns the same list as getItems, so a change made through either one shows up in both.
     */
    @Override
    public List<?> getChildItemList() {

        return items;
    }

    @Override
    public boolean isInitiallyExpanded() {

        return false;
    }

    /**
     * Tests the category in order against each localized name and returns the icon of the first
     * match. The comparison ignores case, and any category with no match gets the generic book
     * icon. For example, a category equal to the hisn_prayer string apart from case gives
     * ic_hisn_prayer_48dp. getString resolves against the context's current configuration, so the
     * category must be in the same language as those resources. The category must be non-null,
     * since equalsIgnoreCase is called on it.
     */
    public int getIcon(Context context) {

        return category.equalsIgnoreCase(context.getString(R.string.hisn_home_family))          ? R.mipmap.ic_hisn_home_family_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_morning_evening))   ? R.mipmap.ic_hisn_morning_evening_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_prayer))            ? R.mipmap.ic_hisn_prayer_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_joy_distress))      ? R.mipmap.ic_hisn_joy_distress_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_sickness_death))    ? R.mipmap.ic_hisn_sickness_death_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_nature))            ? R.mipmap.ic_hisn_nature_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_food_drink))        ? R.mipmap.ic_hisn_food_drink_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_hajj_umrah))        ? R.mipmap.ic_hisn_hajj_umrah_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_travel))            ? R.mipmap.ic_hisn_travel_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_praising_allah))   ? R.mipmap.ic_hisn_praising_allah_48dp
                : category.equalsIgnoreCase(context.getString(R.string.hisn_good_etiquette))    ? R.mipmap.ic_hisn_man_48dp
                : R.mipmap.ic_book_white_48dp;
    }

}
