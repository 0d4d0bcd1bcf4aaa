package com.calldorado.android;

import com.calldorado.data.BannerProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Banner zones, each with its banner profiles in the order they are tried, read from the "zones"
 * object of the settings file.
 */
public class Banners {

    private final Map<String, ArrayList<BannerProfile>> zones = new HashMap<String, ArrayList<BannerProfile>>();

    public Banners(JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String name = names.next();
            ArrayList<BannerProfile> profiles = new ArrayList<BannerProfile>();
            JSONArray array = json.optJSONArray(name);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject p = array.optJSONObject(i);
                if (p != null) {
                    profiles.add(new BannerProfile(p.optString("provider"), p.optString("adUnitId"),
                            p.optString("size", "BANNER")));
                }
            }
            zones.put(name, profiles);
        }
    }

    /**
     * The zone's name as the settings file has it (case aside), or null for an unknown zone.
     */
    public String findZone(String name) {
        for (String zone : zones.keySet()) {
            if (zone.equalsIgnoreCase(name)) {
                return zone;
            }
        }
        return null;
    }

    /**
     * The zone's profiles (the list itself), or null for no zone.
     */
    public ArrayList<BannerProfile> getProfiles(String zone) {
        return zone == null ? null : zones.get(zone);
    }
}
