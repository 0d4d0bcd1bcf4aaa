/*
 * Runs the whole app in one activity. onCreate applies the stored theme and locale, sets up the
 * toolbar and its menu icon, opens the reminder database and schedules the daily alarm. It then
 * shows the dashboard and, on a fresh start, either opens the screen the intent asks for or runs
 * the promo and update checks. Screens are fragments swapped into MAIN_FRAGMENT: pushScreen adds
 * them to the back stack and turns the icon into an arrow, and the back stack listener turns it
 * back into a burger once the stack is empty.
 */
package com.elvitec.hisnalmuslim;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.elvitec.hisnalmuslim.activity.ActivityBaseRemoveAds;
import com.elvitec.hisnalmuslim.fragment.DuaaFragment;
import com.elvitec.hisnalmuslim.fragment.FragmentHisnDetail;
import com.elvitec.hisnalmuslim.fragment.MenuFragment;
import com.elvitec.hisnalmuslim.fragment.PromoFragment;
import com.elvitec.hisnalmuslim.fragment.SettingsFragment;
import com.elvitec.hisnalmuslim.fragment.ThemePreviewFragment;
import com.elvitec.hisnalmuslim.fragment.ThemesFragment;
import com.elvitec.hisnalmuslim.loader.AppLoader;
import com.elvitec.hisnalmuslim.loader.PromoLoader;
import com.elvitec.hisnalmuslim.struct.str_app;
import com.elvitec.hisnalmuslim.struct.str_app_promo;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.struct.str_hisn_menu;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.ReminderDatabase;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The one activity: a toolbar over MAIN_FRAGMENT, where the dashboard and every pushed screen are
 * shown. The navigation icon is a burger on the dashboard (opens the menu) and an arrow on pushed
 * screens (goes back).
 */
public class MainActivity extends ActivityBaseRemoveAds {

    // theme index 0..4 as stored by the themes screen
    private static final int[] THEMES = {R.style.AppTheme0, R.style.AppTheme1, R.style.AppTheme2, R.style.AppTheme3, R.style.AppTheme4};
    /**
     * One day in milliseconds (86,400,000), the minimum gap between update checks.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The toolbar icon; its ARROW or BURGER state decides what a tap does.
     */
    private MaterialMenuDrawable materialMenu;
    private ReminderDatabase dbManager;
    /**
     * Set from outside; while true, a promo list that arrives late is dropped.
     */
    private boolean duaaOfTheDayShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppPreferences appPreferences = new AppPreferences(this);

        // Theme and locale are set before super.onCreate and setContentView so that the inflated
        // layout uses them.
        setTheme(THEMES[appPreferences.getTheme()]);

