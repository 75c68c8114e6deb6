package co.obradex.interfaces;

/**
 * Single no-argument callback; it carries no data to the implementer.
 */
public interface OnClearClicked {
    void onClick();
}
