// Working replacement for the old javacv FFmpegFrameRecorder; hands on to org.bytedeco.javacv.FFmpegFrameRecorder.
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.nio.Buffer;

import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MPEG4;
import static org.bytedeco.ffmpeg.global.avutil.AV_PIX_FMT_RGBA;

public class FFmpegFrameRecorder {

    // The old ffmpeg's id of MPEG-4.
    static final int OLD_CODEC_ID_MPEG4 = 13;

    final org.bytedeco.javacv.FFmpegFrameRecorder recorder;

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
        recorder = new org.bytedeco.javacv.FFmpegFrameRecorder(filename, imageWidth, imageHeight, audioChannels);
    }

    public void setVideoCodec(int videoCodec) {
        recorder.setVideoCodec(videoCodec == OLD_CODEC_ID_MPEG4 ? AV_CODEC_ID_MPEG4 : videoCodec);
    }

    public void setFrameRate(double frameRate) {
        recorder.setFrameRate(frameRate);
    }

    public void setFormat(String format) {
        recorder.setFormat(format);
    }

    public void setPixelFormat(int pixelFormat) {
        recorder.setPixelFormat(pixelFormat);
    }

    public void start() throws Exception {
        recorder.start();
    }

    public void stop() throws Exception {
        recorder.stop();
    }

    // The images hold Bitmap pixels: 4 channels in RGBA order.
    public void record(IplImage image) throws Exception {
        recorder.record(image.frame, AV_PIX_FMT_RGBA);
    }

    public void record(Frame frame) throws Exception {
        recorder.record(frame.frame);
    }

    // One buffer per channel (planar) when more than one is given.
    public void record(Buffer... samples) throws Exception {
        recorder.recordSamples(0, recorder.getAudioChannels(), samples);
    }
}
