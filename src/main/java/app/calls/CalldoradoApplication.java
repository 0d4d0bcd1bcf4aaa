package app.calls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.WindowManager;

import com.calldorado.android.Banners;
import com.calldorado.android.Targeting;
import com.calldorado.android.ad.BannerLoadingService;
import com.calldorado.android.ui.wic.new_test_version.WICLayoutNewEdition;
import com.calldorado.data.Search;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import core.BlockList;

/**
 * The SDK's state, one per application: its config, the banner zones and targeting of the
 * settings file, the phone state, the call manager, the current call's search and the stored
 * numbers.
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
    private Search currentSearch = new Search("");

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
     * Follows one call from its PHONE_STATE broadcasts: shows the WIC during the call when the
     * caller's option is on, hidden by mute until the call is over, and at its end starts the
     * banner loading service for the caller id screen when the option for that kind of call is on.
     */
    public class CallManager {
        private boolean wicHidden;
        private WICLayoutNewEdition wic;
        private String number;
        private boolean incoming;
        private boolean answered;
        private boolean contact;

        public void onPhoneState(String state, String incomingNumber) {
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && number == null) {
                startCall(incomingNumber, true);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                if (number == null) {
                    startCall(incomingNumber, false);
                }
                answered = true;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && number != null) {
                refresh(context);
                String option = !incoming ? "redial" : answered ? "completed_call" : "missed_call";
                if (config.getOption(contact ? option + "_in_contacts" : option)) {
                    context.startService(new Intent(context, BannerLoadingService.class).putExtra("where2go", incoming ? 2 : 1)
                            .putExtra("phoneNumber", number).putExtra("zone", BannerRequest.DEFAULT_ZONE));
                }
                number = null;
            }
        }

        private void startCall(String callNumber, boolean ringing) {
            number = callNumber != null ? callNumber : "";
            incoming = ringing;
            answered = false;
            currentSearch = new Search(number);
            String name = contactName(number);
            contact = name != null;
            if (config.getOption(contact ? "wic_in_contacts" : "wic")) {
                wic = new WICLayoutNewEdition(context, incoming);
                wic.setCallerPhoneNumber(number);
                if (contact) {
                    wic.setCallerName(name);
                }
                wic.setSearch(currentSearch);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        wic.WIC_OPENED_HEIGHT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.TOP;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(wic, lp);
            }
        }

        /** The display name of the contact with this number, or null. */
        private String contactName(String number) {
            if (number.isEmpty()) {
                return null;
            }
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            try (Cursor c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
                return c != null && c.moveToFirst() ? c.getString(0) : null;
            } catch (SecurityException e) {
                Logger.logErrorException("CallManager", "No contacts permission", e);
                return null;
            }
        }

        /** Mute takes the WIC off the screen for the rest of the call. */
        public void setWicHidden(boolean hidden) {
            wicHidden = hidden;
            if (hidden) {
                removeWic();
            }
        }

        public boolean isWicHidden() {
            return wicHidden;
        }

        private void removeWic() {
            if (wic != null) {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(wic);
                wic = null;
            }
        }

        /**
         * Reads the phone state again; once the phone is idle the call is over: the WIC goes and is
         * no longer hidden.
         */
        public void refresh(Context context) {
            if (phoneState.getState() == TelephonyManager.CALL_STATE_IDLE) {
                wicHidden = false;
                removeWic();
            }
        }
    }
}
