// Working replacement for the old javacv Frame; hands on to an org.bytedeco.javacv.Frame.
package com.googlecode.javacv;

public class Frame {

    final org.bytedeco.javacv.Frame frame;

    Frame(org.bytedeco.javacv.Frame frame) {
        this.frame = frame;
    }
}
