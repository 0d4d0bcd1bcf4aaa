/*
 * Wraps an array of str_app_promo entries and hands it out as a list.
 */
package com.elvitec.hisnalmuslim.struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class str_api_app_promo {

    private str_app_promo[] elvitec;

    public List<str_app_promo> getElvitec() {

        // A null array yields an empty ArrayList; otherwise the elements are copied into a new
        // LinkedList, so callers can add or remove entries without touching the array.
        return elvitec == null ? new ArrayList<str_app_promo>() : new LinkedList<>(Arrays.asList(elvitec));
    }


}