        Configuration configuration = new Configuration(getResources().getConfiguration());
        // Only the locale is replaced, in a copy of the current configuration.
        configuration.locale = appPreferences.getLocale();
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);

        // The image library is initialised once per process; later activity starts skip this.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext(), ImagePipelineConfig.newBuilder(getApplicationContext()).experiment().setNativeCodeDisabled(true).build());
        }

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.MAIN_TOOLBAR);
        setSupportActionBar(toolbar);

        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_title_color});
        // The icon colour comes from the theme's toolbar_title_color, or yellow when the theme
        // lacks it.
        materialMenu = new MaterialMenuDrawable(this, ta.getColor(0, Color.YELLOW));
        // The typed array is recycled as soon as the colour is read.
        ta.recycle();
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An arrow means a screen is pushed, so a tap goes back; otherwise the tap opens
                // the menu as a pushed screen.
                if (materialMenu.getIconState() == MaterialMenuDrawable.IconState.ARROW) {
                    goBack();
                } else {
                    pushScreen(MenuFragment.newInstance(), "f_menu");
                }
            }
        });

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only the empty case is handled here, because pushScreen sets the arrow itself.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    materialMenu.setIconState(MaterialMenuDrawable.IconState.BURGER);
                }
            }
        });

        dbManager = ReminderDatabase.getInstance(getApplicationContext());
        // The database instance is shared, so it is opened only when it isn't open already.
        if (!dbManager.isOpen()) {
            dbManager.open();
        }

        // the duaa of the day: alarm id 1, daily at 11:00
        AlarmScheduler.scheduleAlarm(getApplicationContext(), "11:00", 1);

        // The early return skips showDashboard and the intent routing, so a recreated activity
        // neither rebuilds the dashboard nor pushes the requested screen a second time.
        if (savedInstanceState != null) {
            // the fragment manager brings the screens back by itself
            materialMenu.setIconState(getSupportFragmentManager().getBackStackEntryCount() > 0 ? MaterialMenuDrawable.IconState.ARROW : MaterialMenuDrawable.IconState.BURGER);
            return;
        }

        // The dashboard is shown first, so a pushed screen sits on top of it and Back returns to
        // it.
        showDashboard();

        Intent intent = getIntent();
        if (intent.getBooleanExtra("p_remind", false)) {
            // Wrapped in a one-entry menu with id 0 around the reminder's entry, so the detail
            // screen has a list to show.
            str_reminder reminder = (str_reminder) intent.getSerializableExtra("p_remind_data");
            List<str_hisn_item> items = new ArrayList<>();
            items.add(reminder.getHisn());
            pushScreen(FragmentHisnDetail.newInstance(this, new str_hisn_menu(0, reminder.getName(), items), reminder.getHisn()), "f_hisn_detail");
        } else if (intent.getBooleanExtra("p_duaa_of_the_day", false)) {
            pushScreen(DuaaFragment.newInstance(), "f_duaa");
        } else if (intent.getBooleanExtra("p_player", false)) {
            // no menu and no entry: the detail screen asks the player what it is playing
            pushScreen(FragmentHisnDetail.newInstance(this, null, null), "f_hisn_detail");
        } else if (intent.getBooleanExtra("p_language", false)) {
            pushScreen(SettingsFragment.newInstance(), "f_settings");
        } else if (intent.getBooleanExtra("p_theme", false)) {
            pushScreen(ThemesFragment.newInstance(), "f_themes");
        } else {
            // Only a plain launch, with none of the flags above, runs the promo and update checks.
            loadPromo(appPreferences);
            checkUpdate(appPreferences);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBack, so it pops a screen before it leaves the app.
        goBack();
    }

    public MaterialMenuDrawable getMaterialMenu() {
        return materialMenu;
    }

    public ReminderDatabase getDbManager() {
        return dbManager;
    }

    /**
     * The tab pager alone, with nothing to go back to.
     */
    public void showDashboard() {
        FragmentManager fm = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving nothing to go back
        // to.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction()
                .replace(R.id.MAIN_FRAGMENT, ThemePreviewFragment.newInstance(false), "f_main")
                .commit();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.BURGER);
    }

    /**
     * One screen back; on the dashboard Back leaves the app.
     */
    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popping fires the back stack listener, which restores the burger once the stack is
            // empty.
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void setDuaaOfTheDayShown(boolean shown) {
        // Read by the promo callback in loadPromo.
        duaaOfTheDayShown = shown;
    }

    /**
     * The promo screen takes the whole screen: no status bar, no toolbar.
     */
    public void setPromoMode(boolean promo) {
        if (promo) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Relies on the support action bar set in onCreate.
            getSupportActionBar().hide();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();
        }
    }

    /**
     * Leaves the remove-ads screen; the screens that offered the purchase are rebuilt without it.
     */
    public void onAdsRemoved() {
        // The remove-ads screen is the top back stack entry, so one pop leaves it.
        goBack();
    }

    /**
     * Applies the newly stored theme to this activity; the themes screen then restarts it.
     */
    public void onThemeChanged() {
        // Reads the theme index again from preferences, so it must run after the themes screen has
        // stored the new one.
        setTheme(THEMES[new AppPreferences(this).getTheme()]);
    }

    private void pushScreen(Fragment fragment, String tag) {
        // The same tag names both the fragment and its back stack entry.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom)
                .replace(R.id.MAIN_FRAGMENT, fragment, tag)
                .addToBackStack(tag)
                .commit();
        // Any push makes the icon an arrow, so the next tap goes back.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
    }

    /**
     * Every third start (the first one included) shows the first promoted app, if the user is
     * still on the dashboard when the list arrives.
     */
    private void loadPromo(AppPreferences appPreferences) {
        // The incremented count is stored before the check below.
        appPreferences.setPromoView(appPreferences.getPromoView() + 1);
        // The promo list is fetched only when the stored count reads 0 right after the increment.
        if (appPreferences.getPromoView() != 0) return;

        new PromoLoader(this, new PromoLoader.PromoCallback() {
            @Override
            public void onPromosLoaded(List<str_app_promo> data) {
                // The list can arrive late. It is dropped when the activity is finishing, the list
                // is null or empty, the duaa of the day has been shown, or any screen has been
                // pushed.
                if (isFinishing() || data == null || data.isEmpty() || duaaOfTheDayShown
                        || getSupportFragmentManager().getBackStackEntryCount() > 0) return;

                // Committed while allowing state loss, because the callback may run after the
                // activity's state was saved. The promo goes on the back stack so that Back closes
                // it.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.MAIN_FRAGMENT, PromoFragment.newInstance(data.get(0)), "f_promo")
                        .addToBackStack("f_promo")
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * At most once a day: a newer version than the installed one is offered with its link.
     */
    private void checkUpdate(AppPreferences appPreferences) {
        // Returns at once when less than a day has passed since the last check.
        if (System.currentTimeMillis() - appPreferences.getLastCheckUpdate() < DAY) return;
        // The time is stored before the fetch, so even a failed or empty answer waits a full day
        // before the next try.
        appPreferences.setLastCheckUpdate(System.currentTimeMillis());

        new AppLoader(this, new AppLoader.AppCallback() {
            @Override
            public void onAppLoaded(final str_app data) {
                int installed;
                try {
                    // The installed version code; if it can't be read, the answer is dropped
                    // silently.
                    installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    return;
                }
                // Only a strictly greater version code opens the dialog; an equal code is not
                // offered.
                if (isFinishing() || data == null || data.getVersion_code() <= installed) return;

                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getString(R.string.app_name) + " " + data.getVersion_name())
                        .setPositiveButton(R.string.promo_install_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Install now opens the link from the answer with whichever app
                                // handles it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink())));
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }
}
