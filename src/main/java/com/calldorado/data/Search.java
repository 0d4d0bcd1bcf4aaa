/*
 * Pairs a looked-up number with the results found for it, adding each result to its own list at
 * construction.
 */
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A look-up of a phone number and the results found for it.
 */
public class Search {

    private final String phoneNumber;
    private final List<Item> items = new ArrayList<Item>();

    public Search(String phoneNumber, Item... items) {
        this.phoneNumber = phoneNumber;
        for (Item item : items) {
            this.items.add(item);
        }
    }

    /**
     * Tolerates null: a null search and a search with no results both give false.
     */
    public static boolean hasItems(Search search) {
        return search != null && !search.items.isEmpty();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<Item> getItems() {
        return items;
    }
}
