// Working replacement for the old javacv opencv_core IplImage; hands on to an org.bytedeco.javacv.Frame.
package com.googlecode.javacv.cpp;

import org.bytedeco.javacv.Frame;

import java.nio.ByteBuffer;

public class opencv_core {

    public static final int IPL_DEPTH_8U = 8;

    public static class IplImage {

        public final Frame frame;

        IplImage(Frame frame) {
            this.frame = frame;
        }

        // IPL_DEPTH_8U and Frame.DEPTH_UBYTE are both 8.
        public static IplImage create(int width, int height, int depth, int channels) {
            return new IplImage(new Frame(width, height, depth, channels));
        }

        // A fresh view from position 0 on each call, as the old API gave.
        public ByteBuffer getByteBuffer() {
            return ((ByteBuffer) frame.image[0]).duplicate();
        }

        public int width() {
            return frame.imageWidth;
        }

        public int height() {
            return frame.imageHeight;
        }

        public void release() {
            frame.close();
        }
    }
}
