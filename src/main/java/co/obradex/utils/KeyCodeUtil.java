/*
 * Translates Android key codes into the numeric codes the method names mark as WIN, tests keys
 * against a fixed set, and remaps scan codes. ConvertKeyCodeToWIN is one ordered chain of range
 * and equality checks that returns 0 when nothing matches. IsKeyCodeExtended checks a list of
 * seventeen keys, and ConvertScanCodeToWIN remaps fourteen scan codes and passes the rest through.
 * All three methods are static, hold no state and do not call each other.
 */
package co.obradex.utils;

import android.view.KeyEvent;

public class KeyCodeUtil {
    /**
     * Ranges work because Android numbers digits, letters, numpad digits and F1 to F12
     * consecutively, so each result is an offset from the start of its range. The extended flag
     * decides what numpad digit keys mean: true gives the 0x60 to 0x69 run, and false folds them
     * onto the navigation results further down.
     */
    public static int ConvertKeyCodeToWIN(int keyCode, boolean extended) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits come out as their ASCII characters: KEYCODE_5 (12) minus KEYCODE_0 (7) is 5,
            // and adding '0' (48) gives 53, which is 0x35.
            return keyCode - KeyEvent.KEYCODE_0 + '0';
        }
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // Letters always come out as uppercase ASCII: KEYCODE_C (31) minus KEYCODE_A (29) is
            // 2, and adding 'A' (65) gives 67.
            return keyCode - KeyEvent.KEYCODE_A + 'A';
        }
        if (extended && keyCode>=KeyEvent.KEYCODE_NUMPAD_0 && keyCode<=KeyEvent.KEYCODE_NUMPAD_9) {
            // This branch is reached only when extended is true: KEYCODE_NUMPAD_4 (148) minus
            // KEYCODE_NUMPAD_0 (144) is 4, which gives 0x64. With extended false, the same key
            // falls through to the left-arrow branch and returns 0x25.
            return keyCode - KeyEvent.KEYCODE_NUMPAD_0 + 0x60;
        }
        if (keyCode>=KeyEvent.KEYCODE_F1 && keyCode<=KeyEvent.KEYCODE_F12) {
            // F1 (131) maps to 0x70 and F12 to 0x7b; F13 and above match no branch and return 0.
            return keyCode - KeyEvent.KEYCODE_F1 + 0x70;
        }
        if (keyCode==KeyEvent.KEYCODE_CTRL_LEFT) {
            return 0xa2;
        }
        if (keyCode==KeyEvent.KEYCODE_CTRL_RIGHT) {
            return 0xa3;
        }
        if (keyCode==KeyEvent.KEYCODE_ALT_LEFT) {
            // Left and right Alt both return 0x12, while Ctrl and Shift keep separate left and
            // right values; of the two Alt keys, only the right one makes IsKeyCodeExtended return
            // true.
            return 0x12;
        }
        if (keyCode==KeyEvent.KEYCODE_ALT_RIGHT) {
            return 0x12;
        }
        if (keyCode==KeyEvent.KEYCODE_SHIFT_LEFT) {
            return 0xa0;
        }
        if (keyCode==KeyEvent.KEYCODE_SHIFT_RIGHT) {
            return 0xa1;
        }
        if (keyCode==KeyEvent.KEYCODE_SPACE) {
            return 0x20;
        }
        if (keyCode==KeyEvent.KEYCODE_ENTER) {
            return 0x0d;
        }
        if (keyCode==KeyEvent.KEYCODE_ESCAPE) {
            return 0x1b;
        }
        if (keyCode==KeyEvent.KEYCODE_DEL) {
            return 0x08;
        }
        if (keyCode==KeyEvent.KEYCODE_PERIOD) {
            return 0xbe;
        }
        if (keyCode==KeyEvent.KEYCODE_COMMA) {
            return 0xbc;
        }
        if (keyCode==KeyEvent.KEYCODE_SCROLL_LOCK) {
            return 0x91;
        }
        if (keyCode==KeyEvent.KEYCODE_NUM_LOCK) {
            return 0x90;
        }
        if (keyCode==KeyEvent.KEYCODE_CAPS_LOCK) {
            return 0x14;
        }
        if (keyCode==KeyEvent.KEYCODE_TAB) {
            return 0x09;
        }
        if (keyCode==KeyEvent.KEYCODE_EQUALS) {
            return 0xbb;
        }
        if (keyCode==KeyEvent.KEYCODE_MINUS) {
            return 0xbd;
        }
        if (keyCode==KeyEvent.KEYCODE_SEMICOLON) {
            return 0xba;
        }
        if (keyCode==KeyEvent.KEYCODE_SLASH) {
            return 0xbf;
        }
        if (keyCode==KeyEvent.KEYCODE_GRAVE) {
            return 0xc0;
        }
        if (keyCode==KeyEvent.KEYCODE_BACKSLASH) {
            return 0xdc;
        }
        if (keyCode==KeyEvent.KEYCODE_APOSTROPHE) {
            return 0xde;
        }
        if (keyCode==KeyEvent.KEYCODE_LEFT_BRACKET) {
            return 0xdb;
        }
        if (keyCode==KeyEvent.KEYCODE_RIGHT_BRACKET) {
            return 0xdd;
        }
        if (keyCode==KeyEvent.KEYCODE_MENU) {
            return 0x5d;
        }
        if (keyCode==KeyEvent.KEYCODE_META_LEFT) {
            return 0x5b;
        }
        if (keyCode==KeyEvent.KEYCODE_META_RIGHT) {
            return 0x5c;
        }
        // From here the !extended clauses give the numpad digits and the numpad dot the same codes
        // as the dedicated navigation keys. For example, NUMPAD_7 returns 36, exactly like
        // MOVE_HOME. Numpad 5 has no such twin and gets 0x0c.
        if (keyCode==KeyEvent.KEYCODE_INSERT || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_0)) {
            return 0x2d;
        }
        if (keyCode==KeyEvent.KEYCODE_FORWARD_DEL || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_DOT)) {
            return 46;
        }
        if (keyCode==KeyEvent.KEYCODE_MOVE_HOME || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_7)) {
            return 36;
        }
        if (keyCode==KeyEvent.KEYCODE_MOVE_END || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_1)) {
            return 35;
        }
        if (keyCode==KeyEvent.KEYCODE_PAGE_UP || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_9)) {
            return 33;
        }
        if (keyCode==KeyEvent.KEYCODE_PAGE_DOWN || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_3)) {
            return 34;
        }
        if (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_5) {
            return 0x0c;
        }
        if (keyCode==KeyEvent.KEYCODE_SYSRQ) {
            return 0x2a;
        }
        if (keyCode==KeyEvent.KEYCODE_BREAK) {
            return 0x13;
        }
        if (keyCode==KeyEvent.KEYCODE_NUMPAD_MULTIPLY) {
            return 0x6a;
        }
        if (keyCode==KeyEvent.KEYCODE_NUMPAD_ADD) {
            return 0x6b;
        }
        if (keyCode==KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
            return 0x6d;
        }
        // The numpad dot has two results: 46, shared with forward delete, when extended is false,
        // and 0x6e here when it is true.
        if (extended && keyCode==KeyEvent.KEYCODE_NUMPAD_DOT) {
            return 0x6e;
        }
        if (keyCode==KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
            return 0x6f;
        }
        if (keyCode==KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Numpad Enter returns the same 0x0d as the main Enter key, so this result alone
            // cannot tell the two apart.
            return 0x0d;
        }
        if (keyCode==KeyEvent.KEYCODE_DPAD_UP || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_8)) {
            return 0x26;
        }
        if (keyCode==KeyEvent.KEYCODE_DPAD_DOWN || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_2)) {
            return 0x28;
        }
        if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_4)) {
            return 0x25;
        }
        if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT || (!extended && keyCode==KeyEvent.KEYCODE_NUMPAD_6)) {
            return 0x27;
        }
        return 0x0;
    }

    /**
     * Returns true for exactly seventeen keys: both Meta keys, right Alt, right Ctrl, numpad Enter
     * and divide, Num Lock, the Insert/Delete/Home/End/Page block and the four D-pad arrows.
     * Left-hand modifiers and numpad digits return false.
     */
    public static boolean IsKeyCodeExtended(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_META_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_META_RIGHT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_NUM_LOCK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_INSERT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MOVE_HOME) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MOVE_END) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    // Maps Linux input scan codes of extended keys to Windows scan codes; others pass through
    public static int ConvertScanCodeToWIN(int scanCode) {
        if (scanCode == 106) return 0x4d;
        if (scanCode == 105) return 0x4b;
        if (scanCode == 103) return 0x48;
        if (scanCode == 108) return 0x50;
        if (scanCode == 127) return 0x5d;
        if (scanCode == 110) return 0x52;
        if (scanCode == 111) return 0x53;
        if (scanCode == 102) return 0x47;
        if (scanCode == 107) return 0x4f;
        if (scanCode == 104) return 0x49;
        if (scanCode == 109) return 0x51;
        if (scanCode == 119) return 0x45;
        if (scanCode == 98) return 0x35;
        if (scanCode == 96) return 0x1c;
        return scanCode;
    }
}
