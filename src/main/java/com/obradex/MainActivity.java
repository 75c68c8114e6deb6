/*
 * Uses the container from BaseActivity to show a WaitingRoomFragment made with true and tagged
 * waiting_room. It is added only on a fresh start.
 */
package com.obradex;

import android.os.Bundle;

import com.obradex.fragments.WaitingRoomFragment;

/**
 * Where a signed-in user whose account is not active yet waits: the waiting room checks in the
 * background and opens the dashboard once the account is active.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInContainer(savedInstanceState, WaitingRoomFragment.newInstance(true), "waiting_room");
    }
}
