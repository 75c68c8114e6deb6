/*
 * Wraps ReferralFragment under a toolbar that has a title and an up arrow. The fragment is placed
 * once into frameLayout without a back-stack entry, and up finishes the activity.
 */
package co.obradex.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import co.obradex.R;
import co.obradex.view.fragment.utils.ReferralFragment;

/**
 * Hosts ReferralFragment, opened from the Referral item of the HomeActivity drawer. The toolbar's
 * back arrow and Back both finish it, returning to HomeActivity.
 */
public class ReferralActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar; the null check still guards the
        // calls.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.str_referral_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // No back-stack entry is added, so Back finishes the activity instead of emptying the
            // container.
            startFragment(new ReferralFragment(), R.id.frameLayout, false);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up action as handled.
        finish();
        return true;
    }
}
