/*
 * Plays a playlist as a started service that is driven by intents whose "cmd" extra names an
 * action, and reports its state back through "act_service_play" broadcasts. onStartCommand hands
 * each command to play, pausePlayback, playNext, playPrevious or loadTrack. These share the
 * playlist, the current position and the last progress and duration. loadTrack saves the playlist
 * and position to AppPreferences and loads the track on a worker thread, and onCreate restores
 * both, so a recreated service comes back to the same track. While playing, the service holds a
 * wake lock and a Wi-Fi lock and stays in the foreground with a notification whose buttons send
 * commands back to this same service.
 */
package com.elvitec.hisnalmuslim.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_hisn_menu;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.AudioPlayer;

import java.util.Locale;

public class ServicePlayer extends Service {

    private final String tag = "ServicePlayer";
    /**
     * The playlist being played; position indexes its items, and every status broadcast reads the
     * item at that index.
     */
    private str_hisn_menu playlist;
    /**
     * progress and max hold the last values reported by onProgress; cmd_seek scales against max,
     * and status replies resend both.
     */
    private int position, progress, max;
    private AudioPlayer audioStreamer;
    /**
     * These remember that playback was paused by cmd_ads_play or by cmd_play with a false state,
     * so the matching resume only restarts what that pause stopped.
     */
    private boolean adsPlaying, resumePending;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private WifiManager wifiManager;
    Notification notification;
    /**
     * Created in onCreate, so work posted to it runs on the thread that created the service.
     */
    private Handler handler;

    public ServicePlayer() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(tag, "onCreate");

