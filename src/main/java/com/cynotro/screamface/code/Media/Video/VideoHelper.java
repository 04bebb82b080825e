/*
 * Turns a project's two face bitmaps and its bundled sound into an MP4-format video with a .mpeg
 * name in a public Movies subfolder, then passes the file to a chosen sharing target. init must
 * run first: it stores the project and bitmaps and resets the per-project flags. generateVideo
 * then runs in the background, stamps the label into the bitmaps, copies them into native images,
 * and extracts the sound resource to a temp file for the grabber. It hands the recorder to
 * makeVideoBySoundFrames when the project has an explicit frame schedule, or to makeVideo
 * otherwise, and reports back through done or fail on the UI thread.
 */
package com.cynotro.screamface.code.Media.Video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.googlecode.javacpp.ShortPointer;
import com.googlecode.javacv.FFmpegFrameGrabber;
import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.Frame;
import com.googlecode.javacv.cpp.opencv_core.IplImage;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Result;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.FBActivityNew;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.ResultActivity;
import com.cynotro.screamface.free.StaticApplication;
import com.cynotro.screamface.free.VKActivityNew;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

import static com.googlecode.javacv.cpp.opencv_core.IPL_DEPTH_8U;

@EBean
public class VideoHelper {

    /**
     * Injected host activity, used as the Context for resources, toasts and sharing.
     */
    @RootContext
    ResultActivity activity;

    @Bean
    ProgressController progressController;


    /**
     * Chosen on the first successful encode and then kept; init does not clear it, so regenerating
     * for the same helper overwrites the same file.
     */
    String videoFilePath = null;
    int projectId;
    ScreamfaceProject screamfaceProject;

    /**
     * Must be called before generateVideo; clearing videoCreated and labelDrawn forces the next
     * call to re-encode and to stamp the label onto the newly supplied bitmaps.
     */
    public void init(ScreamfaceProject screamfaceProject,Bitmap leftSmileBmp, Bitmap rightSmileBmp, int id) {
         this.screamfaceProject = screamfaceProject;
         this.leftSmileBmp = leftSmileBmp;
         this.rightSmileBmp = rightSmileBmp;
         this.projectId = id;
        videoCreated = false;
        labelDrawn = false;
    }

     Bitmap leftSmileBmp;
     Bitmap rightSmileBmp;

    public static String fromInt(int val) {
        return String.valueOf(val);
    }

