package app.calls;

import android.content.Context;

import com.calldorado.android.Banners;
import com.calldorado.data.BannerProfile;

import java.util.ArrayList;

/**
 * The banner of one zone: the zone's profiles, looked up in the banner settings when the loader
 * is made.
 */
public class AdLoader {

    private final String zone;
    private final ArrayList<BannerProfile> profiles;

    public AdLoader(Context context, String zone) {
        this.zone = zone;
        Banners banners = CalldoradoApplication.getInstance(context).getBanners();
        profiles = banners.getProfiles(banners.findZone(zone));
        Logger.logDebug("AdLoader", "zone " + zone + ": " + (profiles == null ? 0 : profiles.size()) + " profiles");
    }

    public String getZone() {
        return zone;
    }

    public ArrayList<BannerProfile> getProfiles() {
        return profiles;
    }
}
