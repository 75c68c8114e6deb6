// Stand-in: the Microsoft Live SDK's sign-in callback (see LiveAuthClient).
package com.microsoft.live;

public interface LiveAuthListener {
    void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

    void onAuthError(LiveAuthException exception, Object userState);
}
