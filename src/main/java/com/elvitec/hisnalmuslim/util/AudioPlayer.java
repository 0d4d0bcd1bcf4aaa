/*
 * Holds one MediaPlayer at a time for playing raw app resources and reports to a PlaybackListener:
 * prepared, buffering percentages, completion and progress while playing. loadRaw must run before
 * play, since the constructor's player has no data source and prepared starts false. Progress
 * comes from a task that reschedules itself on the Handler; play() starts it, and it ends by
 * itself once the player is no longer playing.
 */
package com.elvitec.hisnalmuslim.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

public class AudioPlayer {

    private Context         context;
    private MediaPlayer     player;
    private boolean         prepared;
    public  PlaybackListener listener;

    /**
     * new Handler() binds to the constructing thread's Looper, so the object must be built on a
     * thread that has one, and progress callbacks run on that thread.
     */
    private final Handler handler = new Handler();
    private long    lastBufferingSecond = 0;

    public AudioPlayer( Context context, PlaybackListener listener) {

        this.context    = context;
        this.listener   = listener;
        player          = new MediaPlayer();
        player.setAudioStreamType( AudioManager.STREAM_MUSIC );
        prepared        = false;
    }

    /**
     * Releases the current player and replaces it with one built from a raw resource, then attaches
     * the listeners.
     */
    public void loadRaw( String name ) {

        // The id is looked up from the resource name at run time, and any previous player is
        // released before the new one replaces it.
        int id = new AlarmScheduler(context).getResourceId(name, "raw", context.getPackageName());

        if (player != null) {
            player.release();
        }

        // MediaPlayer.create prepares the player synchronously, before the onPrepared listener
        // below is set, so the player counts as prepared from here and the listener hears it now.
        player  = MediaPlayer.create(context, id);
        prepared = true;
        listener.onPrepared();

        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                // report at most once per second
                if(System.currentTimeMillis() / 1000 - lastBufferingSecond < 1) {
                    return;
                }

                listener.onBuffering( percent );
                lastBufferingSecond = System.currentTimeMillis() / 1000;
                // At 100 percent the listener detaches itself, so this player sends no further
                // buffering reports.
                if (percent == 100) {
                    mp.setOnBufferingUpdateListener(null);
                }
            }
        });


        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
                prepared = true;
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void play() {
        try {
            if( player != null && !player.isPlaying() )
            {
                player.start();
                // Starts the progress loop, which reports at once and then every 1000 ms.
                reportProgress();
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    public void pause() {
        // pause is ignored unless the player is playing; seekTo also works while paused.
        if( isPlaying() )
            player.pause();
    }

    public void seekTo( int ms ) {
        // Before loadRaw has set prepared, the seek is skipped without any error.
        if( player != null && prepared )
            player.seekTo( ms );
    }

    public void reset() {
        if( player != null )
            player.reset();
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        }catch(Exception ex){}
        return false;
    }

    // reports the position every second while playing
    private void reportProgress() {
        try {
            if (player != null && player.isPlaying()) {

                listener.onProgress(player.getCurrentPosition(), player.getDuration());

                // Checked again after the listener call because the listener may have paused the
                // player; rescheduling stops as soon as it is not playing.
                if (player != null && player.isPlaying()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportProgress();
                        }
                    }, 1000);

                }
            }
        }catch (Exception ex){}
    }

    public interface PlaybackListener {

        void onProgress(int progress, int total);
        void onCompletion();
        void onBuffering(int percentage);
        void onPrepared();

    }
}
