/*
 * Callback contract receiving an integer key code on press and release.
 */
package co.obradex.interfaces;

public interface DPadKeyListener {
    void onKeyPress(int pressedKey);

    void onKeyRelease(int pressedKey);
}
