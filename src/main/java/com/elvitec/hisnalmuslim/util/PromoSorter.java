/*
 * Builds Comparators for str_app_promo that compare by a list of fields in order, with later
 * fields only breaking ties left by earlier ones; priority is the only field defined.
 */
package com.elvitec.hisnalmuslim.util;

import com.elvitec.hisnalmuslim.struct.str_app_promo;

import java.util.Comparator;

public class PromoSorter {

    // Declare the possible sort fields
    public static enum PromoSortField {
        ID_PRIORITY
    }

    /**
     * Returns a new {@link Comparator}
     */
    public static Comparator<str_app_promo> sortBy( PromoSortField ... fields ) {
        return new PromoComparator( fields );
    }

    private static class PromoComparator implements Comparator<str_app_promo> {

        private PromoSortField[] sortFields;

        private PromoComparator( PromoSortField[] fields ) {
            this.sortFields = fields;
        }

        @Override
        public int compare( str_app_promo obj1, str_app_promo obj2 ) {
            return comparePromos( obj1, obj2 );
        }

        public int comparePromos( str_app_promo p1, str_app_promo p2 ) {

            int res = 0;

            // The first field giving a nonzero difference decides; if all are equal, or no fields
            // were given, 0 is returned and the pair counts as equal.
            for ( PromoSortField f : sortFields ) {

                switch ( f ) {

                    case ID_PRIORITY: // Comparing by priority, ascending.

                        // Ascending: priorities 1 and 3 give 1 - 3 = -2, so priority 1 sorts
                        // first.
                        res = p1.getPriority() - p2.getPriority();

                        if ( res != 0 ) return res;
                        break;
                }
            }

            return res;
        }
    }
}
