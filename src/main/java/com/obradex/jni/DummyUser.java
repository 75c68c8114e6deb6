/*
 * Base for Java objects bound to a named variable in the native app. Construction registers the
 * variable natively when the app is valid and adds the object to its container. Subclasses read
 * and write values through the static native getters and setters, passing both the app id and this
 * variable's id. Value changes fan out to the added listeners.
 */
package com.obradex.jni;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DummyUser {
    public static final String TAG = DummyUser.class.getSimpleName();

    /**
     * 0 means not registered natively; subclasses refuse reads and writes while it is 0.
     */
    protected long _selfId = 0;

    JavaAndroidApp _app = null;
    String _path;

    List<DummyUserVariableListener> _listeners = new ArrayList<>();

    public DummyUser(VariableUsersContainer app, String path) {
        _app = app.getApp();
        _path = path;

        autoRegister();
        app.registerVariable(this);
    }

    /**
     * Acts only when no id is held and the app is valid, so calling it again after a success does
     * nothing.
     */
    public void autoRegister() {
        if(_selfId == 0 && _app.Valid()) {
            Timber.d("Register " + _path);

            _selfId = registerVariableUser(_app.GetSelfId(), _path, this);
        }
    }

    public void addListener(DummyUserVariableListener listener) {
        _listeners.add(listener);
    }

    void jniOnValueChanged() {
        Timber.d("jniOnValueChanged " + _path);

        // Listeners run in the order added; addListener does not check for duplicates, so a
        // listener added twice runs twice.
        for( DummyUserVariableListener listener : _listeners) {
            listener.OnVariableChanged();
        }
    }

    public void unregister() {
        if( _app.Valid() && _selfId != 0)
        {
            unregisterVariableUser(_app.GetSelfId(), _selfId);
        }
    }

    protected static native long registerVariableUser(long appSelfId, String name, DummyUser userObj);
    protected static native void unregisterVariableUser(long appSelfId, long varSelfId);
    
    protected static native boolean getb(long appSelfId, long varSelfId);
    protected static native int geti32(long appSelfId, long varSelfId);
    protected static native int getresX(long appSelfId, long varSelfId);
    protected static native int getresY(long appSelfId, long varSelfId);
    protected static native String gets(long appSelfId, long varSelfId);
    
    protected static native void setb(long appSelfId, long varSelfId, boolean b);
    protected static native void seti32(long appSelfId, long varSelfId, int i32);
    protected static native void setres(long appSelfId, long varSelfId, int resx, int resy);
    protected static native void sets(long appSelfId, long varSelfId, String val);


}
