/*
 * Reads and writes a resolution setting as two integers through getresX, getresY and setres,
 * methods inherited from DummyUser, keyed by the app's id and this variable's own _selfId. With a
 * zero _selfId the call logs an error; with an invalid app nothing is logged. In either case a
 * read returns 0,0 and a write does nothing.
 */
package com.obradex.jni;

import timber.log.Timber;

public class ResolutionVariableUser extends DummyUser {
    public final static String TAG = ResolutionVariableUser.class.getSimpleName();
    public Resolution getValue() {
        Timber.d("getValue");
        if (_selfId==0) {
            Timber.e("Self id is invalid");
            return new Resolution(0,0);
        }
        else
        if (_app.Valid())
            return new Resolution(getresX(_app.GetSelfId(), _selfId), getresY(_app.GetSelfId(), _selfId));
        else
            return new Resolution(0,0);
    }
    /**
     * value must not be null once the id and app checks pass, because X and Y are read straight
     * from it.
     */
    public void setValue(Resolution value) {
        Timber.d("setValue");
        if (_selfId == 0)
            Timber.e("Self id is invalid");
        else
        if (_app.Valid())
            setres(_app.GetSelfId(), _selfId, value.X, value.Y);
    }
    public ResolutionVariableUser(VariableUsersContainer varset, String variableName) {
        super(varset, variableName);
    }
}
