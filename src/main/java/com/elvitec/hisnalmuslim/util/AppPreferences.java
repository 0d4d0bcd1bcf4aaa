/*
 * Reads and writes the app's settings as key/value pairs in one private SharedPreferences file,
 * preference.dat, which every method reopens by name through the Context passed to the
 * constructor. Each setter stages its value on an editor and calls apply(). That updates the
 * in-memory copy at once and writes to disk in the background; the setter then returns this so
 * calls can be chained. Each getter supplies its own default for a missing key. The last played
 * item and a pending reminder are stored as Gson JSON strings, two setters wrap counters back to
 * zero, and getLanguage and getLocale share one 0 to 4 language numbering.
 */
package com.elvitec.hisnalmuslim.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.elvitec.hisnalmuslim.struct.str_hisn_menu;
import com.elvitec.hisnalmuslim.struct.str_reminder;

import java.util.Locale;

public class AppPreferences {

    // attributes
    private final String keyRemoveAds                   = "pref_remove_ads";
    /**
     * This and the other key strings are the names under which values sit in preference.dat;
     * changing one leaves values saved under the old name unreachable, so the getter falls back to
     * its default.
     */
    private final String keyAdsShowInt                  = "pref_ads_show_int";
    private final String keyDuaaOfTheDay                = "pref_duaa_of_the_day";
    private final String keyDuaaOfTheDayDate            = "pref_duaa_of_the_day_date";
    private final String keyDuaaOfTheDayNom             = "pref_duaa_of_the_day_nom";
    private final String keyTransliterationPhonetic     = "pref_transliteration_phonetic";
    private final String keyCalldoradoEnable            = "pref_calldorado_enable";
    private final String keyLastCheckUpdate             = "pref_last_check_update";
    private final String keyPromoView                   = "pref_promo_view";
    private final String keyPlayCurrent                 = "pref_play_current";
    private final String keyPlayLastPos                 = "pref_play_last_pos";
    /**
     * Prefix only: setSongFave and isSongFave append the item id, so id "12" is stored under
     * pref_song_fave_12, giving one boolean per item.
     */
    private final String keySongFavePrefix              = "pref_song_fave_";
    private final String keyHisnTabSearch              = "pref_hisn_tab_search";
    private final String keyRabbanaTabSearch              = "pref_rabbana_tab_search";
    private final String keyPlayTextSize                = "pref_play_text_size";
    private final String keyPlayReminderOpen            = "pref_play_reminder_open";
    private final String keyLanguage                    = "pref_language";
    private final String keyTheme                       = "pref_theme";
    private final String keyReminderAdd                 = "pref_reminder_add";

    /**
     * Used by every method to open preference.dat; the preferences object is looked up by name on
     * each call rather than kept in a field.
     */
    private Context context;

    public AppPreferences(Context context) {
        this.context       = context;
    }

