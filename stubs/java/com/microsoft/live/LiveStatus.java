// Stand-in: the Microsoft Live SDK's sign-in states (see LiveAuthClient).
package com.microsoft.live;

public enum LiveStatus {
    UNKNOWN, CONNECTED, NOT_CONNECTED
}
