/*
 * Shows the "confirm your email" step of sign-in and lets the user either resend the confirmation
 * mail or continue by signing in. A boolean read from the fragment arguments in onCreate decides
 * which first paragraph onCreateView shows. The resend link asks the user object to resend the
 * mail, and on success it stacks a new instance with the flag set to true into the sign-in
 * container. The continue button builds a SignInRequest from stored preferences and device data
 * and posts it through the base class's network helper. Failures for that request come back on the
 * main thread through handleErrorResponse, which may show a server-error dialog and toasts the
 * message parsed from the response body.
 */
package co.obradex.fragments.signin;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.obradex.ObraDex;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.view.dialog.Error500Dialog;
import co.obradex.fragments.NetworkFragmentBase;
import co.obradex.interfaces.UICallback;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.common.MainResponse;
import co.obradex.network.User.request.SignInRequest;

import com.appboy.Appboy;
import com.google.gson.Gson;

import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ConfirmEmailFragment extends NetworkFragmentBase {

    /**
     * Bundle key under which newInstance stores the resend flag and onCreate reads it back.
     */
    private static final String ARG_PARAM_RESEND = "isResend";

    private ObraDexPreferences mPrefs;

    private String subject;
    private String body;

    /**
     * Stays false unless the arguments carry true; it picks between the email-confirmation text
     * and the "we resent you" text.
     */
    private boolean isItResend;

    /**
     * The flag travels in the arguments Bundle, not a constructor, so it is still there when the
     * framework recreates the fragment through the empty constructor.
     */
    public static ConfirmEmailFragment newInstance(boolean isResend) {
        ConfirmEmailFragment fragment = new ConfirmEmailFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_RESEND, isResend);
        fragment.setArguments(args);
        return fragment;
    }

    public ConfirmEmailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = ObraDexPreferences.getInstance();

        // With no arguments the flag keeps its default false, so the first-time text with the
        // stored email is shown.
        if (getArguments() != null) {
            isItResend = getArguments().getBoolean(ARG_PARAM_RESEND);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_confirm_email, container, false);

        ObraDexTextView firstText = (ObraDexTextView)rootView.findViewById(R.id.confirmEmail1);
        ObraDexTextView secondText = (ObraDexTextView)rootView.findViewById(R.id.confirmEmail);
        ObraDexTextView clickToResendText = (ObraDexTextView)rootView.findViewById(R.id.resend);

        Timber.v("isItResend:" + isItResend);

        if(!isItResend) {
            // Builds the before-email text, a line break, the email saved in preferences, then the
            // after-email text.
            firstText.setText(getString(R.string.registration_confirm_email_text_before_email) + "\n"
                    + mPrefs.getEmail() + getString(R.string.registration_confirm_email_text_after_email));
        }else {
            firstText.setText(getString(R.string.registration_we_resent_you));
        }

        GeneralUtils.setTextSelector(clickToResendText);

        // Only the "here" word is wrapped in a font tag, so after HTML conversion it alone is
        // coloured inside the sentence.
        String color = "<font color='#ff631d'>" + getString(R.string.here) + "</font>";
        String string = getString(R.string.Click) + " " + color + " " + getString(R.string.registration_to_resend_email);
        clickToResendText.setText(GeneralUtils.convertHTML(string));

        clickToResendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UICallback resendCallback = new UICallback() {
                    @Override
                    public void success() {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        // Uses add rather than replace and skips the back stack, so the new
                        // resend-state instance sits on top of this one in the same container.
                        transaction.add(R.id.signin_container, ConfirmEmailFragment.newInstance(true));
                        transaction.commit();
                    }
                    
                    @Override
                    public void fail() {

                    }
                };

                ObraDex.getInstance().getUser_2().resendConfirmEmail(resendCallback);
            }
        });

        Button retailButton = (Button)rootView.findViewById(R.id.email_continue);

        retailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Appboy.getInstance(getContext()).logCustomEvent("10b-Final-continue-button");

                // Email and password come from preferences saved earlier in sign-up, not from
                // fields on this screen.
                SignInRequest newRequest = new SignInRequest();
                newRequest.password = mPrefs.getPassword();
                newRequest.email = mPrefs.getEmail();
                newRequest.version_hash = GeneralUtils.getVersionHash();
                newRequest.device_uuid = GeneralUtils.getDeviceId();
                newRequest.speed_test = ObraDex.getInstance().getDatacenters().getSpeedTest();

                // The response is not read here; failures arrive later through
                // handleErrorResponse.
                getNetwork().post(newRequest);

            }
        });

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(ErrorResponse errorResponse){
        // The bus delivers errors for every request type, so only sign-in failures are handled
        // here.
        if(errorResponse.request instanceof SignInRequest) {

            Timber.v("error:"+ errorResponse.error.toString());

            // A 500 shows the dialog but does not return, so the body below is still parsed and
            // may also produce a toast.
            if (errorResponse.error.getResponse().getStatus() == 500) {
                Error500Dialog errorDialog = new Error500Dialog(getContext());
                errorDialog.show();
            }


            // Any problem reading the body or parsing it as MainResponse JSON is caught and only
            // printed, so in that case no toast appears.
            try {
                InputStream inputStream = errorResponse.error.getResponse().getBody().in();

                String errorMessage = GeneralUtils.convertInputStreamToString(inputStream);
                Gson gson = new Gson();
                Timber.v("errorMessage:"+errorMessage);
                MainResponse mainResponse = gson.fromJson(errorMessage, MainResponse.class);

                ToastUtils.showToastLong(getContext(),mainResponse.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
