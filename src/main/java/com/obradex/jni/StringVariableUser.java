/*
 * Reads and writes a string setting through gets and sets, inherited from DummyUser, keyed by the
 * app's id and this variable's _selfId. A zero id or an invalid app makes reads return an empty
 * string and writes do nothing.
 */
package com.obradex.jni;

import timber.log.Timber;

public class StringVariableUser extends DummyUser {
    public final static String TAG = StringVariableUser.class.getSimpleName();
    public String getValue() {
        Timber.d("getValue");
        if (_selfId==0) {
            Timber.e("Self id is invalid");
            // An empty string is also what a caller sees for an invalid app, so it cannot tell
            // these cases from a real empty value.
            return "";
        }
        else
        if (_app.Valid())
            return gets(_app.GetSelfId(), _selfId);
        else
            return "";
    }
    public void setValue(String value) {
        Timber.d("setValue");
        if (_selfId==0)
            Timber.e("Self id is invalid");
        else
        if (_app.Valid())
            sets(_app.GetSelfId(), _selfId, value);
    }
    public StringVariableUser(VariableUsersContainer varset, String variableName) {
        super(varset, variableName);
    }
}
