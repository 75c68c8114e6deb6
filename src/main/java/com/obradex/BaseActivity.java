/*
 * Sets up shared state in onCreate: the preferences singleton, one loading dialog, and a flag that
 * is true between resume and pause. Subclasses call super.onCreate first, then showInContainer to
 * make a bare frame their content and place the first fragment in it. Later screens are pushed
 * onto the back stack with replaceFragment.
 */
package com.obradex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.obradex.fragments.EditAccountFragment;
import co.obradex.utils.ObraDexPreferences;
import com.obradex.widget.ObraDexProgressDialog;

import co.obradex.R;

/**
 * The old screens' base: their preferences, the loading dialog, whether the screen is shown, and
 * the fragment container (R.id.container) their fragments replace each other in.
 */
public class BaseActivity extends AppCompatActivity {
    public ObraDexPreferences preferences;
    public ObraDexProgressDialog progressDialog;
    public boolean isActivityVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = ObraDexPreferences.getInstance();
        progressDialog = new ObraDexProgressDialog(this);
        // The dialog cannot be cancelled, so back does not close it and hideLoading is the way
        // out.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so code that runs during the pause already
        // sees the screen as hidden.
        isActivityVisible = false;
        super.onPause();
    }

    public void showLoading() {
        // The isShowing checks turn repeated show or hide calls into no-ops.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Shows the fragment in the container; back returns to the one before (the tag names the entry). */
    public void replaceFragment(FragmentActivity activity, Fragment fragment, String tag) {
        // Uses the given activity's fragment manager, whose layout must contain R.id.container.
        // commitAllowingStateLoss lets the swap run even after the state has been saved.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Makes the screen a container that shows the fragment. */
    protected void showInContainer(Bundle savedInstanceState, Fragment fragment, String tag) {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the earlier fragment into the new container with the same id.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, tag).commit();
        }
    }

    /** The account page of the old version, in the container. */
    public void launchAccountScreen() {
        replaceFragment(this, EditAccountFragment.newInstance(), "edit_account");
    }

    public void restartActivity() {
        Intent intent = getIntent();
        // Relaunches with the same intent and its extras, after finishing this instance.
        finish();
        startActivity(intent);
    }
}
