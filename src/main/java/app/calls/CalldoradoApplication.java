package app.calls;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.calldorado.android.Banners;
import com.calldorado.android.Targeting;
import com.calldorado.data.Search;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import core.BlockList;

/**
 * The SDK's state, one per application: its config, the banner zones and targeting of the
 * settings file, the phone state, the call manager and the stored numbers.
 */
public class CalldoradoApplication {

    /** The settings file shipped in the app's assets. */
    public static final String SETTINGS_FILE = "calldorado/banners.json";

    private static CalldoradoApplication instance;

    private final Context context;
    private final Config config;
    private final Banners banners;
    private final Targeting targeting;
    private final PhoneState phoneState = new PhoneState();
    private final CallManager callManager = new CallManager();
    private final BlockList blockList;
    private final Search currentSearch = new Search("");

    protected CalldoradoApplication(Context context) {
        this.context = context;
        config = new Config(context);
        blockList = new BlockList(context);
        JSONObject settings = readSettings(context);
        banners = new Banners(settings.optJSONObject("zones"));
        targeting = new Targeting(settings.optJSONObject("targeting"));
    }

    /**
     * The instance of the context's application; a new application (a new process) gets a new one.
     */
    public static synchronized CalldoradoApplication getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new CalldoradoApplication(app);
        }
        return instance;
    }

    private static JSONObject readSettings(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            Logger.logErrorException("CalldoradoApplication", "No banner settings", e);
            return new JSONObject();
        }
    }

    public Config getConfig() {
        return config;
    }

    public Config getClientConfig() {
        return config;
    }

    public Banners getBanners() {
        return banners;
    }

    public Targeting getTargeting() {
        return targeting;
    }

    public PhoneState getPhoneState() {
        return phoneState;
    }

    public CallManager getCallManager() {
        return callManager;
    }

    public BlockList getNumberStore() {
        return blockList;
    }

    public BlockList getBlockList() {
        return blockList;
    }

    public Search getCurrentSearch() {
        return currentSearch;
    }

    /**
     * Flags and options kept in the app's preferences: banner loading (on unless set off), premium
     * (off unless set), a pending banner, and the caller id options of the PRIORITY broadcast.
     */
    public static class Config {
        private final SharedPreferences prefs;
        private final String hostPackageName;

        Config(Context context) {
            prefs = context.getSharedPreferences("cid_config", Context.MODE_PRIVATE);
            hostPackageName = context.getPackageName();
        }

        public boolean isBannerLoadingEnabled() {
            return prefs.getBoolean("banner_loading", true);
        }

        public boolean isPremium() {
            return prefs.getBoolean("premium", false);
        }

        public boolean isPendingBanner() {
            return prefs.getBoolean("pending_banner", false);
        }

        public void setPendingBanner(boolean pending) {
            prefs.edit().putBoolean("pending_banner", pending).apply();
        }

        public boolean getOption(String name) {
            return prefs.getBoolean("option_" + name, true);
        }

        public void setOption(String name, boolean value) {
            prefs.edit().putBoolean("option_" + name, value).apply();
        }

        public String getHostPackageName() {
            return hostPackageName;
        }
    }

    /**
     * The phone's call state, as TelephonyManager gives it.
     */
    public class PhoneState {
        public int getState() {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? TelephonyManager.CALL_STATE_IDLE : tm.getCallState();
        }
    }

    /**
     * The WIC's state during a call: hidden by mute until the call is over.
     */
    public class CallManager {
        private boolean wicHidden;

        public void setWicHidden(boolean hidden) {
            wicHidden = hidden;
        }

        public boolean isWicHidden() {
            return wicHidden;
        }

        /**
         * Reads the phone state again; once the phone is idle the call is over and the WIC no
         * longer hidden.
         */
        public void refresh(Context context) {
            if (phoneState.getState() == TelephonyManager.CALL_STATE_IDLE) {
                wicHidden = false;
            }
        }
    }
}
