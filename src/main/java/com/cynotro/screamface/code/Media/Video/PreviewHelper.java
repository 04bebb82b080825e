/*
 * Shows a short face preview on an ImageView: it plays a sound's mp3 resource through a
 * MediaPlayerManager and swaps the view between a left and a right bitmap in step with it.
 * initAndPlay binds the sound, view and bitmaps. It then either steps through per-frame durations
 * by chaining AlphaAnimations that never change the alpha, or, when there is no frame data, swaps
 * the bitmaps on two java.util.Timer delays. afterViews must run first, because it creates the
 * player that initAndPlay uses. The stop methods cancel timers and animations, and each finish or
 * stop reports the view to the registered IPlayingListeners.
 */
package com.cynotro.screamface.code.Media.Video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Media.MediaPlayerManager;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PreviewHelper {
    public static interface IPlayingListener {
        public void playingCompleted(ImageView smileImageView);
    }

    List<IPlayingListener> listeners = new ArrayList<>();
    @RootContext
    Activity activity;
    Bitmap leftSmileBmp, rightSmileBmp;
    ImageView smileImageView;
    SoundData soundData;
    MediaPlayerManager mediaPlayerManager;
    /**
     * Key of the single player registered in afterViews and used by every play and stop call.
     */
    String mpSoundsPlayer = "mpSoundsPlayer";

    /**
     * Position in the frame lists of the next frame to show; playVideoByFrames advances it and the
     * stop methods reset it to 0.
     */
    int currentImageIndex = 0;
    AnimationSet animationSet;
    Animation fadeInAnimation, fadeOutAnimation;
    //<Frames>
    List<Float> soundFramesList, soundFramesOrderList, multiplyFramesList;
    //</Frames>
    //<Timers>
    static Timer timerStartSound = null;
    /**
     * Both timers are static, so every PreviewHelper shares them: scheduling or stopping in one
     * instance cancels the pending swaps of the others.
     */
    static Timer timerSecondFrame = null;
    //</Timers>

    public void addPlayingListener(IPlayingListener iPlayingListener) {
        listeners.add(iPlayingListener);
    }

    /**
     * Drops every listener, once the views they watch are gone.
     */
    public void removePlayingListeners() {
        listeners.clear();
    }

    /**
     * Notifies listeners in the order they were added, passing the view that was playing.
     */
    void animationComplited(ImageView smileImageView) {
        for (IPlayingListener listener : listeners) {
            listener.playingCompleted(smileImageView);
        }
    }

    @AfterViews
    public void afterViews() {
        mediaPlayerManager = new MediaPlayerManager();
        mediaPlayerManager.addMPlayer(mpSoundsPlayer);
    }

    /**
     * The null check covers calls made before afterViews has created the player; the view goes
     * back to its left bitmap either way.
     */
    public void stopPlaying() {
        if (mediaPlayerManager != null) {
            mediaPlayerManager.stop(mpSoundsPlayer);
        }
        stopAnimation(false, null);
    }

    /**
     * Acts only when the given view is the one bound by initAndPlay; unlike stopAnimation, it
     * leaves the current bitmap in place and unbinds the view.
     */
    public void stopAnimation2(ImageView newIv) {
        try {
            if (newIv != smileImageView) {
                return;
            }
            if (timerStartSound != null) {
                timerStartSound.cancel();
                timerStartSound.purge();
            }
            if (timerSecondFrame != null) {
                timerSecondFrame.cancel();
                timerSecondFrame.purge();
            }
            if (smileImageView != null && leftSmileBmp != null) {
                smileImageView.clearAnimation();
                smileImageView.setAnimation(null);
                if (animationSet != null) {
                    // Removing the listener before cancel keeps the cancelled set from calling
                    // playVideoByFrames again through onAnimationEnd.
                    animationSet.setAnimationListener(null);
                    animationSet.cancel();
                }
                if (fadeOutAnimation != null) {
                    fadeOutAnimation.cancel();
                }
                if (fadeInAnimation != null) {
                    fadeInAnimation.cancel();
                }
                currentImageIndex = 0;
                animationComplited(smileImageView);
                smileImageView = null;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            GAHelper.SendE(tr, true);
            ViewHelper.ShowErrorMsg(activity, tr);
        }
    }

    public void stopAnimation(boolean justStop, ImageView newIv) {
        try {
            if (timerStartSound != null) {
                timerStartSound.cancel();
                timerStartSound.purge();
            }
            if (timerSecondFrame != null) {
                timerSecondFrame.cancel();
                timerSecondFrame.purge();
            }
            // Skipped when nothing is bound yet; otherwise the view is reset to the left bitmap,
            // the running frame animation is dropped and listeners are told that playback ended.
            if (smileImageView != null && leftSmileBmp != null) {
                smileImageView.clearAnimation();
                smileImageView.setImageBitmap(leftSmileBmp);
                smileImageView.setAnimation(null);
                if (animationSet != null) {
                    animationSet.setAnimationListener(null);
                    animationSet.cancel();
                }
                if (fadeOutAnimation != null) {
                    fadeOutAnimation.cancel();
                }
                if (fadeInAnimation != null) {
                    fadeInAnimation.cancel();
                }
                currentImageIndex = 0;
                animationComplited(smileImageView);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            GAHelper.SendE(tr, true);
            ViewHelper.ShowErrorMsg(activity, tr);
        }
    }

    public void initAndPlay(SoundData selectedSoundData, ImageView smileIV, Bitmap leftSmileBmp, Bitmap rightSmileBmp) {
        try {
            // A different sound stops the old animation first; replaying the same SoundData object
            // skips this step, and the old frames are simply replaced below.
            if (this.soundData != null && this.soundData != selectedSoundData) {
                stopAnimation(false, null);
            }
            soundData = selectedSoundData;
            this.leftSmileBmp = leftSmileBmp;
            this.rightSmileBmp = rightSmileBmp;
            this.smileImageView = smileIV;

            Uri soundPath = ViewHelper.UriFromRes(activity.getResources(), ViewHelper.getRawIdByName(selectedSoundData.getMp3ResName()));
            // Resets the player first, because play only loads a new Uri when the player is idle.
            mediaPlayerManager.stop(mpSoundsPlayer);
            mediaPlayerManager.play(activity, mpSoundsPlayer, soundPath, false, true, new MediaPlayerManager.OnCompletion() {
                @Override
                public void onCompletion() {

                }
            });

            String tempFramesTime = selectedSoundData.getSoundFrames();
            // Each frame string is split on commas along with any whitespace around them, and its
            // first entry is dropped, so the lists hold only the values after it. The multiply and
            // order lists are left null when their strings are shorter than two characters.
            if (tempFramesTime.length() > 0) {
                currentImageIndex = 0;
                soundFramesList = new ArrayList<>(Arrays.asList(VideoHelper.convertSAtoIA(tempFramesTime.split("\\s*,\\s*"))));
                soundFramesList.remove(0);
                tempFramesTime = selectedSoundData.getMultiplySoundFrames();
                if (tempFramesTime.length() > 1) {
                    multiplyFramesList = new ArrayList<>(Arrays.asList(VideoHelper.convertSAtoIA(tempFramesTime.split("\\s*,\\s*"))));
                    multiplyFramesList.remove(0);
                } else {
                    multiplyFramesList = null;
                }
                tempFramesTime = selectedSoundData.getSoundFramesOrder();
                if (tempFramesTime.length() > 1) {
                    soundFramesOrderList = new ArrayList<>(Arrays.asList(VideoHelper.convertSAtoIA(tempFramesTime.split("\\s*,\\s*"))));
                    soundFramesOrderList.remove(0);
                } else {
                    soundFramesOrderList = null;
                }
                playVideoByFrames();
            } else {
                playStandartVideo();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            GAHelper.SendE(tr, true);
            ViewHelper.ShowErrorMsg(activity, tr);
        }
    }

    private void playVideoByFrames() {
        if (soundFramesList.size() <= currentImageIndex) {
            smileImageView.setImageBitmap(leftSmileBmp);
            animationComplited(smileImageView);
            return;
        }
        Bitmap bmpToSet = null;
        // Order values of 1 and 2 pick the left and the right bitmap. Past the end of the order
        // list, or when there is none, frames alternate starting with right: index 0 shows right,
        // index 1 left, index 2 right.
        if (soundFramesOrderList != null && soundFramesOrderList.size() > currentImageIndex) {
            float bitmapIndex = soundFramesOrderList.get(currentImageIndex);
            if (bitmapIndex == 1) {
                bmpToSet = leftSmileBmp;
            } else if (bitmapIndex == 2) {
                bmpToSet = rightSmileBmp;
            }
        } else {
            if (currentImageIndex % 2 == 0) {
                bmpToSet = rightSmileBmp;
            } else {
                bmpToSet = leftSmileBmp;
            }
        }
        // Only a factor above 1 replaces the bitmap with the result of VideoHelper.GetTiledBitmap;
        // a factor of 1 or less keeps it as it is.
        if (multiplyFramesList != null && multiplyFramesList.size() > currentImageIndex) {
            float mVal = multiplyFramesList.get(currentImageIndex);
            if (mVal > 1) {
                bmpToSet = VideoHelper.GetTiledBitmap(mVal, bmpToSet);
            }
        }
        smileImageView.setImageBitmap(bmpToSet);

        // Both alphas run from 1 to 1, so the view never fades. The set acts as a timer whose
        // length is the current frame's duration in milliseconds, truncated by intValue, and the
        // zero-length fadeOut adds nothing.
        animationSet = new AnimationSet(true);
        fadeOutAnimation = new AlphaAnimation(1, 1);
        fadeInAnimation = new AlphaAnimation(1, 1);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.addAnimation(fadeOutAnimation);
        fadeInAnimation.setDuration(soundFramesList.get(currentImageIndex).intValue());
        fadeInAnimation.setStartOffset(0);
        fadeOutAnimation.setDuration(0);
        fadeOutAnimation.setStartOffset(0);

        // Advanced before the listener is set, so the next call shows the next frame. With
        // durations [100, 200, 150], the view shows right for 100 ms, left for 200 ms and right
        // for 150 ms, then returns to left when the index reaches 3, and listeners are notified.
        currentImageIndex++;
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playVideoByFrames();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        smileImageView.startAnimation(animationSet);
    }

    public void playStandartVideo() {
        float delaySound = soundData.getDivideSoundTime();
        float delaySecondFrame = soundData.getSecondFrameTime();
        if (timerStartSound != null) {
            timerStartSound.cancel();
            timerStartSound.purge();
        }
        if (timerSecondFrame != null) {
            timerSecondFrame.cancel();
            timerSecondFrame.purge();
        }
        // A cancelled Timer cannot schedule again, so fresh timers are made for each play.
        timerStartSound = new Timer();
        timerSecondFrame = new Timer();
        // With delays of 300 and 500, the view shows left, turns right at 300 ms and goes back to
        // left at 800 ms. A sound delay of zero or less shows right at once and returns to left
        // after the second delay alone.
        if (delaySound > 0) {
            smileImageView.setImageBitmap(leftSmileBmp);
            setImageSmileBitmapByTimer(timerStartSound, delaySound, rightSmileBmp);
            setImageSmileBitmapByTimer(timerSecondFrame, (delaySound + delaySecondFrame), leftSmileBmp);
        } else {
            smileImageView.setImageBitmap(rightSmileBmp);
            timerStartSound.cancel(); // no task for it here, so its thread ends at once
            setImageSmileBitmapByTimer(timerSecondFrame, delaySecondFrame, leftSmileBmp);
        }
    }

    /**
     * Runs the swap on the UI thread because the TimerTask fires on the timer's own thread; the
     * float delay is cast to long, so 250.7 ms becomes 250 ms.
     */
    public void setImageSmileBitmapByTimer(final Timer timer, float delay, final Bitmap bitmap) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is null after stopAnimation2(). The swap back to the left bitmap ends
                        // the play.
                        if (smileImageView != null) {
                            smileImageView.setImageBitmap(bitmap);
                            if (bitmap == leftSmileBmp)
                                animationComplited(smileImageView);
                        }
                    }
                });
                // Each timer runs one task; cancelling it here lets its thread end.
                timer.cancel();
            }
        }, (long) delay);
    }
}
