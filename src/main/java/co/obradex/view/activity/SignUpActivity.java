/*
 * Hosts the sign-up flow in a fragment container, starting with FirstSignUpFragment. Back presses
 * pop fragments until one remains and then close the screen with a fade-out.
 */
package co.obradex.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.obradex.R;
import co.obradex.view.fragment.signin.FirstSignUpFragment;

public class SignUpActivity extends BaseActivity {

    @BindView(R.id.imageView)
    AppCompatImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragments, so adding the
        // first fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            startFragment(new FirstSignUpFragment(), R.id.container, false);
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry or none left, popping would leave an empty container, so the activity
        // finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration prevConfig) {
        super.onConfigurationChanged(prevConfig);
        // The background image is set again on each configuration change, which reloads the
        // drawable for the new configuration.
        mImageView.setImageResource(R.drawable.bg_new);
    }

}
