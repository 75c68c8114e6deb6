/*
 * Holds a width and height as two public integers, zero by default.
 */
package com.obradex.jni;

public class Resolution {
    public int X;
    public int Y;

    public Resolution() {
        X = 0;
        Y = 0;
    }

    public Resolution(int x, int y) {
        X = x;
        Y = y;
    }
}
