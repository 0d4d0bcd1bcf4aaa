/*
 * Describes one navigation menu entry by an enum id. It derives the entry's title and icon from
 * that id through two switch statements. The title comes from a string resource through a Context,
 * and the icon is a mipmap resource id.
 */
package com.elvitec.hisnalmuslim.struct;

import android.content.Context;

import com.elvitec.hisnalmuslim.R;

public class str_menu {

    /**
     * Adding a constant needs a case in both getTitle and getIcon. Without one, the entry gets an
     * empty title and the dashboard icon.
     */
    public enum type{
        ID_DASHBOARD,
        ID_REMOVE_ADS,
        ID_REMINDERS,
        ID_SETTINGS,
        ID_THEMES,
        ID_DUAA_OF_THE_DAY,
        ID_QURAN,
        ID_ATHAN_PRO,
        ID_NEWS_BLADI,
        ID_FACEBOOK,
        ID_TWITTER,
    }

    private type id;

    public str_menu(type id){

        this.id = id;
    }

    public type getId(){

        return id;
    }

    /**
     * Maps each id to its localized string resource. The id must be non-null, because a switch on
     * a null enum throws NullPointerException. The "" default is reached only by a constant with
     * no case.
     */
    public String getTitle(Context context){

        switch(id){

            case ID_DASHBOARD:      return context.getString(R.string.menu_dashboard);
            case ID_REMOVE_ADS:     return context.getString(R.string.menu_remove_ads);
            case ID_REMINDERS:      return context.getString(R.string.menu_reminders);
            case ID_SETTINGS:       return context.getString(R.string.menu_settings);
            case ID_THEMES:         return context.getString(R.string.menu_themes);
            case ID_DUAA_OF_THE_DAY:return context.getString(R.string.menu_duaa_of_the_day);
            case ID_QURAN:          return context.getString(R.string.menu_Quran);
            case ID_ATHAN_PRO:      return context.getString(R.string.menu_athan_pro);
            case ID_NEWS_BLADI:     return context.getString(R.string.menu_news_bladi);
            case ID_FACEBOOK:       return context.getString(R.string.menu_facebook);
            case ID_TWITTER:        return context.getString(R.string.menu_twitter);
            default:                return "";
        }
    }

    /**
     * ID_DASHBOARD has no case of its own and gets the dashboard icon through the default. Any
     * constant without a case would get that icon too.
     */
    public int getIcon(){

        switch(id){

            case ID_REMOVE_ADS:     return R.mipmap.ic_menu_ads_92dp;
            case ID_REMINDERS:      return R.mipmap.ic_menu_reminder_92dp;
            case ID_SETTINGS:       return R.mipmap.ic_menu_settings_92dp;
            case ID_THEMES:         return R.mipmap.ic_menu_themes_92dp;
            case ID_DUAA_OF_THE_DAY:return R.mipmap.ic_menu_duaa_92dp;
            case ID_QURAN:          return R.mipmap.ic_menu_quran_92dp;
            case ID_ATHAN_PRO:      return R.mipmap.ic_menu_athan_92dp;
            case ID_NEWS_BLADI:     return R.mipmap.ic_menu_news_92dp;
            case ID_FACEBOOK:       return R.mipmap.ic_menu_facebook_92dp;
            case ID_TWITTER:        return R.mipmap.ic_menu_twitter_92dp;
            default:                return R.mipmap.ic_menu_dashboard_92dp;
        }
    }
}
