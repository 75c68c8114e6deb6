/*
 * Callback run for each listener of a DummyUser when it reports a value change.
 */
package co.obradex.jni.variableUser;

public interface DummyUserVariableListener {
    public void OnVariableChanged();
}
