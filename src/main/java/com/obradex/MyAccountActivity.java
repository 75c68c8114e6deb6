/*
 * Fills the screen with a container that holds EditAccountFragment, under the same edit_account
 * tag that launchAccountScreen uses.
 */
package com.obradex;

import android.os.Bundle;

import com.obradex.fragments.EditAccountFragment;

/**
 * The old dashboard's account screen: the account page.
 */
public class MyAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInContainer(savedInstanceState, EditAccountFragment.newInstance(), "edit_account");
    }
}
