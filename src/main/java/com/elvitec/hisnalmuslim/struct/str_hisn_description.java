/*
 * Holds one description text per language, all set once in the constructor. The En, Fr, De and Nl
 * getters build their result by putting the Arabic text first.
 */
package com.elvitec.hisnalmuslim.struct;

import java.io.Serializable;

public class str_hisn_description implements Serializable {

    private String descriptionAr, descriptionEn, descriptionFr, descriptionDe, descriptionNl, descriptionPh;

    public str_hisn_description(String descriptionAr, String descriptionEn, String descriptionFr, String descriptionDe, String descriptionNl, String descriptionPh) {

        this.descriptionAr = descriptionAr;
        this.descriptionEn = descriptionEn;
        this.descriptionFr = descriptionFr;
        this.descriptionDe = descriptionDe;
        this.descriptionNl = descriptionNl;
        this.descriptionPh = descriptionPh;
    }

    public String getDescriptionAr() {

        return descriptionAr;
    }

    /**
     * Joins the Arabic text and this language with one blank line between them: Ar "A" and En "B"
     * give "A\n\nB". The Fr, De and Nl getters follow the same pattern.
     */
    public String getDescriptionEn() {

        return descriptionAr + "\n\n" + descriptionEn;
    }

    public String getDescriptionFr() {

        return descriptionAr + "\n\n" + descriptionFr;
    }

    public String getDescriptionDe() {

        return descriptionAr + "\n\n" + descriptionDe;
    }

    public String getDescriptionNl() {

        return descriptionAr + "\n\n" + descriptionNl;
    }

    /**
     * Unlike the En, Fr, De and Nl getters, this returns its own field alone, with no Arabic
     * prefix.
     */
    public String getDescriptionPh() {

        return descriptionPh;
    }

}
