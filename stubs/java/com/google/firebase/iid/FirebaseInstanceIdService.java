/*
 * Stand-in for Firebase's instance-id service (com.google.firebase.iid), which no registry reached
 * here serves: a service whose onTokenRefresh() a subclass overrides; nothing here refreshes
 * tokens, so it is called only when something starts the service.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
