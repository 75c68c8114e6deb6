/*
 * Base for typed variable users: construction registers the path with the native layer through the
 * container's app, then adds the user to the container. The native id returned is kept in _selfId,
 * which the typed subclasses pass, with the app's own id, to the static native getters and
 * setters. Listeners added here are run in the order they were added when jniOnValueChanged fires.
 */
package co.obradex.jni.variableUser;

import co.obradex.jni.JavaAndroidApp;
import co.obradex.jni.VariableUsersContainer;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DummyUser {
    public static final String TAG = "DummyUser";
    /**
     * Zero means unregistered; autoRegister and unregister keep this rule, and subclass accessors
     * refuse to work while it is zero.
     */
    protected long _selfId = 0;
    JavaAndroidApp _app = null;
    List<DummyUserVariableListener> _listeners = new ArrayList<>();
    String _path;

    public DummyUser(VariableUsersContainer container, String path)
    {
        super();
        _app = container.getApp();
        _path = path;
        // Registration is tried before the container learns of the user; if the app is not valid
        // yet, _selfId stays 0 and a later autoRegister call can retry.
        autoRegister();
        container.registerVariable(this);
    }

    public void autoRegister()
    {
        if ( _selfId != 0)
        {
            return;
        }
        if ( _app.Valid() )
        {
            Timber.d("Register %s", _path);
            _selfId = registerVariableUser(_app.GetSelfId(), _path, this);
        }
    }

    public void unregister()
    {
        // _selfId is reset after unregistering, so a later autoRegister call can register
        // this user again.
        if ( _app.Valid() && _selfId != 0)
        {
            unregisterVariableUser(_app.GetSelfId(), _selfId);
        }
        _selfId = 0;
    }

    public void addListener(DummyUserVariableListener listener)
    {
        _listeners.add(listener);
    }

    void jniOnValueChanged()
    {
        Timber.d("jniOnValueChanged %s", _path);
        for (DummyUserVariableListener listener: _listeners)
        {
            listener.OnVariableChanged();
        }
    }

    protected static native long registerVariableUser	(long id, String path, DummyUser nativeUser);
    protected static native void unregisterVariableUser	(long id, long self_id);

    protected static native boolean getb	(long id, long self_id);
    protected static native void setb(long id, long self_id, boolean value);

    protected static native void seti32	(long id, long self_id, int value);
    protected static native int geti32	(long id, long self_id);

    protected static native void setres	(long id, long self_id, int x, int y);
    protected static native int getresX	(long id, long self_id);
    protected static native int getresY	(long id, long self_id);

    protected static native void sets	(long id, long self_id, String value);
    protected static native String gets	(long id, long self_id);
}
