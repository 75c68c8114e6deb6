/*
 * Callback that DummyUser invokes on each added listener when its variable changes.
 */
package com.obradex.jni;

public interface DummyUserVariableListener {
	void OnVariableChanged();
}
