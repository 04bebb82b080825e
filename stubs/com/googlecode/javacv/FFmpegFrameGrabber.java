// Working replacement for the old javacv FFmpegFrameGrabber; hands on to org.bytedeco.javacv.FFmpegFrameGrabber.
package com.googlecode.javacv;

import java.io.File;

public class FFmpegFrameGrabber {

    final org.bytedeco.javacv.FFmpegFrameGrabber grabber;

    public FFmpegFrameGrabber(File file) {
        grabber = new org.bytedeco.javacv.FFmpegFrameGrabber(file);
    }

    public void setFrameRate(double frameRate) {
        grabber.setFrameRate(frameRate);
    }

    public int getAudioChannels() {
        return grabber.getAudioChannels();
    }

    public void start() throws Exception {
        grabber.start();
    }

    public void stop() throws Exception {
        grabber.stop();
    }

    // The sound file's samples (16-bit), null at its end.
    public Frame grabFrame() throws Exception {
        org.bytedeco.javacv.Frame f = grabber.grabSamples();
        return f == null ? null : new Frame(f);
    }
}