    public boolean isEnabled() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        // Reads the flag written by setRemoveAds, false until it has been set.
        return sp.getBoolean( keyRemoveAds, false );
    }

    /*
     * REMOVE ADS
     */
    public AppPreferences setRemoveAds(boolean boolValue) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putBoolean( keyRemoveAds, boolValue);

        // apply() makes the new value visible to the next getter immediately, even before the
        // background disk write finishes.
        se.apply();

        // Returning this lets setters be chained, e.g. prefs.setRemoveAds(true).setTheme(1).
        return this;
    }

    public AppPreferences setAdsShowInt(int intValue) {

        // Wraps the counter: 0 to 3 are stored as given and 4 or more is stored as 0, so saving 3
        // + 1 stores 0.
        intValue = intValue >= 4 ? 0 : intValue;

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putInt( keyAdsShowInt, intValue);

        se.apply();

        return this;
    }

    public int getAdsShowInt() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getInt( keyAdsShowInt, 0 );
    }

    /*
     * TRANSLITERATION
     */
    public AppPreferences setTransliterationPhonetic(boolean boolValue) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putBoolean( keyTransliterationPhonetic, boolValue);

        se.apply();

        return this;
    }

    public boolean isTransliterationPhonetic() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getBoolean( keyTransliterationPhonetic, false );
    }

    /*
     * CALLDORADO FT ENABLE
     */
    public AppPreferences setCalldoradoEnable(boolean boolValue) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putBoolean( keyCalldoradoEnable, boolValue);

        se.apply();

        return this;
    }

    public boolean isCalldoradoEnable() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        // This flag and isDuaaOfTheDay default to true, while every other boolean getter here
        // defaults to false.
        return sp.getBoolean( keyCalldoradoEnable, true );
    }

    /*
     * DUAA OF THE DAY
     */
    public AppPreferences setDuaaOfTheDay(boolean boolValue) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putBoolean( keyDuaaOfTheDay, boolValue);

        se.apply();

        return this;
    }

    public boolean isDuaaOfTheDay() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getBoolean( keyDuaaOfTheDay, true );
    }

    public AppPreferences setDuaaOfTheDayDateAndNom(String date, int nom) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putString( keyDuaaOfTheDayDate, date);
        // Date and index are staged on the same editor and applied together, so a reader sees both
        // new values or neither.
        se.putInt( keyDuaaOfTheDayNom, nom);

        se.apply();

        return this;
    }

    public String getDuaaOfTheDayDate() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getString( keyDuaaOfTheDayDate, "" );
    }

    public int getDuaaOfTheDayNom() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        // Returns 0 while setDuaaOfTheDayDateAndNom has never run.
        return sp.getInt( keyDuaaOfTheDayNom, 0 );
    }

    /*
     * LAST SONG PLAYED
     */
    public AppPreferences setPlayCurrent(str_hisn_menu st, int last_pos) {

        Gson gson = new Gson();

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        // The item is turned into one JSON string by Gson and saved in the same apply as the
        // position, so getPlayCurrent and getPlayLastPos stay paired.
        se.putString( keyPlayCurrent, gson.toJson(st));
        se.putInt( keyPlayLastPos, last_pos);

        se.apply();

        return this;
    }

    public str_hisn_menu getPlayCurrent() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        String value = sp.getString( keyPlayCurrent, "" );

        Gson gson = new Gson();

        // With nothing saved the value is the empty default, which Gson turns into null, so
        // callers must handle a null item while getPlayLastPos returns 0.
        return gson.fromJson(value, str_hisn_menu.class);
    }

    public int getPlayLastPos() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getInt( keyPlayLastPos, 0 );
    }

    /*
     * TRACK FAVORITE
     */
    public AppPreferences setSongFave(String id, boolean value) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putBoolean( keySongFavePrefix + id, value);

        se.apply();

        return this;
    }

    public boolean isSongFave(String id) {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        // Items never marked read as false, since no key exists for them.
        return sp.getBoolean( keySongFavePrefix + id, false );
    }

    public AppPreferences setHisnTabSearch(String value) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putString( keyHisnTabSearch, value);

        se.apply();

        return this;
    }

    public String getHisnTabSearch() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getString( keyHisnTabSearch, "" );
    }

    public AppPreferences setRabbanaTabSearch(String value) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putString( keyRabbanaTabSearch, value);

        se.apply();

        return this;
    }

    public String getRabbanaTabSearch() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getString( keyRabbanaTabSearch, "" );
    }

    public AppPreferences setPlayTextSize(int size) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putInt( keyPlayTextSize, size);

        se.apply();

        return this;
    }

    public int getPlayTextSize() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        // Returns 1, not 0, until a size has been saved.
        return sp.getInt( keyPlayTextSize, 1 );
    }

    public AppPreferences setPlayReminderOpen(boolean value) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putBoolean( keyPlayReminderOpen, value);

        se.apply();

        return this;
    }

    public boolean isPlayReminderOpen() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getBoolean( keyPlayReminderOpen, false );
    }

    public AppPreferences setReminderAdd(str_reminder value) {

        Gson gson = new Gson();

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        // Stored as Gson JSON, overwriting any reminder saved earlier; only one is kept under this
        // key.
        se.putString( keyReminderAdd, gson.toJson(value));

        se.apply();

        return this;
    }

    public str_reminder getReminderAdd() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        String value = sp.getString( keyReminderAdd, "" );

        Gson gson = new Gson();

        // As in getPlayCurrent, Gson returns null here when nothing has been saved.
        return gson.fromJson(value, str_reminder.class);
    }

    public AppPreferences setLanguage(int value) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putInt( keyLanguage, value);

        se.apply();

        return this;
    }

    // stored language index, defaulting to the device language
    public int getLanguage() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        int defaultIndex = 0;

        // Indices match getLocale's switch: en 0, fr 1, ar 2, de 3, nl 4; e.g. a device set to
        // German with nothing stored gives 3, and any other device language gives 0.
        if(Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
            defaultIndex = 1;
        } else if(Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
            defaultIndex = 3;
        } else if(Locale.getDefault().getLanguage().equals( new Locale("ar").getLanguage()) ) {
            defaultIndex = 2;
        } else if(Locale.getDefault().getLanguage().equals( new Locale("nl").getLanguage()) ) {
            defaultIndex = 4;
        } else {
            defaultIndex = 0;
        }

        // The device-derived index is used only while no language is saved; once setLanguage has
        // run, the stored value wins even if the device language changes.
        return sp.getInt( keyLanguage, defaultIndex );
    }

    public Locale getLocale() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        // Falls back to the device locale when unset or when the stored index is outside 0 to 4;
        // unlike getLanguage, unknown languages are not forced to English.
        int value = sp.getInt( keyLanguage, -1 );

        Locale locale;

        switch (value) {
            case 0: locale = new Locale("en"); break;
            case 1: locale = new Locale("fr"); break;
            case 2: locale = new Locale("ar"); break;
            case 3: locale = new Locale("de"); break;
            case 4: locale = new Locale("nl"); break;
            default: locale = Locale.getDefault(); break;
        }

        return locale;
    }

    public AppPreferences setTheme(int value) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putInt( keyTheme, value);

        se.apply();

        return this;
    }

    public int getTheme() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        return sp.getInt( keyTheme, 0 );
    }

    public AppPreferences setLastCheckUpdate(long value) {

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putLong( keyLastCheckUpdate, value);

        se.apply();

        return this;
    }

    public long getLastCheckUpdate() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        // Returns 0 until setLastCheckUpdate has stored a value; the unit is whatever callers pass
        // in.
        return sp.getLong(keyLastCheckUpdate, 0 );
    }

    public AppPreferences setPromoView(int value) {

        // Wraps like setAdsShowInt but at 3: 0 to 2 are kept and 3 or more is stored as 0.
        value = value >= 3 ? 0 : value;

        SharedPreferences sp        = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );
        SharedPreferences.Editor se = sp.edit();

        se.putInt( keyPromoView, value);

        se.apply();

        return this;
    }

    public int getPromoView() {

        SharedPreferences sp    = context.getSharedPreferences( "preference.dat", Context.MODE_PRIVATE );

        // Defaults to 2, the highest value setPromoView keeps, so saving 2 + 1 from the default
        // wraps to 0.
        return sp.getInt( keyPromoView, 2 );
    }
}
