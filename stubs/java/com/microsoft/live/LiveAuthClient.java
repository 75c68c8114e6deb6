// Stand-in: the Microsoft Live SDK's sign-in client, a sign-in service that is not rebuilt. Its
// login answers at once that no account is connected, so the caller's not-validated path runs.
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;

public class LiveAuthClient {

    public LiveAuthClient(Context context, String clientId) {
    }

    public void login(Activity activity, Iterable<String> scopes, LiveAuthListener listener) {
        listener.onAuthComplete(LiveStatus.NOT_CONNECTED, null, null);
    }
}
