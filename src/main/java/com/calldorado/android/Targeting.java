package com.calldorado.android;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad targeting from the "targeting" object of the settings file: the user's age and a list of
 * keys and values in turn; counts the requests that found no fill.
 */
public class Targeting {

    private final UserTargeting userTargeting;
    private final List<String> keyValuePairs = new ArrayList<String>();
    private int noFillCount = 0;

    public Targeting(JSONObject json) {
        JSONObject t = json != null ? json : new JSONObject();
        userTargeting = t.has("age") ? new UserTargeting(t.optString("age")) : null;
        JSONArray pairs = t.optJSONArray("keyValues");
        for (int i = 0; pairs != null && i < pairs.length(); i++) {
            keyValuePairs.add(pairs.optString(i));
        }
    }

    public UserTargeting getUserTargeting() {
        return userTargeting;
    }

    /**
     * Keys and values in turn: key, value, key, value...
     */
    public List<String> getKeyValuePairs() {
        return keyValuePairs;
    }

    public void onNoFill() {
        noFillCount++;
    }

    public int getNoFillCount() {
        return noFillCount;
    }

    public static class UserTargeting {
        private final String age;

        public UserTargeting(String age) {
            this.age = age;
        }

        public String getAge() {
            return age;
        }
    }
}