    /**
     * Builds the next free name "<sound title> sfN.mpeg" in the video folder; for example, with
     * "Scream sf1.mpeg" and "Scream sf3.mpeg" present, the highest N is 3 and the result ends in
     * "Scream sf4.mpeg", while an empty folder yields "Scream sf1.mpeg".
     */
    public static String GetNewVideoFilePath(Activity context, String mp3ResName) {
        // Apostrophes are stripped from the localized title before it becomes part of the file
        // name.
        String videoName = ViewHelper.GetStringResByName(mp3ResName).replaceAll("'", "");
        File dir = GetVideoFolder(context).getAbsoluteFile();

        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The regex must match the whole absolute path, so only names ending in ".mpeg"
                // pass.
                return file.getAbsolutePath().matches(".*\\.mpeg");
            }
        };
        File[] videos = dir.listFiles(filter);

        int lastId = 0;

        if (videos != null && videos.length > 0) {
            for (File f : videos) {
                try {
                    String fname = f.getName();
                    // Only files whose names start with this title affect the counter; other
                    // sounds' videos are ignored.
                    if (fname.startsWith(videoName)) {
                        int posEnd = fname.lastIndexOf(".mpeg");
                        int posStart = fname.lastIndexOf(" sf");
                        if (posEnd > 0 && posStart > 0) {
                            // From " sf3.mpeg", substring(posStart + 1, posEnd) gives "sf3", and
                            // dropping the first two characters leaves "3".
                            fname = fname.substring(posStart + 1, posEnd);
                            int sfId = Integer.valueOf(fname.substring(2, fname.length()));
                            if (sfId > lastId) {
                                lastId = sfId;
                            }
                        } else {
                            // A name that starts with the title but lacks " sf" or ".mpeg" ends
                            // the scan, so files after it in the listing are not counted.
                            break;
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    GAHelper.SendE(throwable, true);
                    ViewHelper.ShowErrorMsg(context, throwable);
                }
            }
        }

        String pathNew;

        if (lastId > 0) {
            lastId += 1;
            pathNew = dir + File.separator + videoName + " sf" + lastId + ".mpeg";
        } else {
            pathNew = dir + File.separator + videoName + " sf1.mpeg";
        }

        return pathNew;
    }

    /**
     * Returns null when ViewHelper reports no SD card; otherwise creates the Screamface folder
     * under the public Movies directory if needed.
     */
    public static File GetVideoFolder(Activity context) {
        File f = null;
        if (ViewHelper.IsSDCardAvailable(context)) {
            f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Screamface");
            f.mkdirs();
        }
        return f;
    }

    /**
     * Runs off the UI thread; a call made while another generation is running is dropped rather
     * than queued, because compareAndSet fails until the flag is cleared.
     */
    @Background
    public void generateVideo(ResultActivity.ShareOption option) {
        if (generating.compareAndSet(false, true)) {

            try {
                // Once a video exists for the current init, later calls skip encoding and only
                // repeat the success notice and the sharing step.
                if (!videoCreated) {
                    if (ViewHelper.IsSDCardAvailable(activity)) {
                        // The label is drawn into the source bitmaps themselves, once per init, before
                        // their pixels are copied, so the tiled images built later carry it too.
                        if (!labelDrawn) {
                            Canvas c1 = new Canvas(leftSmileBmp);
                            Canvas c2 = new Canvas(rightSmileBmp);
                            makeScreamfaceLabel(activity, c1, leftSmileBmp.getWidth(), leftSmileBmp.getHeight());
                            makeScreamfaceLabel(activity, c2, rightSmileBmp.getWidth(), rightSmileBmp.getHeight());
                            labelDrawn = true;
                        }

                        // Progress goes 7 after temp setup, 15 after the recorder starts; the
                        // makeVideo variants then post values from there toward 100.
                        progressController.show(ProgressController.TYPE.PROGRESS);
                        // Four 8-bit channels match the 4-byte-per-pixel layout that
                        // copyPixelsToBuffer writes for the ARGB_8888 bitmaps used here.
                        IplImage logo_image1 = IplImage.create(leftSmileBmp.getWidth(), leftSmileBmp.getHeight(), IPL_DEPTH_8U, 4);
                        leftSmileBmp.copyPixelsToBuffer(logo_image1.getByteBuffer());
                        IplImage logo_image2 = IplImage.create(rightSmileBmp.getWidth(), rightSmileBmp.getHeight(), IPL_DEPTH_8U, 4);
                        rightSmileBmp.copyPixelsToBuffer(logo_image2.getByteBuffer());

                        File tempFolder = new File(ViewHelper.GetApplicationDataPath() + File.separator + "temp");

                        tempFolder.mkdir();
                        // The raw sound resource is copied to a real file because the grabber is
                        // constructed from a File.
                        File tempMP3File = new File(ViewHelper.GetApplicationDataPath() + File.separator + "temp" + File.separator + "temp.mp3");
                        tempMP3File.createNewFile();

                        progressController.postProgress(7);
                        int id = activity.getResources().getIdentifier(screamfaceProject.getSoundData().getMp3ResName(), "raw", activity.getPackageName());
                        InputStream is = activity.getResources().openRawResource(id);
                        ViewHelper.CopyFile(is, tempMP3File);
                        FFmpegFrameGrabber grabber1 = new FFmpegFrameGrabber(tempMP3File);
                        grabber1.setFrameRate(FrameRate);
                        grabber1.start();
                        if (videoFilePath == null) {
                            videoFilePath = GetNewVideoFilePath(activity, screamfaceProject.getSoundData().getMp3ResName());
                        }
                        // The output frame size comes from the right image, so every image
                        // recorded later should have these same dimensions.
                        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(videoFilePath, logo_image2.width(), logo_image2.height(), grabber1.getAudioChannels());
                        recorder.setVideoCodec(13);
                        recorder.setFrameRate(FrameRate);
                        recorder.setFormat("mp4");
                        recorder.setPixelFormat(0);

                        recorder.start();
                        progressController.postProgress(15);
                        // Recorder, grabber and images are released even when encoding fails.
                        try {
                            String soundFrames = screamfaceProject.getSoundData().getSoundFrames();
                            // A non-empty comma-separated schedule selects per-entry timing;
                            // otherwise the fixed first/second/last timings and repeat count are
                            // used.
                            if (soundFrames.length() > 0) {
                                makeVideoBySoundFrames(recorder, grabber1, logo_image1, logo_image2);
                            } else {
                                makeVideo(recorder, grabber1, logo_image1, logo_image2);
                            }
                        } finally {
                            recorder.stop();
                            grabber1.stop();

                            logo_image1.release();
                            logo_image2.release();
                        }

                        done();

                        videoCreated = true;
                    }
                    // Dismissed here both after a successful encode and when no external storage
                    // is available; in the latter case nothing is shared.
                    progressController.dismiss();
                } else {
                    done();
                }

                // Without a video (no external storage) there is nothing to share.
                if (videoCreated) switch (option) {
                    case FB:
                        FBActivityNew.StartSharing(videoFilePath, activity, screamfaceProject.getSoundData().getMp3ResName());
                        break;
                    case VK:
                        VKActivityNew.StartSharing(videoFilePath, activity, screamfaceProject.getSoundData().getMp3ResName());
                        break;
                    case SHARE_OTHER:
                        ResultActivity.ShareVideo(videoFilePath, activity);
                        break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                GAHelper.SendE(throwable, true);
                // fail and dismiss report the error on the UI thread; the guard below is still
                // cleared because the catch takes every Throwable.
                fail(throwable);
                progressController.dismiss();
            }
            generating.set(false);
        }
    }

    /**
     * Converts seconds to video frame counts; SoundFrameRate converts seconds to a count of audio
     * frames or silent buffers.
     */
    static float FrameRate = 24f;
    static float SoundFrameRate = 37f;

    /**
     * Records repeats passes of image1 then image2 with the whole sound (or a capped slice when
     * repeating) laid under them, then a closing hold on image1.
     */
    public void makeVideo(FFmpegFrameRecorder recorder, FFmpegFrameGrabber grabber1, IplImage logo_image1,IplImage logo_image2) throws Exception {
        int iSoundFamesCount = 0;

        progressController.postProgress(3);

        int repeats = screamfaceProject.getSoundData().getRepeatCount();

        float prjFirstFrameTime = screamfaceProject.getSoundData().getFirstFrameTime()/1000f;
        float prjSecondFrameTime = screamfaceProject.getSoundData().getSecondFrameTime()/1000f;
        float prjLastFrameTime = screamfaceProject.getSoundData().getLastFrameTime()/1000f;
        float prjDelayFrameTimeAfterRepeat = screamfaceProject.getSoundData().getDelayFrameTimeAfterRepeat()/1000f;

        // With a first time of 1000 ms and a second time of 500 ms: firstFrame = 24, secondFrame =
        // 24 + 12 = 36, so frames 0-23 show image1 and 24-35 show image2.
        float firstFrame = prjFirstFrameTime * FrameRate;
        float secondFrame = firstFrame + FrameRate * prjSecondFrameTime;
        // Silence before the sound, counted in audio buffers; for example 37 * 1.0 - 37 * 0.2 =
        // 29.6 when the divide time is 200 ms, which the loop below rounds up to 30 buffers.
        float sound_delay = SoundFrameRate * prjFirstFrameTime - SoundFrameRate * screamfaceProject.getSoundData().getDivideSoundTime()/1000f;

        float count = firstFrame + secondFrame;

        for (int rcounter = 0; rcounter < repeats; rcounter++) {
            for (int zF = 0; zF < count; zF++) {
                // Maps the pass and frame position onto 15..100; halfway through the second of two
                // passes gives 85 * (0.5 + 0.25) + 15 = 78.
                progressController.postProgress((int) ((85f) * (rcounter / (float) repeats + zF / (repeats * count)) + 15f));

                if (zF < firstFrame) {
                    recorder.record(logo_image1);
                } else if(zF < secondFrame) {
                    recorder.record(logo_image2);
                }
                // Audio is written only once per pass, at its first frame, after the leading
                // silence; later iterations add video only.
                if (zF == 0) {
                    for (int z = 0; z < sound_delay; z++) {
                        recorder.record(makeZeroAudioBuffer());
                    }

                    Frame frame1;
                    while ((frame1 = grabber1.grabFrame()) != null) {
                        // With several repeats, each pass takes at most SoundFrameRate * second
                        // time * 2 audio frames; with a 0.5 s second time the loop stops after
                        // recording 38 frames.
                        if (repeats > 1 && iSoundFamesCount > (SoundFrameRate * prjSecondFrameTime * 2f)) {
                            break;
                        }
                        recorder.record(frame1);
                        iSoundFamesCount++;
                    }
                }
            }
            if (rcounter == repeats - 1) {
                // The final hold lasts FrameRate * last time frames, e.g. 24 frames for 1000 ms.
                for (int zF = 0; zF < FrameRate * prjLastFrameTime; zF++) {
                    recorder.record(logo_image1);
                }
            }
            // Restarting the grabber rewinds it so the next pass grabs the sound from its
            // beginning.
            grabber1.stop();
            grabber1.start();

            // Recomputed only after the first pass, so passes two onward all share these timings.
            if (rcounter == 0 && repeats > 1) {
                if (prjDelayFrameTimeAfterRepeat > 0) {
                    firstFrame = prjDelayFrameTimeAfterRepeat * FrameRate;
                } else {
                    firstFrame = prjSecondFrameTime * FrameRate;
                }
                secondFrame = firstFrame + FrameRate * prjSecondFrameTime;
                count = firstFrame + secondFrame;
                // Silence for later passes is the target span in audio frames minus what the
                // previous pass already wrote; e.g. 37 * (0.5 + 0.5) - 38 = -1 is clamped to 0.
                sound_delay = SoundFrameRate * (firstFrame / FrameRate + prjSecondFrameTime) - iSoundFamesCount;
                if (sound_delay < 0) {
                    sound_delay = 0;
                }
            }
            iSoundFamesCount = 0;
        }
    }

    /**
     * Parses each string as a float; a null array gives null, and any token that is not a number,
     * including an empty one, throws.
     */
    public static Float[] convertSAtoIA(String[] sarray) throws Exception {
        Float[] farray = null;
        if (sarray != null) {
            farray = new Float[sarray.length];
            for (int i = 0; i < sarray.length; i++) {
                farray[i] = Float.parseFloat(sarray[i]);
            }
        }
        return farray;
    }

    /**
     * Follows an explicit schedule of display times in milliseconds: each non-zero entry holds one
     * image for that long, and the whole sound is laid under the first such entry.
     */
    public void makeVideoBySoundFrames(FFmpegFrameRecorder recorder, FFmpegFrameGrabber grabber1, IplImage logo_image1,IplImage logo_image2) throws Exception {
        String soundFrames = screamfaceProject.getSoundData().getSoundFrames();
        // The split pattern allows spaces around commas, so "500, 250,500" parses as three
        // entries.
        List<Float> soundFramesList = new ArrayList<Float>(Arrays.asList(convertSAtoIA(soundFrames.split("\\s*,\\s*"))));

        float iSoundFames = 0;
        int iSoundFramesMultiply = 0;

        boolean isDelayedFirstFrame = true;
        String multiplyFrames = screamfaceProject.getSoundData().getMultiplySoundFrames();
        List<Float> multiplyFramesList = null;
        // Length checks above 1 mean a single-character multiply or order string is treated as
        // absent.
        if (multiplyFrames.length() > 1) {
            multiplyFramesList = new ArrayList<Float>(Arrays.asList(convertSAtoIA(multiplyFrames.split("\\s*,\\s*"))));
        }
        String soundFramesOrder = screamfaceProject.getSoundData().getSoundFramesOrder();
        List<Float> soundFramesOrderList = null;
        if (soundFramesOrder.length() > 1 && multiplyFrames.length() > 1) {
            soundFramesOrderList = new ArrayList<Float>(Arrays.asList(convertSAtoIA(soundFramesOrder.split("\\s*,\\s*"))));
            // With a multiply list present, the order list loses its first value, so order index i
            // then reads the original entry i + 1.
            soundFramesOrderList.remove(0); // Remove most first element
        } else if (soundFramesOrder.length() > 1) {
            soundFramesOrderList = new ArrayList<Float>(Arrays.asList(convertSAtoIA(soundFramesOrder.split("\\s*,\\s*"))));
        }

        progressController.postProgress(20);

        IplImage currentImage = null;
        IplImage multiplyImage = null;

        for (Float frameTime : soundFramesList) {
            // A zero entry produces no frames; it cancels the leading silence and still advances
            // the index used for multiply and order lookups.
            if (frameTime == 0) {
                isDelayedFirstFrame = false;
                iSoundFramesMultiply++;
                continue;
            }
            frameTime = frameTime / 1000;

            // A multiply list takes priority over a plain order list; when it yields no image, the
            // parity fallback below chooses between image1 and image2.
            if (multiplyFramesList != null) {
                multiplyImage = getMultiplyImage(iSoundFramesMultiply,multiplyFramesList,soundFramesOrderList,logo_image1,logo_image2);
            } else if (soundFramesOrderList != null) {
                currentImage = getCurrentImage(iSoundFramesMultiply, soundFramesOrderList,logo_image1,logo_image2);
            }

            // An entry of 500 ms gives 0.5 * 24 = 12 video frames (the loop runs while zF < 12).
            for (int zF = 0; zF < frameTime * FrameRate; zF++) {
                // Maps entry and frame position onto 20..100 using the entry's share of the whole
                // schedule.
                progressController.postProgress((int) ((80f) * (iSoundFramesMultiply / (float) soundFramesList.size() + zF / (soundFramesList.size() * frameTime * FrameRate)) + 20f));
                if (multiplyImage != null) {
                    recorder.record(multiplyImage);
                } else if (currentImage != null) {
                    recorder.record(currentImage);
                } else if (iSoundFames % 2 == 0.0f) {
                    recorder.record(logo_image1);
                } else {
                    recorder.record(logo_image2);
                }
            }
            if (multiplyImage != null) {
                // Each tiled image is created fresh per entry by getMultiplyImage and must be
                // released here once its frames are written.
                multiplyImage.release();
            }

            if (iSoundFames == 0) {
                // Silence is added only when no zero entry came before the first non-zero one; for
                // a 500 ms first entry that is 37 * 0.5 = 18.5, rounded up to 19 buffers.
                if (isDelayedFirstFrame) {
                    float sound_delay = SoundFrameRate * frameTime;
                    for (int z = 0; z < sound_delay; z++) {
                        recorder.record(makeZeroAudioBuffer());
                    }
                }
                Frame frame1;
                while ((frame1 = grabber1.grabFrame()) != null) {
                    recorder.record(frame1);
                }
            }
            iSoundFames += 1;
            iSoundFramesMultiply++;
        }
    }

    /**
     * Maps an order value of 1 to image1 and 2 to image2; any other value, or an index past the
     * list, yields null and leaves the caller on its parity fallback.
     */
    public IplImage getCurrentImage(int frame, List<Float> soundFramesOrderList, IplImage image1, IplImage image2) throws Exception {
        IplImage currentImage = null;

        if (soundFramesOrderList.size() > frame) {
            if (soundFramesOrderList != null && soundFramesOrderList.size() > frame) {
                float imageIndex = soundFramesOrderList.get(frame);
                if (imageIndex == 1) {
                    currentImage = image1;
                } else if (imageIndex ==2) {
                    currentImage = image2;
                }
            } else {
                if (frame%2 == 0) {
                    currentImage = image1;
                } else {
                    currentImage = image2;
                }
            }
        }
        return currentImage;
    }

    /**
     * Builds a new native image holding a tiled copy of the chosen bitmap when the multiplier is
     * above 1; the caller owns and must release it, and null means no tiling.
     */
    public IplImage getMultiplyImage(int frame, List<Float> multiplyFramesList,  List<Float> soundFramesOrderList, IplImage image1, IplImage image2) throws Exception {
        IplImage multiplyImage = null;

        if (multiplyFramesList.size() > frame) {
            Float currentMultiply = multiplyFramesList.get(frame);
            Bitmap cbmp = null;

            // The bitmap is chosen by the order value when one exists for this index, otherwise by
            // index parity.
            if (soundFramesOrderList != null && soundFramesOrderList.size() > frame) {
                float bitmapIndex = soundFramesOrderList.get(frame);
                if (bitmapIndex == 1) {
                    cbmp = leftSmileBmp;
                } else if (bitmapIndex ==2) {
                    cbmp = rightSmileBmp;
                }
            } else if ( frame % 2 == 0){
                cbmp = leftSmileBmp;
            } else {
                cbmp = rightSmileBmp;
            }

            if (currentMultiply != null && !(currentMultiply <= 1.0f)) {
                // The tiled bitmap has the source's size, so the new image keeps the recorder's
                // frame size; it is recycled as soon as its pixels are copied.
                Bitmap imageC = GetTiledBitmap(currentMultiply, cbmp);
                multiplyImage = IplImage.create(imageC.getWidth(), imageC.getHeight(), IPL_DEPTH_8U, 4);
                imageC.copyPixelsToBuffer(multiplyImage.getByteBuffer());
                imageC.recycle();
            }
        }
        return multiplyImage;
    }

    /**
     * Makes a bitmap the size of the source filled with shrunken copies; only multipliers 2, 4 and
     * 6 have layouts, any other value returns null.
     */
    public static Bitmap GetTiledBitmap(Float currentMultiply, Bitmap cbmp) {
        Bitmap currentBitmap = null;
        if (currentMultiply == 6) {
            Float sizeDivider = currentMultiply / 2;
            // For 6 the divider is 3, giving a 3x3 grid; a 600x800 source yields 200x266 tiles,
            // and integer division leaves a 2-pixel transparent strip at the bottom.
            Bitmap scaledBmp = Bitmap.createScaledBitmap(cbmp, cbmp.getWidth() / sizeDivider.intValue(), cbmp.getHeight() / sizeDivider.intValue(), true);
            currentBitmap = Bitmap.createBitmap(cbmp.getWidth(), cbmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(currentBitmap);
            cv.drawBitmap(scaledBmp, 0, 0, new Paint());
            cv.drawBitmap(scaledBmp, scaledBmp.getWidth(), 0, new Paint());
            cv.drawBitmap(scaledBmp, scaledBmp.getWidth() * 2, 0, new Paint());
            cv.drawBitmap(scaledBmp, 0, scaledBmp.getHeight(), new Paint());
            cv.drawBitmap(scaledBmp, scaledBmp.getWidth(), scaledBmp.getHeight(), new Paint());
            cv.drawBitmap(scaledBmp, scaledBmp.getWidth() * 2, scaledBmp.getHeight(), new Paint());
            cv.drawBitmap(scaledBmp, 0, scaledBmp.getHeight() * 2, new Paint());
            cv.drawBitmap(scaledBmp, scaledBmp.getWidth(), scaledBmp.getHeight() * 2, new Paint());
            cv.drawBitmap(scaledBmp, scaledBmp.getWidth() * 2, scaledBmp.getHeight() * 2, new Paint());
            scaledBmp.recycle();
        } else if (currentMultiply == 4) {
            Float sizeDivider = currentMultiply / 2;
            // For 4 the divider is 2, giving a 2x2 grid of half-size copies.
            Bitmap scaledBmp = Bitmap.createScaledBitmap(cbmp, cbmp.getWidth() / sizeDivider.intValue(), cbmp.getHeight() / sizeDivider.intValue(), true);
            currentBitmap = Bitmap.createBitmap(cbmp.getWidth(), cbmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(currentBitmap);
            cv.drawBitmap(scaledBmp, 0, 0, new Paint());
            cv.drawBitmap(scaledBmp, scaledBmp.getWidth(), 0, new Paint());
            cv.drawBitmap(scaledBmp, 0, scaledBmp.getHeight(), new Paint());
            cv.drawBitmap(scaledBmp, scaledBmp.getWidth(), scaledBmp.getHeight(), new Paint());

            scaledBmp.recycle();
        } else if (currentMultiply == 2) {
            // For 2, one half-size copy is drawn twice, centered horizontally, at the top and at
            // half height.
            Bitmap scaledBmp = Bitmap.createScaledBitmap(cbmp, cbmp.getWidth() / currentMultiply.intValue(), cbmp.getHeight() / currentMultiply.intValue(), true);
            currentBitmap = Bitmap.createBitmap(cbmp.getWidth(), cbmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(currentBitmap);
            cv.drawBitmap(scaledBmp, (cbmp.getWidth()-scaledBmp.getWidth())/2, 0, new Paint());
            cv.drawBitmap(scaledBmp, (cbmp.getWidth() - scaledBmp.getWidth())/2, scaledBmp.getHeight(), new Paint());
            scaledBmp.recycle();
        }
        return currentBitmap;
    }

    /**
     * Builds two buffers of 1152 zero shorts each, flipped so the recorder reads them from
     * position 0 up to 1152; a new pair is allocated for every call.
     */
    public Buffer[] makeZeroAudioBuffer() {
        ShortPointer sp1 = new ShortPointer(1152);
        ShortPointer sp2 = new ShortPointer(1152);

        ShortBuffer testShort1 = sp1.asBuffer();
        ShortBuffer testShort2 = sp2.asBuffer();
        testShort1.clear();
        testShort2.clear();

        for (int spi = 0; spi < 1152; spi++) {
            testShort1.put((short) 0);
            testShort2.put((short) 0);
        }

        testShort1.flip();
        testShort2.flip();

        return new Buffer[]{testShort1, testShort2};
    }

    /**
     * Guards generateVideo against overlapping runs; videoCreated and labelDrawn below are
     * per-init caches cleared by init.
     */
    final AtomicBoolean generating = new AtomicBoolean(false);
    boolean videoCreated = false;
    boolean labelDrawn = false;

    /**
     * Runs on the UI thread so the toast and result report can touch the activity.
     */
    @UiThread
    public void done() {
        try {
            Toast.makeText(activity, activity.getString(R.string.video_created) + videoFilePath, Toast.LENGTH_LONG).show();
            GAC_Result.MPEG.MPEGResult(activity, "Success", screamfaceProject.getSoundData().getMp3ResName());
            // Asks the media scanner to index the new file so it shows up in media listings; the
            // callback only logs the scanned path.
            MediaScannerConnection.scanFile(activity, new String[]{videoFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("MediaScannerConnection.scanFile", "Scanned " + path);
                }
            });
        } catch (Throwable e) {
            ViewHelper.ShowErrorMsg(activity, e);
            progressController.dismiss();

            GAC_Result.MPEG.MPEGResult(activity, "Fail", screamfaceProject.getSoundData().getMp3ResName());
        }
    }

    /**
     * Shows the error, closes progress and reports failure for this sound; called from the
     * background catch.
     */
    @UiThread
    public void fail(Throwable e) {
        ViewHelper.ShowErrorMsg(activity, e);
        progressController.dismiss();
        GAC_Result.MPEG.MPEGResult(activity, "Fail", screamfaceProject.getSoundData().getMp3ResName());
    }

    /**
     * Draws the text label with the launcher icon and a stars image in the bottom-left corner of
     * the given canvas, only when the label is enabled; errors are reported and the bitmap is left
     * as drawn so far.
     */
    private void makeScreamfaceLabel(Context context, Canvas c, int w, int h) {
        try {
            if (StaticApplication.isScreamfaceLabelEnabled()) {
                // A taller-than-wide image counts as portrait and gets larger icons relative to
                // its width.
                boolean isPortrait = w < h;
                String rfString = "Screamface App";

                Rect rectText = new Rect();
                Paint fontPaint = new Paint();
                fontPaint.setColor(Color.WHITE);
                fontPaint.setAntiAlias(true);
                fontPaint.setFakeBoldText(true);
                fontPaint.setShadowLayer(6f, 0f, 0f, Color.BLACK);
                fontPaint.setStyle(Paint.Style.FILL);
                fontPaint.setTextAlign(Paint.Align.LEFT);
                fontPaint.setTypeface(ViewHelper.CreateMainFont(context.getAssets()));
                fontPaint.setAlpha(220);
                fontPaint.setTextSize(35.0f);
                fontPaint.getTextBounds(rfString, 0, rfString.length(), rectText);

                Bitmap appIconBmp = ViewHelper.GetThumbnail(context, context.getResources(), R.drawable.icon_launcher, rectText.height() * 2);
                Bitmap appIconBmpScaled;
                if (isPortrait) {
                    // Icon side is 10% of the width in portrait and 7% in landscape; a
                    // 720-pixel-wide portrait image gets a 72x72 icon.
                    appIconBmpScaled = Bitmap.createScaledBitmap(appIconBmp, (int) (w * 0.1d), (int) (w * 0.1d), true);
                } else {
                    appIconBmpScaled = Bitmap.createScaledBitmap(appIconBmp, (int) (w * 0.07d), (int) (w * 0.07d), true);
                }
                appIconBmp.recycle();

                Bitmap starsIconBmp = ViewHelper.GetThumbnail(context, context.getResources(), R.drawable.ic_stars, rectText.height() * 2);
                double aspectRatio = (double) starsIconBmp.getHeight() / (double) starsIconBmp.getWidth();
                Bitmap starsIconBmpScaled;
                if (isPortrait) {
                    // The stars image keeps its aspect ratio at 20% (portrait) or 14% (landscape)
                    // of the width, e.g. 144 pixels wide for a 720-pixel-wide portrait image.
                    starsIconBmpScaled = Bitmap.createScaledBitmap(starsIconBmp, (int) (w * 0.2d), (int) ((w * 0.2d) * aspectRatio), true);
                } else {
                    starsIconBmpScaled = Bitmap.createScaledBitmap(starsIconBmp, (int) (w * 0.14d), (int) ((w * 0.14d) * aspectRatio), true);
                }
                starsIconBmp.recycle();

                if (isPortrait) {
                    // Text starts a third of an icon width past the icon, at x = 72 + 24 = 96 for
                    // a 72-pixel icon.
                    c.drawText(rfString, (appIconBmpScaled.getWidth() + appIconBmpScaled.getWidth() / 3), h - rectText.height() - starsIconBmpScaled.getHeight() / 2, fontPaint);
                } else {
                    float center = h - (appIconBmpScaled.getHeight() - (appIconBmpScaled.getHeight() / 5) - fontPaint.ascent()) / 2 - (starsIconBmpScaled.getHeight() / 2);
                    c.drawText(rfString, (appIconBmpScaled.getWidth() + appIconBmpScaled.getWidth() / 3), center, fontPaint);
                }
                // The shadow is cleared so the icons drawn with this paint have none, while its
                // 220 alpha still makes them slightly translucent.
                fontPaint.setShadowLayer(0f, 0, 0, 0);
                c.drawBitmap(appIconBmpScaled, appIconBmpScaled.getWidth() / 5, h - appIconBmpScaled.getHeight() - appIconBmpScaled.getHeight() / 5, fontPaint);
                // Stars sit right of the icon with a gap of two fifths of the icon width in all;
                // for a 72-pixel icon, x = 14 * 2 + 72 = 100.
                c.drawBitmap(starsIconBmpScaled, appIconBmpScaled.getWidth() / 5 * 2 + appIconBmpScaled.getWidth(), h - starsIconBmpScaled.getHeight() - appIconBmpScaled.getHeight() / 4, fontPaint);
            }
        } catch (Throwable throwable) {
                throwable.printStackTrace();
                GAHelper.SendE(throwable, true);
                ViewHelper.ShowErrorMsg(activity, throwable);
        }
    }
}
