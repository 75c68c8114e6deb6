/*
 * Single callback with no arguments and no result, invoked through onClick.
 */
package com.obradex.interfaces;

public interface OnClearClicked {
    void onClick();
}
