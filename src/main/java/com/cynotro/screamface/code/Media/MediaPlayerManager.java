/*
 * Keeps named MediaPlayer instances, each with a saved seek offset, and plays sounds from a Uri on
 * them. addMPlayer must register an identifier before play, pause, resume or stop use it. play
 * loads and starts a sound, pause records the position that play and resume seek back to, and stop
 * resets the player. All players share one completion callback: each play call replaces it, and
 * stop fires it.
 */
package com.cynotro.screamface.code.Media;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cynotro.screamface.code.Analytics.GAHelper;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayerManager {
    public static interface OnStopListener {
        public void onStop();
    }
    public static interface OnCompletion {
        public void onCompletion();
    }

    /**
     * Keyed by the identifier passed to addMPlayer; registering the same identifier again replaces
     * the stored player and resets its offset to -1.
     */
    Map<String, MediaPlayer> mediaPlayerMap = new HashMap<String, MediaPlayer>();
    /**
     * Saved position in milliseconds for each identifier, starting at -1; only pause updates it,
     * and both play and resume seek to it.
     */
    Map<String, Integer> mediaPlayerMapPause = new HashMap<String, Integer>();
    OnCompletion onCompletionGlobal;

    public void addMPlayer(String stringIdentifier) {
        MediaPlayer player = new MediaPlayer();
        mediaPlayerMap.put(stringIdentifier, player);
        mediaPlayerMapPause.put(stringIdentifier, -1);
    }

    MediaPlayer getMPlayer(String stringIdentifier) {
        return mediaPlayerMap.get(stringIdentifier);
    }

    /**
     * Runs play on a new thread so that the reset, setDataSource and blocking prepare stay off the
     * caller's thread.
     */
    public void playNewThread(final Activity context, final String mpStringIdentifier, final Uri sound, final boolean repeat, final boolean forcePlay, final OnCompletion onCompletion) {
        new Thread(new Runnable() {
            public void run() {
                play(context, mpStringIdentifier, sound, repeat, forcePlay, onCompletion);
            }
        }).start();
    }

    public void play(final Activity context, final String mpStringIdentifier, final Uri sound, final boolean repeat, final boolean forcePlay, final OnCompletion onCompletion) {
        MediaPlayer mp = getMPlayer(mpStringIdentifier);
        onCompletionGlobal = onCompletion;
        try {
            // Nothing happens unless forcePlay is true and the player is idle, so a call for a
            // sound that is already playing is ignored rather than restarted.
            if (!mp.isPlaying() && forcePlay) {
                mp.reset();
                mp.setDataSource(context, sound);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();
                // Seeks to the offset stored by pause, so a play after a pause continues from the
                // saved position.
                mp.seekTo(mediaPlayerMapPause.get(mpStringIdentifier));
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // With repeat, the same Uri is reloaded and started from the beginning
                        // each time it ends, so onCompletion is never called; without repeat, the
                        // caller's callback runs once.
                        if (repeat) {
                            try {
                                mp.reset();
                                mp.setDataSource(context, sound);
                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mp.prepare();
                                mp.start();
                            } catch (Exception e) {
                                GAHelper.SendE(e, false);
                            }
                        } else {
                            if (onCompletion != null) {
                                onCompletion.onCompletion();
                            }
                        }
                    }
                });
            }
        } catch (Throwable tr) {
            // An unregistered identifier gives a null player, so the isPlaying call throws and is
            // reported here like any other playback error.
            tr.printStackTrace();
            GAHelper.SendE(tr, false);
        }
    }

    public void pause(String mpStringIdentifier) {
        MediaPlayer mp = getMPlayer(mpStringIdentifier);
        if (mp == null) {
            return;
        }
        try {
            // Only a playing player is paused, so a second pause keeps the position saved by the
            // first.
            if (mp.isPlaying()) {
                mp.pause();
                mediaPlayerMapPause.put(mpStringIdentifier, mp.getCurrentPosition());
            }
        } catch (Exception e) {
            GAHelper.SendE(e, false);
        }
    }

    public void resume(String mpStringIdentifier) {
        MediaPlayer mp = getMPlayer(mpStringIdentifier);
        try {
            if (!mp.isPlaying()) {
                mp.seekTo(mediaPlayerMapPause.get(mpStringIdentifier));
                mp.start();
            }
        } catch (Exception e) {
            GAHelper.SendE(e, false);
        }
    }

    public void stop(String mpStringIdentifier) {
        MediaPlayer mp = getMPlayer(mpStringIdentifier);
        try {
            // Fires the callback from the most recent play call, even if that call was for a
            // different identifier; a player that is not playing is left as it is and no callback
            // runs.
            if (mp.isPlaying()) {
                mp.reset();
                if (onCompletionGlobal != null) {
                    onCompletionGlobal.onCompletion();
                }
            }
        } catch (Exception e) {
            GAHelper.SendE(e, false);
        }
    }

    public void releaseAll() {
        for(Map.Entry<String, MediaPlayer> entry : mediaPlayerMap.entrySet()) {
            MediaPlayer mp = entry.getValue();
            mp.release();
        }
    }

    /**
     * Raises a muted music stream to half its maximum and shows the system volume UI; integer
     * division means a maximum of 15 gives 7. Any nonzero volume is left unchanged.
     */
    public static void SetDefMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_SHOW_UI);
        }
    }
}
