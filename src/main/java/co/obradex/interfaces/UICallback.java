package co.obradex.interfaces;

/**
 * Two no-argument callbacks that report success or failure to the caller.
 */
public interface UICallback {
    void success();

    void fail();
}
