package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A search result: a person or business, perhaps marked as spam, with its phone numbers.
 */
public class Item {

    private final boolean business;
    private final boolean spam;
    private final List<Phone> phones = new ArrayList<Phone>();

    public Item(boolean business, boolean spam, String... numbers) {
        this.business = business;
        this.spam = spam;
        for (String number : numbers) {
            phones.add(new Phone(number));
        }
    }

    public boolean isBusiness() {
        return business;
    }

    public boolean isSpam() {
        return spam;
    }

    public List<Phone> getPhones() {
        return phones;
    }
}
