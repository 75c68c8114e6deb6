/*
 * Callback pair for a key press and its release, each given an int key.
 */
package com.obradex.interfaces;

public interface DPadKeyListener {
    void onKeyPress(int keyName);

    void onKeyRelease(int keyName);
}
