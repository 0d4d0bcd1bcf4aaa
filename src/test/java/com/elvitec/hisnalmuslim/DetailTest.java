package com.elvitec.hisnalmuslim;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.service.ServicePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen of an entry, opened from the Hisn tab of MainActivity: its texts, and its audio played by
 * ServicePlayer, which gets the intents the screen (and ReceiverCall) start, as the host would hand them on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DetailTest extends AppScreens {

    private ServiceController<ServicePlayer> player;
    private int startId;

    @Before
    public void setUp() {
        promoSeenAndUpdateChecked();
        // every entry's audio lasts a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void detailShowsTitlesAndTextsInTheChosenLanguageWithTransliteration() {
        prefs().setLanguage(1).setTransliterationPhonetic(true);
        open("Food and drink", "Avant et après le repas");

        assertEquals("Food and drink", activity.getSupportActionBar().getTitle());
        assertEquals("1 of 1", activity.getSupportActionBar().getSubtitle());
        assertEquals("قبل الطعام وبعده", text(R.id.PLAYER_ARTIST));
        assertEquals("Before and after eating", text(R.id.PLAYER_SONG));
        assertEquals(Arrays.asList("بسم الله\n\nAu nom de Dieu.\n\nBismillah",
                "الحمد لله الذي أطعمنا\n\nLouange à Dieu qui nous a nourris.\n\nAl-hamdu lillahi alladhi at'amana"), texts(R.id.PLAYER_RECYCLER, R.id.ITEM_TITLE_EN));
    }

    @Test
    public void playerPlaysSeeksAndStepsThroughTheListWithItsNotification() {
        open("Morning and evening", "On waking up");
        click(R.id.PLAYER_PLAY);
        assertEquals(R.mipmap.ic_pause_circle_filled_white_48dp, playIcon());
        assertEquals("01:00", text(R.id.PLAYER_MAX));
        assertEquals(Arrays.asList("عند الاستيقاظ", "On waking up"), notificationTexts());

        SeekBar seek = activity.findViewById(R.id.PLAYER_PROGRESS);
        wait(1000);
        assertEquals("00:01", text(R.id.PLAYER_TIME));
        assertEquals(166, seek.getProgress());

        // half a second later the user drags the bar to its middle; the next report comes half a second after
        wait(500);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 5000, true);
        wait(500);
        assertEquals("00:30", text(R.id.PLAYER_TIME));
        assertEquals(50, seek.getProgress() / 100);

        click(R.id.PLAYER_NEXT);
        assertEquals("2 of 2", activity.getSupportActionBar().getSubtitle());
        assertEquals("In the evening", text(R.id.PLAYER_SONG));
        assertEquals(Arrays.asList("أمسينا وأمسى الملك لله\n\nWe have reached the evening, and all dominion is God's."), texts(R.id.PLAYER_RECYCLER, R.id.ITEM_TITLE_EN));
        assertEquals(Arrays.asList("في المساء", "In the evening"), notificationTexts());

        click(R.id.PLAYER_PREV);
        assertEquals("1 of 2", activity.getSupportActionBar().getSubtitle());
        assertEquals("On waking up", text(R.id.PLAYER_SONG));

        click(R.id.PLAYER_PLAY);
        assertEquals(R.mipmap.ic_play_circle_filled_white_48dp, playIcon());
        // next and previous played on without a pause: the one pause lets the phone sleep again
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aCallPausesPlaybackAndTheIdleLineResumesOnlyWhatTheCallPaused() {
        open("Prayer", "Entering the mosque");
        click(R.id.PLAYER_PLAY);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(R.mipmap.ic_play_circle_filled_white_48dp, playIcon());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(R.mipmap.ic_play_circle_filled_white_48dp, playIcon());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(R.mipmap.ic_pause_circle_filled_white_48dp, playIcon());

        // paused by the user: a call that ends does not start it
        click(R.id.PLAYER_PLAY);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(R.mipmap.ic_play_circle_filled_white_48dp, playIcon());
    }

    // --- helpers ---

    /** The phone's state changes: the host broadcasts it to the receivers that the manifest declares. */
    private void call(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        settle();
    }

    private int playIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.PLAYER_PLAY)).getDrawable()).getCreatedFromResId();
    }

    private void open(String group, String entry) {
        start();
        settle();
        tapText(group);
        tapText(entry);
        settle();
    }

    /** Hands the intents started for the player to it, as the host does, and lets the screen catch up. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (player == null) {
                    player = Robolectric.buildService(ServicePlayer.class, intent).create();
                }
                player.withIntent(intent).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void wait(int ms) {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The track and artist lines of the player's notification, as the status bar shows them. */
    private List<String> notificationTexts() {
        View view = notification(868).contentView.apply(app, new FrameLayout(app));
        return Arrays.asList(((TextView) view.findViewById(R.id.status_bar_track_name)).getText().toString(),
                ((TextView) view.findViewById(R.id.status_bar_artist_name)).getText().toString());
    }
}
