/*
 * Result callback: onSuccess, or onError carrying a numeric code.
 */
package co.obradex.jni;

public interface IStartApplicationCallback {
    void onSuccess();
    void onError(long code);
}
