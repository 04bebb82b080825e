// Working replacement for the old javacpp ShortPointer; hands on to org.bytedeco.javacpp.ShortPointer.
package com.googlecode.javacpp;

public class ShortPointer extends org.bytedeco.javacpp.ShortPointer {

    public ShortPointer(int size) {
        super(size);
    }
}
