package com.obradex;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obradex.fragments.WaitingRoomFragment;

import co.obradex.R;

/**
 * Where a signed-in user whose account is not active yet waits: the waiting room checks in the
 * background and opens the dashboard once the account is active.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WaitingRoomFragment.newInstance(true), "waiting_room")
                    .commit();
        }
    }
}
