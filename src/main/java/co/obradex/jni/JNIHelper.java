/*
 * Declares no members, so it holds no state and has no behavior.
 */
package co.obradex.jni;

public class JNIHelper {
}
