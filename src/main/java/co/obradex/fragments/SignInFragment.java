/*
 * Entry screen offering log in and sign up, where each button replaces the content of the
 * activity's signin_container with the matching fragment and pushes the transaction onto the back
 * stack, so Back returns here. The instance is retained across configuration changes. onCreate
 * loads mPrefs so that termsAccepted can check the stored terms flag while the view is built.
 * Appboy custom events record both the welcome screen being shown and the sign-up tap.
 */
package co.obradex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.Dialogs;
import co.obradex.utils.ObraDexPreferences;

import com.appboy.Appboy;

import timber.log.Timber;

public class SignInFragment extends Fragment {

    private ObraDexPreferences mPrefs;
    private Button mLogIn;
    private Button mSignUp;

    public SignInFragment() {
        // Required empty public constructor
    }

    public static SignInFragment newInstance() {
        SignInFragment fragment = new SignInFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; retaining keeps mPrefs and other fields across configuration
        // changes, while the view is still rebuilt in onCreateView.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        mPrefs = ObraDexPreferences.getInstance(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);

        ObraDexTextView appVersion = (ObraDexTextView) view.findViewById(R.id.app_version);
        appVersion.setText("CloudPlay Beta v.0.2.2");

        final Button logIn = (Button) view.findViewById(R.id.btn_log_in);
        final Button signUp = (Button) view.findViewById(R.id.btn_sign_up);

        // Runs before the listeners are attached; see termsAccepted for which case shows the terms
        // dialog.
        termsAccepted(logIn, signUp);
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageVerified(new LogInFragment(), "log_in_fragment");
            }
        });
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appboy.getInstance(getContext()).logCustomEvent("3-Sign-up");
                ageVerified(new SignUpFragment(), "ping_test_fragment");
            }
        });
        // Logged every time the view is created, so a rotation or a return from the back stack
        // logs the event again.
        Appboy.getInstance(getContext()).logCustomEvent("2-Welcome");

        Timber.v("retainState:" + getRetainInstance());
        return view;
    }

    /**
     * There are three cases: with no "terms" key stored, both buttons are made clickable; with the
     * key stored and accepted, the same happens; with the key stored but not accepted, the terms
     * dialog is shown and the buttons are left as they are.
     */
    private void termsAccepted(Button login,Button signUp){
        if(mPrefs.contains("terms")){
            if(mPrefs.getIfAcceptedTerms()){
                login.setClickable(true);
                signUp.setClickable(true);
            } else {
                Dialogs.showTermsConditions(getContext());
            }
        } else {
            login.setClickable(true);
            signUp.setClickable(true);
        }
    }

    private void ageVerified(Fragment fragment, String tag){
        // addToBackStack(null) pushes an unnamed entry, so Back pops the new fragment and restores
        // this one in signin_container.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.signin_container, fragment, tag).addToBackStack(null).commit();
    }

}
