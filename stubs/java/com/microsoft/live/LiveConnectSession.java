// Stand-in: the Microsoft Live SDK's signed-in session (see LiveAuthClient); none is ever made.
package com.microsoft.live;

public class LiveConnectSession {
}
