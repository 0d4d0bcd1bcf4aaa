/*
 * Serializable entry with a number, a category, titles per language, a list of descriptions, a
 * parent id and a flag. It also builds a raw key from a type prefix and the number. Only the
 * parent id can change after construction.
 */
package com.elvitec.hisnalmuslim.struct;

import java.io.Serializable;
import java.util.List;

public class str_hisn_item implements Serializable {

    /**
     * Prefixes meant to be passed as rawType to the constructor, which appends the number to them.
     */
    public static final String RAW_TYPE_HISN    = "hisn_";
    public static final String RAW_TYPE_RABBANA = "rabbana_";

    private int number, parent_id;
    private String titleEn, titleAr, category, titleFr, titleDe, titleNl, raw;
    /**
     * Stored by reference as given; getDescription returns this same list.
     */
    private List<str_hisn_description> description;
    private boolean isHisn;

    public str_hisn_item(int number, String category, String titleEn, String titleAr, String titleFr, String titleDe, String titleNl, List<str_hisn_description> description, String rawType, int parent_id, boolean isHisn) {

        this.number = number;
        this.category = category;
        this.titleEn = titleEn;
        this.titleAr = titleAr;
        this.titleFr = titleFr;
        this.titleDe = titleDe;
        this.titleNl = titleNl;
        this.description = description;
        // Builds the raw key once: RAW_TYPE_HISN with number 12 gives "hisn_12". A later change to
        // the number cannot happen, so the key stays in step.
        this.raw = rawType + number;
        this.parent_id = parent_id;
        this.isHisn = isHisn;
    }

    public boolean isHisn() {
        return isHisn;
    }

    /**
     * The only setter; it lets the parent link be reassigned after the item is built.
     */
    public void setParentId(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getParentId() {
        return parent_id;
    }

    public int getNumber() {

        return number;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The Ar, Fr, De and Nl title getters each fall back to the English title when their own title
     * is null.
     */
    public String getTitleAr() {

        return titleAr != null ? titleAr : titleEn;
    }

    public String getTitleEn() {

        return titleEn;
    }

    public String getTitleFr() {

        return titleFr != null ? titleFr : titleEn;
    }

    public String getTitleDe() {

        return titleDe != null ? titleDe : titleEn;
    }

    public String getTitleNl() {

        return titleNl != null ? titleNl : titleEn;
    }

    public List<str_hisn_description> getDescription() {

        return description;
    }

    public String getRaw() {

        return raw;
    }

}
