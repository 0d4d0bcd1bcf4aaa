/*
 * Holds one reminder's settings as a plain serializable value. The constructor fills every field,
 * and afterwards the setters change only the time, the sound pair and single weekdays. The seven
 * weekday flags are independent of each other. isEnabledAll reads them together and disableAll
 * clears them together, so a caller that toggles days one at a time can still test for, or reset,
 * the every-day case.
 */
package com.elvitec.hisnalmuslim.struct;

import java.io.Serializable;

/**
 * One reminder: its id (a decimal string, also the alarm id), title, "HH:mm" time, the entry it
 * points at, the notification sound and the weekdays it is on, Saturday first. Stored as JSON.
 */
public class str_reminder implements Serializable {

    /**
     * soundName and soundUri are kept as a pair: after construction only setSound changes them,
     * and it replaces both at once.
     */
    private String id, name, time, soundName, soundUri;
    private str_hisn_item hisn;
    /**
     * Each flag stands on its own, so all seven may be false; then isEnabledAll is false and no
     * day is marked.
     */
    private boolean saturday, sunday, monday, tuesday, wednesday, thursday, friday;

    public str_reminder(String id, String name, String time, str_hisn_item hisn, String soundName, String soundUri,
                        boolean saturday, boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday) {

        this.id = id;
        this.name = name;
        this.time = time;
        this.hisn = hisn;
        this.soundName = soundName;
        this.soundUri = soundUri;
        this.saturday = saturday;
        this.sunday = sunday;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    /**
     * Stores the string as given and does no check on it, so a caller must pass it already in
     * "HH:mm" form.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public str_hisn_item getHisn() {
        return hisn;
    }

    public String getSoundName() {
        return soundName;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSound(String soundName, String soundUri) {
        this.soundName = soundName;
        this.soundUri = soundUri;
    }

    /**
     * True only when all seven flags are set; with Friday alone cleared, for example, it is false.
     */
    public boolean isEnabledAll() {
        return saturday && sunday && monday && tuesday && wednesday && thursday && friday;
    }

    /**
     * The chained assignment clears every weekday in one step and leaves every other field as it
     * was.
     */
    public void disableAll() {
        saturday = sunday = monday = tuesday = wednesday = thursday = friday = false;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

}
