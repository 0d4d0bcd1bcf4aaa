/*
 * Describes one row of a settings list. The type separates section headers from items, and the id
 * tells which setting the row stands for. It also holds the title and icon value given to the
 * constructor.
 */
package com.elvitec.hisnalmuslim.struct;

public class str_settings {

    public enum  types{
        ID_ITEM,
        ID_HEADER,
    }

    public enum  ids{
        /**
         * Placeholder id for rows, such as headers, that stand for no setting.
         */
        ID_NOID,
        ID_DUAA_OF_THE_DAY,
        ID_LANGUAGE,
        ID_TRANSLITERATION_PHONETIC,
        ID_ADS,
        ID_CALLDORADO_ENABLE,
        ID_CALLDORADO,
        ID_CONTACT_US,
        ID_HELP,
        ID_SHARE,
        ID_TWITTER,
        ID_FACEBOOK,
        ID_RATE_US,
        ID_INTRO,
    }

    private ids     id;
    private types   type;
    private String  title;
    private int     icon;

    /**
     * Stores all four values as given, with no checks.
     */
    public str_settings(ids id, types type, String title, int icon){

        this.id     = id;
        this.type   = type;
        this.title  = title;
        this.icon   = icon;
    }

    public ids getId(){

        return id;
    }

    public String getTitle(){

        return title;
    }

    public types getType(){

        return type;
    }

    public int getIcon(){

        return icon;
    }

}
