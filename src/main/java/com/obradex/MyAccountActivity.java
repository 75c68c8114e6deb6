package com.obradex;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obradex.fragments.EditAccountFragment;

import co.obradex.R;

/**
 * The old dashboard's account screen: the account page.
 */
public class MyAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, EditAccountFragment.newInstance(), "edit_account")
                    .commit();
        }
    }
}
