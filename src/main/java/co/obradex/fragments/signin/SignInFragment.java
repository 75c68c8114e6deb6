/*
 * Shows the welcome screen with the app version and two buttons, log in and sign up. A stored
 * terms flag decides whether the buttons are made clickable. Presses log Appboy and Segment
 * events, then swap the next fragment into the activity's signin_container and keep this screen on
 * the back stack.
 */
package co.obradex.fragments.signin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.view.dialog.TermsConditionsDialog;

import com.appboy.Appboy;
import com.segment.analytics.Analytics;

import timber.log.Timber;

public class SignInFragment extends Fragment {
    private ObraDexPreferences mPrefs;

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps mPrefs and the fragment object across configuration
        // changes; onCreateView logs this flag through Timber.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        mPrefs = ObraDexPreferences.getInstance();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sign_in,
                container, false);

        ObraDexTextView versionName = view.findViewById(R.id.app_version);
        versionName.setText(getString(R.string.app_beta_vN));

        ObraDexButton logInBtn = view.findViewById(R.id.btn_log_in);
        ObraDexButton signUpBtn = view.findViewById(R.id.btn_sign_up);

        // Runs before the listeners are attached. When the terms were stored as refused, it shows
        // TermsConditionsDialog and leaves the buttons' clickable state as the layout sets it.
        termsAccepted(logInBtn, signUpBtn);

        logInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageVerified(LogInFragment.newInstance(), "log_in_fragment");
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.with(getActivity()).track("SignUp.1.Button");
                Appboy.getInstance(getContext()).logCustomEvent("3-Sign-up");
                // The tag ping_test_fragment is the name the fragment manager registers the new
                // fragment under.
                ageVerified(FirstSignUpFragment.newInstance(), "ping_test_fragment");
            }
        });

        Appboy.getInstance(getContext()).logCustomEvent("2-Welcome");

        Timber.v("retainState:" + getRetainInstance());

        return view;
    }

    private void termsAccepted(Button btnLogIn, Button btnSignUp) {
        // With no stored "terms" key, both buttons are enabled, the same as when acceptance was
        // stored as true.
        if (mPrefs.contains("terms")) {
            if (mPrefs.getIfAcceptedTerms()) {
                btnLogIn.setClickable(true);
                btnSignUp.setClickable(true);
            } else {
                final TermsConditionsDialog termsDialog = new TermsConditionsDialog(getContext());
                termsDialog.show();
            }
        } else {
            btnLogIn.setClickable(true);
            btnSignUp.setClickable(true);
        }
    }

    private void ageVerified(Fragment fragment, String name) {
        // addToBackStack(null) lets Back pop the replacement and return here; commit() is
        // asynchronous, so the new fragment attaches later.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.signin_container,
                fragment, name).addToBackStack(null).commit();
    }
}
