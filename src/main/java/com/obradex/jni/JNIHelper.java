/*
 * Declares an empty class with no fields or methods.
 */
package com.obradex.jni;

public class JNIHelper {
}
