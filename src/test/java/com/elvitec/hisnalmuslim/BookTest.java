/*
 * Tests the dashboard and its two books through MainActivity, started by the shared base class
 * after preferences that suppress the start's HTTP requests. Lists are read through the base
 * class's laid-out rows, so the very tall screen set here keeps every row attached. Helpers reach
 * toolbar actions and the search view through the toolbar's menu, and each interaction idles the
 * main looper before asserting.
 */
package com.elvitec.hisnalmuslim;

import android.app.AlarmManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.elvitec.hisnalmuslim.fragment.FavoriteFragment;
import com.elvitec.hisnalmuslim.fragment.FragmentHisnDetail;
import com.elvitec.hisnalmuslim.fragment.ThemePreviewFragment;
import com.elvitec.hisnalmuslim.receiver.TimeAlarm;
import com.elvitec.hisnalmuslim.util.PListParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard and its two books, driven from MainActivity as the launcher starts it: tabs, categories, search,
 * favourites and the text share of the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class BookTest extends AppScreens {

    @Before
    public void setUp() {
        // This has to run before the start, because the start reads these preferences to decide
        // whether to make HTTP requests.
        promoSeenAndUpdateChecked();
        start();
    }

    @Test
    public void startShowsTwoTabsUnderTheMenuIconAndSchedulesTheDuaaAlarm() {
        assertTrue(screen() instanceof ThemePreviewFragment);
        TabLayout tabs = activity.findViewById(R.id.MAIN_TAB);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Hisn al-Muslim", tabs.getTabAt(0).getText());
        assertEquals("Rabbana", tabs.getTabAt(1).getText());
        Toolbar toolbar = activity.findViewById(R.id.MAIN_TOOLBAR);
        assertEquals(MaterialMenuDrawable.IconState.BURGER, ((MaterialMenuDrawable) toolbar.getNavigationIcon()).getIconState());

        ShadowAlarmManager alarms = alarmManager();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The start schedules exactly one alarm: it repeats daily at local 11:00 and carries
        // id_alarm 1 to the receiver.
        assertEquals("11:00", time(alarm));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TimeAlarm.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id_alarm", 0));
    }

    @Test
    public void hisnCategoryExpandsAndOpensItsListInDetail() {
        // Only laid-out rows are read, which is why the screen is configured so tall.
        assertEquals(Arrays.asList("Full book", "Home and family", "Morning and evening", "Prayer", "Joy and distress",
                "Sickness and death", "Nature", "Food and drink", "Good etiquette", "Hajj and Umrah", "Praising Allah",
                "Travel", "Weather"), texts(R.id.HISN_RECYCLER, R.id.ITEM_TITLE));
        // Tapping a category expands its entries in place; these are read from the English title
        // view.
        tapText("Morning and evening");
        // the second entry's Category is " morning and evening": joined trimmed, ignoring case
        assertEquals(Arrays.asList("On waking up", "In the evening"), texts(R.id.HISN_RECYCLER, R.id.ITEM_TITLE_EN));

        tapText("In the evening");
        assertDetail("Morning and evening", "2 of 2");
    }

    @Test
    public void hisnSearchFiltersIsRememberedOnRecreateAndOpensAResult() {
        searchView().setQuery("mercy", false);
        idle();
        assertEquals(Arrays.asList("Entering the mosque"), texts(R.id.HISN_RECYCLER, R.id.ITEM_TITLE_EN));

        // the query is kept when the activity saves its state, and a new one shows it again
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("mercy", searchView().getQuery().toString());
        assertEquals(Arrays.asList("Entering the mosque"), texts(R.id.HISN_RECYCLER, R.id.ITEM_TITLE_EN));

        tapText("Entering the mosque");
        assertDetail("Full book", "1 of 1");
    }

    @Test
    public void rabbanaTabListsFortyEntriesSearchesAndOpensDetail() {
        ((TabLayout) activity.findViewById(R.id.MAIN_TAB)).getTabAt(1).select();
        idle();
        RecyclerView list = activity.findViewById(R.id.RABBANA_RECYCLER);
        assertEquals(40, list.getAdapter().getItemCount());

        searchView().setQuery("patience", false);
        idle();
        assertEquals(Arrays.asList("Patience"), texts(R.id.RABBANA_RECYCLER, R.id.ITEM_TITLE_EN));
        tapText("Patience");
        assertDetail("Rabbana", "1 of 1");
    }

    @Test
    public void starOnDetailTogglesAndTheTabStarListsThatBooksFavourites() {
        tapText("Prayer");
        tapText("Entering the mosque");
        // The star toggles the entry's favourite state, and the menu icon switches to the filled
        // star.
        menu(R.id.ACTION_FAVORITE);
        assertEquals(R.mipmap.ic_star_white_24dp, shadowOf(menuItem(R.id.ACTION_FAVORITE).getIcon()).getCreatedFromResId());

        activity.onBackPressed();
        idle();
        // On the dashboard the same action opens the favourites of the current tab, and names that
        // book in the subtitle.
        menu(R.id.ACTION_FAVORITE);
        assertTrue(screen() instanceof FavoriteFragment);
        assertEquals("Hisn al-Muslim", activity.getSupportActionBar().getSubtitle());
        assertEquals(Arrays.asList("Entering the mosque"), texts(R.id.FAVORITE_RECYCLER, R.id.ITEM_TITLE_EN));

        tapText("Entering the mosque");
        assertDetail("Favorites", "1 of 1");
        menu(R.id.ACTION_FAVORITE);
        // Unstarring from the favourites list switches the icon back, and after going back the
        // list is empty.
        assertEquals(R.mipmap.ic_star_border_white_24dp, shadowOf(menuItem(R.id.ACTION_FAVORITE).getIcon()).getCreatedFromResId());
        activity.onBackPressed();
        idle();
        assertEquals(new ArrayList<String>(), texts(R.id.FAVORITE_RECYCLER, R.id.ITEM_TITLE_EN));
    }

    @Test
    public void shareFromDetailOffersTheEntrysTextInAChooser() {
        tapText("Prayer");
        tapText("Entering the mosque");
        menu(R.id.ACTION_SHARE);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the Arabic text, a blank line, the English text and then a link line.
        assertEquals("اللهم افتح لي أبواب رحمتك\n\nO God, open for me the doors of Your mercy.\nhttp://apps.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // --- the rules the screens rest on ---

    @Test
    public void searchMatchesNumbersAsTextTitlesAndArabicFrenchEnglishTextsIgnoringCase() {
        // In each case the first element is the query and the rest are the expected English
        // titles; a case with no further elements expects no match.
        String[][] cases = {
                {"12", "The pilgrim's call"},
                {"1", "On waking up", "Glorifying God", "In times of worry", "The pilgrim's call"},
                {"RÉVEIL", "On waking up"},          // French title
                {"السفر", "Setting out on a journey"}, // Arabic title
                {"HERE I AM", "The pilgrim's call"}, // English text
                {"Aufwachen"},                       // German title: not searched
                {"Bismillah"},                       // transliteration: not searched
        };
        for (String[] c : cases) {
            searchView().setQuery(c[0], false);
            idle();
            // The query is the assertion message, so a failure names its case. The query "1"
            // matches entry 12 because numbers are compared as text.
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), texts(R.id.HISN_RECYCLER, R.id.ITEM_TITLE_EN));
        }
        searchView().setQuery("", false);
        idle();
        // An empty query brings back all 13 category groups.
        assertEquals(13, texts(R.id.HISN_RECYCLER, R.id.ITEM_TITLE).size());

        ((TabLayout) activity.findViewById(R.id.MAIN_TAB)).getTabAt(1).select();
        idle();
        // On the second tab, numbers are matched as text in the same way.
        searchView().setQuery("4", false);
        idle();
        assertEquals(Arrays.asList("Acceptance", "Turning back", "Good company", "Promise", "Nearness"),
                texts(R.id.RABBANA_RECYCLER, R.id.ITEM_TITLE_EN));
    }

    @Test
    public void aCategoryMatchingNoMenuGetsItsOwnGroupAndAnEntryWithoutOneIsInTheFullBook() {
        // The full book lists 12 entries, including one whose category matches no menu group; the
        // second tap collapses it again.
        tapText("Full book");
        List<String> all = texts(R.id.HISN_RECYCLER, R.id.ITEM_TITLE_EN);
        assertEquals(12, all.size());
        assertTrue(all.contains("When angry"));
        tapText("Full book");

        // A category that matches no menu group gets a group of its own.
        tapText("Weather");
        assertEquals(Arrays.asList("When it rains"), texts(R.id.HISN_RECYCLER, R.id.ITEM_TITLE_EN));
        tapText("When it rains");
        assertDetail("Weather", "1 of 1");
    }

    @Test
    public void plistDatesAreReadInTheirIso8601Form() {
        String plist = "<plist><dict><key>Objects</key><array><integer>1</integer><date>2026-12-18T10:00:00Z</date>"
                + "<string>after</string></array></dict></plist>";
        PListParser parser = new PListParser(new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
        // Integers come back as Integer and the ISO 8601 date as a Date holding that exact epoch
        // millisecond value, with order kept.
        assertEquals(Arrays.asList(1, new Date(1797588000000L), "after"), ((Map<?, ?>) parser.root).get("Objects"));
    }

    @Test
    public void favouritesAreKeptPerBook() {
        // A favourite stored straight in preferences for the second book must appear only under
        // that book.
        prefs().setSongFave("rabbana_1", true);
        ((TabLayout) activity.findViewById(R.id.MAIN_TAB)).getTabAt(1).select();
        idle();
        menu(R.id.ACTION_FAVORITE);
        assertEquals("Rabbana", activity.getSupportActionBar().getSubtitle());
        assertEquals(Arrays.asList("Forgiveness"), texts(R.id.FAVORITE_RECYCLER, R.id.ITEM_TITLE_EN));

        activity.onBackPressed();
        idle();
        ((TabLayout) activity.findViewById(R.id.MAIN_TAB)).getTabAt(0).select();
        idle();
        menu(R.id.ACTION_FAVORITE);
        assertEquals("Hisn al-Muslim", activity.getSupportActionBar().getSubtitle());
        assertEquals(new ArrayList<String>(), texts(R.id.FAVORITE_RECYCLER, R.id.ITEM_TITLE_EN));
    }

    // --- helpers ---

    /** Taps a toolbar action, as the toolbar hands it on. */
    private void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.MAIN_TOOLBAR)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private MenuItem menuItem(int id) {
        return ((Toolbar) activity.findViewById(R.id.MAIN_TOOLBAR)).getMenu().findItem(id);
    }

    private SearchView searchView() {
        Toolbar toolbar = activity.findViewById(R.id.MAIN_TOOLBAR);
        // The search field is the action view of the toolbar's search item, so it exists only once
        // that menu is inflated.
        return (SearchView) toolbar.getMenu().findItem(R.id.ACTION_SEARCH).getActionView();
    }

    private void assertDetail(String title, String subtitle) {
        assertTrue(screen() instanceof FragmentHisnDetail);
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertEquals(subtitle, activity.getSupportActionBar().getSubtitle());
        // Each detail screen shows the back arrow instead of the menu icon.
        assertEquals(MaterialMenuDrawable.IconState.ARROW, activity.getMaterialMenu().getIconState());
    }
}
