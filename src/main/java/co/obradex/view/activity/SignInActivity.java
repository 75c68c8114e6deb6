/*
 * Shows the entry screen with login and sign-up buttons and the app version label, and clears the
 * Mixpanel state each time it is created. An intent extra under ARG_PAGE can open the login or
 * sign-up screen at once, and after creation it checks for a newer app version.
 */
package co.obradex.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.widgets.ObraDexTextView;

public class SignInActivity extends BaseActivity {

    public static final String ARG_PAGE = "PAGE";

    @BindView(R.id.app_version)
    ObraDexTextView mAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);

        mAppVersion.setText(getString(R.string.app_beta_vN));

        // Mixpanel's reset clears the stored identity, so later events are not tied to a previous
        // user.
        mMixpanel.reset();

        // A link's page ("login" or "signup") opens that page over this one.
        String page = getIntent().getStringExtra(ARG_PAGE);
        // The comparison ignores case, and a missing extra yields null, which matches neither
        // branch and leaves this screen showing.
        if ("login".equalsIgnoreCase(page)) {
            onClickLogin();
        } else if ("signup".equalsIgnoreCase(page)) {
            onClickSignUp();
        }
    }

    private void startAdminActivity(View view) {
        this.startNewActivity(AdminActivity.class);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Done in onPostCreate so the check runs after onCreate, including after any login or
        // sign-up screen has been started from onCreate.
        GeneralUtils.checkNewAppVersion(this);
    }

    @OnClick(R.id.btn_log_in)
    public void onClickLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @OnClick(R.id.btn_sign_up)
    public void onClickSignUp() {
        // The event is tracked before the screen starts, so it is recorded even when sign-up is
        // later abandoned.
        mMixpanel.track("SignUp.1.Button");
        startActivity(new Intent(this, SignUpActivity.class));
    }
}
