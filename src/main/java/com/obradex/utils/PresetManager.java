/*
 * Keeps the Context passed to its constructor in a package-visible field.
 */
package com.obradex.utils;

import android.content.Context;

public class PresetManager {
    Context context;
    public PresetManager(Context context) {
        this.context=context;
    }

}
