/*
 * Callback with one method that reports a changed data center as a string.
 */
package co.obradex.interfaces;

public interface DataCenterAdapterListner {
    void onChangeDataCenter(String DC);
}
