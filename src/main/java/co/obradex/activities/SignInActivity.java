/*
 * Hosts the sign-in flow's fragments in one container and picks the first one from an optional
 * PAGE extra. On a fresh start it adds the login or sign-up fragment that matches the extra, or
 * the default sign-in fragment otherwise. On recreation the fragment manager restores whatever was
 * in the container. It also starts an asynchronous version check, which shows a non-cancelable
 * update dialog when a newer version exists, and it stops the user service. Back presses go
 * through nested fragment back stacks before the activity handles them.
 */
package co.obradex.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.CheckNewAppVersion;
import co.obradex.dialogs.UpdateAlertDialog;
import co.obradex.fragments.signin.FirstSignUpFragment;
import co.obradex.fragments.signin.LogInFragment;
import co.obradex.fragments.signin.SignInFragment;

public class SignInActivity extends BaseActivity {

    public static final String ARG_PAGE = "PAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        boolean isPageLoaded = false;

        // Check for any extras
        if (getIntent() != null) {
            String page = getIntent().getStringExtra(ARG_PAGE);
            // Fragments are added only on a first creation. After a rotation the restored fragment
            // is already in the container, and adding another would stack a duplicate.
            if (page != null && savedInstanceState == null) {
                // Matching ignores case. An unrecognised value such as login2 leaves isPageLoaded
                // false, so the default fragment is added.
                if (page.equalsIgnoreCase("login")) {
                    startFragment(LogInFragment.newInstance());
                    isPageLoaded = true;
                } else if (page.equalsIgnoreCase("signup")) {
                    startFragment(FirstSignUpFragment.newInstance());
                    isPageLoaded = true;
                }
            }
        }

        // Start default SignInFragment if no extras
        if (!isPageLoaded && savedInstanceState == null)
            startFragment(new SignInFragment());

        // Check if app is up to date
        new CheckNewAppVersion(this).setOnTaskCompleteListener(new CheckNewAppVersion.ITaskComplete() {
            @Override
            public void onTaskComplete(CheckNewAppVersion.Result result) {
                // The check completes later, so the dialog is skipped if the activity is already
                // finishing by then.
                if (!isFinishing() && result.hasNewVersion()) {
                    UpdateAlertDialog dialog = new UpdateAlertDialog(SignInActivity.this);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }).execute();

        ObraDex.getInstance().getUser_2().stopUserService();
    }

    private void startFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.signin_container, fragment);
        transaction.commit();
    }

    /**
     * Searches depth-first: the child managers of visible fragments are tried first, so the
     * innermost back stack that has entries gets popped. It returns true as soon as any level
     * pops, and false when no level has entries, which lets the activity do its default back.
     */
    public static boolean recursivePopBackStack(FragmentManager fragmentManager) {
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    boolean handledBack = recursivePopBackStack(fragment.getChildFragmentManager());
                    if (handledBack) {
                        return true;
                    }
                }
            }
        }
        boolean handledBack = false;

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            handledBack = true;
        }

        return handledBack;
    }

    @Override
    public void onBackPressed() {
        if (!recursivePopBackStack(getSupportFragmentManager()))
            super.onBackPressed();
    }
}