        handler = new Handler();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Creating the locks does not acquire them; play acquires both and pausePlayback releases
        // both.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "QuranLockWiFi");
        // Without reference counting, one release in pausePlayback frees a lock however many play
        // calls (next, previous, auto-advance) acquired it.
        wifiLock.setReferenceCounted(false);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "QuranLockPower");
        wakeLock.setReferenceCounted(false);
        // Defaults; position is replaced just below by the saved value, and the playlist is set
        // only from preferences or cmd_start.
        position = 0;
        progress = 0;
        max = 0;
        adsPlaying = false;
        resumePending = false;

        // The player's callbacks drive the service: completion advances to the next track, and
        // progress and buffering are relayed as broadcasts.
        audioStreamer = new AudioPlayer(getApplicationContext(), new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onCompletion() {
                Log.i("AudioStreamer", "onNext");
                // false means that reaching the end of the playlist pauses instead of wrapping to
                // the first item.
                playNext(false);
            }

            @Override
            public void onProgress(int progress, int duration) {
                Intent i = new Intent("act_service_play");
                i.putExtra("cmd", "cmd_status");
                i.putExtra("p_position", position);
                i.putExtra("p_progress", progress);
                i.putExtra("p_max", duration);
                i.putExtra("p_song", playlist.getItems().get(position));
                i.putExtra("p_enable", playlist.getItems().size() != 0);
                i.putExtra("p_play", true);
                sendBroadcast(i);
                // Stored so cmd_seek, cmd_status and cmd_current can use the latest values without
                // asking the player.
                ServicePlayer.this.progress = progress;
                ServicePlayer.this.max = duration;
            }

            @Override
            public void onBuffering(int percentage) {
                Intent i = new Intent("act_service_play");
                i.putExtra("cmd", "cmd_buffering");
                i.putExtra("p_progress", percentage);
                sendBroadcast(i);
            }
        });

        //preferences
        AppPreferences preferences = new AppPreferences(getApplicationContext());
        // Restores what loadTrack saved with setPlayCurrent; the track itself is not loaded here,
        // and play loads it through loadTrack when the player reports that it is not prepared.
        position = preferences.getPlayLastPos();
        playlist = preferences.getPlayCurrent();


    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Any exception from a command is caught and printed, so one failing command does not end
        // the service; every path returns the base Service result.
        try {
            // A null intent arrives when the system restarts the service after killing it, and
            // then there is no command to run.
            if (intent == null) {
                Log.i("cmd", "UP! service player work!");
                return super.onStartCommand(intent, flags, startId);
            }
            final String action = intent.getStringExtra("cmd");

            Log.i("cmd", action + "");

            if (action == null) return super.onStartCommand(intent, flags, startId);

            // Commands are tested with separate if statements; each intent carries one cmd string,
            // so at most one branch matches.
            if (action.equals("cmd_start")) {
                Log.i(tag, "cmd_start");

                // The extras are read on a new thread, and loadTrack is posted back to the
                // handler's thread, so its broadcasts and preference write run there; false
                // prepares the track without starting it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        position = intent.getIntExtra("p_nom", 0);
                        playlist = (str_hisn_menu) intent.getSerializableExtra("p_songs");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadTrack(false);
                            }
                        });
                    }
                }).start();
            }
            if (action.equals("cmd_play")) {
                Log.i(tag, "cmd_play");

                // Without a requested state, cmd_play toggles; the notification's play button
                // sends it this way.
                if (!intent.hasExtra("cmd_play_state")) {
                    if (audioStreamer.isPlaying()) {
                        pausePlayback(true);
                    } else {
                        play();
                    }
                } else {
                    // With a state, false pauses only while playing and sets resumePending, and
                    // true resumes only if that flag is set. Example: false while playing pauses
                    // and sets the flag; a later true plays and clears it; a true with no earlier
                    // pause does nothing.
                    boolean playState = intent.getBooleanExtra("cmd_play_state", false);

                    if (!playState) {
                        if (audioStreamer.isPlaying()) {
                            resumePending = true;
                            pausePlayback(true);
                        }
                    }

                    if (playState) {
                        if (!audioStreamer.isPlaying() && resumePending) {
                            play();
                            resumePending = false;
                        }
                    }
                }
            }
            if (action.equals("cmd_ads_play")) {
                Log.i(tag, "cmd_ads_play");

                // The first cmd_ads_play while playing pauses and sets adsPlaying; the next one,
                // if nothing is playing, resumes and clears it. If nothing was playing at the
                // first call, nothing happens.
                if (audioStreamer.isPlaying()) {
                    pausePlayback(true);
                    adsPlaying = true;
                } else if (adsPlaying) {
                    play();
                    adsPlaying = false;
                }
            }
            if (action.equals("cmd_next")) {
                Log.i(tag, "cmd_next");
                // true makes next wrap from the last item to the first.
                playNext(true);
            }
            if (action.equals("cmd_previous")) {
                Log.i(tag, "cmd_previous");
                playPrevious();
            }
            if (action.equals("cmd_seek")) {
                Log.i(tag, "cmd_seek");
                // p_percent is a share of the last known duration. Example: max 200000 and 25
                // percent seek to 50000. While max is still 0, before any progress callback, every
                // seek goes to 0.
                int percent = intent.getIntExtra("p_percent", 0);
                audioStreamer.seekTo((percent * max) / 100);
            }
            if (action.equals("cmd_current")) {
                Intent currentIntent = new Intent("act_service_play");
                currentIntent.putExtra("cmd", "cmd_current");
                currentIntent.putExtra("p_position", position);
                currentIntent.putExtra("p_progress", progress);
                currentIntent.putExtra("p_max", max);
                // An empty playlist sends a null song with p_enable false; cmd_current also sends
                // the whole playlist so a receiver can rebuild its list.
                currentIntent.putExtra("p_song", playlist.getItems().size() == 0 ? null : playlist.getItems().get(position));
                currentIntent.putExtra("p_enable", playlist.getItems().size() != 0);
                currentIntent.putExtra("p_play", audioStreamer.isPlaying());
                currentIntent.putExtra("p_songs", playlist);
                sendBroadcast(currentIntent);
            }
            if (action.equals("cmd_status")) {
                Log.i(tag, "cmd_status");

                // Same fields as cmd_current except the playlist, under the cmd_status name that
                // the progress callback also uses.
                Intent statusIntent = new Intent("act_service_play");
                statusIntent.putExtra("cmd", "cmd_status");
                statusIntent.putExtra("p_position", position);
                statusIntent.putExtra("p_progress", progress);
                statusIntent.putExtra("p_max", max);
                statusIntent.putExtra("p_song", playlist.getItems().size() == 0 ? null : playlist.getItems().get(position));
                statusIntent.putExtra("p_enable", playlist.getItems().size() != 0);
                statusIntent.putExtra("p_play", audioStreamer.isPlaying());
                sendBroadcast(statusIntent);
            }
            if (action.equals("cmd_close")) {
                // The foreground notification is removed first, and isSend false keeps
                // pausePlayback from showing it again.
                removeNotification();
                pausePlayback(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients reach the service only through start intents and broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy");
    }

    /**
     * Acquires or releases the Wi-Fi lock; a failure is printed and ignored, so the playback
     * change that called it still goes on.
     */
    private void setWifiLock(boolean isLocked) {
        if (wifiLock != null) {
            try {
                if (isLocked) wifiLock.acquire();
                else wifiLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acquires or releases the wake lock, printing and ignoring any failure as setWifiLock does.
     */
    private void setWakeLock(boolean isLocked) {
        if (wakeLock != null) {
            try {
                if (isLocked) wakeLock.acquire();
                else wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the playlist and position, then broadcasts a reset status (progress and max 0, not
     * playing), a zero buffering value and cmd_change, and then loads the track off the calling
     * thread. isPlay true starts playback once the track is loaded; false only prepares it.
     */
    private void loadTrack(final boolean isPlay) {
        //preferences
        AppPreferences preferences = new AppPreferences(getApplicationContext());
        preferences.setPlayCurrent(playlist, position);

        final Intent statusIntent = new Intent("act_service_play");
        statusIntent.putExtra("cmd", "cmd_status");
        statusIntent.putExtra("p_position", position);
        statusIntent.putExtra("p_progress", 0);
        statusIntent.putExtra("p_max", 0);
        statusIntent.putExtra("p_song", playlist.getItems().get(position));
        statusIntent.putExtra("p_enable", playlist.getItems().size() != 0);
        statusIntent.putExtra("p_play", false);
        sendBroadcast(statusIntent);
        Intent i = new Intent("act_service_play");
        i.putExtra("cmd", "cmd_buffering");
        i.putExtra("p_progress", 0);
        sendBroadcast(i);
        Intent changeIntent = new Intent("act_service_play");
        changeIntent.putExtra("cmd", "cmd_change");
        sendBroadcast(changeIntent);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // One load at a time: a quick second next or an auto-advance waits for the load
                // before it, then loads the position current by then.
                synchronized (audioStreamer) {
                    try {
                        // reset drops the previous track so that loadRaw starts on a cleared
                        // player.
                        audioStreamer.reset();
                        audioStreamer.loadRaw(playlist.getItems().get(position).getRaw());

                        if (isPlay) {
                            showNotification();
                            // play runs on this worker thread; if the player now reports prepared
                            // it starts playback, otherwise it calls loadTrack again.
                            play();
                            Intent statusIntent = new Intent("act_service_play");
                            statusIntent.putExtra("cmd", "cmd_status");
                            statusIntent.putExtra("p_position", position);
                            statusIntent.putExtra("p_progress", 0);
                            statusIntent.putExtra("p_max", 0);
                            statusIntent.putExtra("p_song", playlist.getItems().get(position));
                            statusIntent.putExtra("p_enable", playlist.getItems().size() != 0);
                            statusIntent.putExtra("p_play", true);
                        }
                    } catch (Exception e) {
                        // A failed load is only printed; no broadcast reports it.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Starts the loaded track, or, when the player is not prepared, loads the current track with
     * isPlay true, which calls back here once loading is done.
     */
    private void play() {
        if (audioStreamer.isPrepared()) {
            // The notification is built before audioStreamer.play(), so it reads isPlaying as it
            // was before playback starts.
            showNotification();
            Intent statusIntent = new Intent("act_service_play");
            statusIntent.putExtra("cmd", "cmd_status");
            statusIntent.putExtra("p_position", position);
            statusIntent.putExtra("p_progress", progress);
            statusIntent.putExtra("p_max", max);
            statusIntent.putExtra("p_song", playlist.getItems().get(position));
            statusIntent.putExtra("p_enable", playlist.getItems().size() != 0);
            statusIntent.putExtra("p_play", true);
            sendBroadcast(statusIntent);
            // Held until the release in pausePlayback; repeated play calls do not stack.
            setWakeLock(true);
            setWifiLock(true);
            audioStreamer.play();
        } else loadTrack(true);
    }

    /**
     * Broadcasts a paused status, pauses the player and releases both locks. With isSend true the
     * notification is rebuilt first, while isPlaying still reports the state before the pause;
     * false skips it so a removed notification is not brought back.
     */
    private void pausePlayback(boolean isSend) {
        if (isSend) showNotification();
        Intent statusIntent = new Intent("act_service_play");
        statusIntent.putExtra("cmd", "cmd_status");
        statusIntent.putExtra("p_position", position);
        statusIntent.putExtra("p_progress", progress);
        statusIntent.putExtra("p_max", max);
        statusIntent.putExtra("p_song", playlist.getItems().get(position));
        statusIntent.putExtra("p_enable", playlist.getItems().size() != 0);
        statusIntent.putExtra("p_play", false);
        sendBroadcast(statusIntent);
        audioStreamer.pause();
        setWifiLock(false);
        setWakeLock(false);
    }

    /**
     * Steps back one item and wraps from the first to the last. Example: with 5 items, position 0
     * becomes -1 and then 4. An empty playlist leaves -1, and loadTrack's get throws, which
     * onStartCommand catches.
     */
    private void playPrevious() {
        position--;
        if (position < 0) {
            position = playlist.getItems().size() - 1;
        }
        Log.i(tag, "previous next nom >> " + position + ", isShuffle = false");
        loadTrack(true);
    }

    /**
     * isForce true (cmd_next) wraps from the last item to the first; false (track completion)
     * stays on the last item and pauses. Example: with 5 items at position 4 the index becomes 5;
     * forced it becomes 0, otherwise it goes back to 4 and playback pauses.
     */
    private void playNext(boolean isForce) {
        position++;
        if (position >= playlist.getItems().size()) {
            if (!isForce) {
                position--;
                pausePlayback(true);
                return;
            } else
                position = 0;
        }
        Log.i(tag, "next next nom >> " + position + ", isShuffle = false, isRepeat = false");
        loadTrack(true);
    }

    /**
     * Builds the collapsed and expanded custom views from the current item and puts the service in
     * the foreground with them; a second call replaces the notification because the id stays 868.
     */
    private void showNotification() {

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.status_bar_player);
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded_player);

        collapsedView.setViewVisibility(R.id.status_bar_icon, View.GONE);
        collapsedView.setViewVisibility(R.id.status_bar_album_art, View.VISIBLE);

        expandedView.setImageViewResource(R.id.status_bar_album_art, R.mipmap.ic_launcher);
        collapsedView.setImageViewResource(R.id.status_bar_album_art, R.mipmap.ic_launcher);

        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.setAction("com.elvitec.hisnalmuslim.service0");
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openIntent.putExtra("p_player", true);
        PendingIntent openPendingIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Each service intent has its own action because PendingIntent matching ignores extras:
        // with the same request code 0, equal actions would make the buttons share one
        // PendingIntent and send the same cmd. FLAG_CANCEL_CURRENT replaces the earlier one on
        // each rebuild.
        Intent previousIntent = new Intent("com.elvitec.hisnalmuslim.service");
        previousIntent.setClass(this, ServicePlayer.class);
        previousIntent.putExtra("cmd", "cmd_previous");
        PendingIntent previousPendingIntent = PendingIntent.getService(this, 0, previousIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent playIntent = new Intent("com.elvitec.hisnalmuslim.service1");
        playIntent.setClass(this, ServicePlayer.class);
        playIntent.putExtra("cmd", "cmd_play");
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent nextIntent = new Intent("com.elvitec.hisnalmuslim.service2");
        nextIntent.setClass(this, ServicePlayer.class);
        nextIntent.putExtra("cmd", "cmd_next");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent closeIntent = new Intent("com.elvitec.hisnalmuslim.service3");
        closeIntent.setClass(this, ServicePlayer.class);
        closeIntent.putExtra("cmd", "cmd_close");
        // With flags 0, an existing matching PendingIntent is reused as it is.
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        collapsedView.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        collapsedView.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        // Only the expanded view has a previous button.
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev, previousPendingIntent);
        collapsedView.setOnClickPendingIntent(R.id.status_bar_collapse, closePendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, closePendingIntent);

        // The play button image is chosen from isPlaying at the moment the notification is built.
        collapsedView.setImageViewResource(R.id.status_bar_play, audioStreamer.isPlaying() ? R.mipmap.ic_play_arrow_white_24dp : R.mipmap.ic_pause_white_24dp);
        expandedView.setImageViewResource(R.id.status_bar_play, audioStreamer.isPlaying() ? R.mipmap.ic_play_arrow_white_24dp : R.mipmap.ic_pause_white_24dp);
        collapsedView.setTextViewText(R.id.status_bar_track_name, playlist.getItems().get(position).getTitleAr());
        expandedView.setTextViewText(R.id.status_bar_track_name, playlist.getItems().get(position).getTitleAr());
        // The Arabic title is always the track name; the second line is French when the device
        // language is French and English otherwise.
        boolean isFrench = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());
        collapsedView.setTextViewText(R.id.status_bar_artist_name, isFrench ? playlist.getItems().get(position).getTitleFr() : playlist.getItems().get(position).getTitleEn());
        expandedView.setTextViewText(R.id.status_bar_artist_name, isFrench ? playlist.getItems().get(position).getTitleFr() : playlist.getItems().get(position).getTitleEn());

        notification = new Notification.Builder(this).build();
        notification.contentView = collapsedView;
        notification.bigContentView = expandedView;

        // An ongoing notification cannot be swiped away by the user.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notification.icon = !audioStreamer.isPlaying() ? R.mipmap.ic_pause_white_24dp : R.mipmap.ic_play_arrow_white_24dp;
        notification.contentIntent = openPendingIntent;

        startForeground(868, notification);
    }

    private void removeNotification() {
        // true also removes the notification that startForeground posted.
        stopForeground(true);
    }

}
