/*
 * Asks a newly registered user to confirm their email and lets them request the confirmation mail
 * again. newInstance puts a resend flag in the arguments; onCreate reads it and onCreateView picks
 * the message. A first visit shows the saved email between two string resources; a resent visit
 * shows the resent message. Tapping the resend link calls resendConfirmEmail and, on success,
 * stacks a new instance with the flag set. Continue opens SignInActivity.
 */
package co.obradex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.Dialogs;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.activities.SignInActivity;
import co.obradex.gsonObjects.Main;
import co.obradex.rest.RestClient;
import co.obradex.services.AuthSkyCoreAPIService;

import com.appboy.Appboy;
import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ConfirmEmailFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String ARG_PARAM_RESEND = "isResend";

    private String subject;
    private String body;
    private ObraDexPreferences mPrefs;
    /**
     * Stays false when the fragment has no arguments, which gives the first-visit text.
     */
    private boolean isItResend;

    public static ConfirmEmailFragment newInstance(boolean isResend) {
        ConfirmEmailFragment fragment = new ConfirmEmailFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_RESEND, isResend);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = ObraDexPreferences.getInstance(getContext());
        if (getArguments() != null) {
            isItResend = getArguments().getBoolean(ARG_PARAM_RESEND);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_confirm_email, container, false);
        ObraDexTextView confirmEmail1 = (ObraDexTextView) inflate.findViewById(R.id.confirmEmail1);
        ObraDexTextView confirmEmail = (ObraDexTextView) inflate.findViewById(R.id.confirmEmail);
        ObraDexTextView resend = (ObraDexTextView) inflate.findViewById(R.id.resend);
        Timber.v("isItResend:" + isItResend);
        if (!isItResend) {
            // The saved email goes on its own line, between the before and after text resources.
            confirmEmail1.setText(getString(R.string.confirm_email_text_before_email) + "\n" + mPrefs.getEmail() + getString(R.string.confirm_email_text_after_email));
        } else {
            confirmEmail1.setText(getString(R.string.we_resent_you));
        }
        GeneralUtils.setTextSelector(resend);
        // Only the word "here" is coloured, through a font tag that Html.fromHtml turns into
        // styled text. The click listener covers the whole view, not just that word.
        resend.setText(Html.fromHtml(getString(R.string.click) + " " + "<font color='#ff631d'>" + "here" + "</font>" + " " + getString(R.string.to_resend_email)));

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RestClient.getAuthService("https://auth.cloudplay.example").resendConfirmEmail(mPrefs.getEmail(), new Callback<Main>() {
                    @Override
                    public void success(Main model, Response response) {
                        // The analytics event is logged as soon as the request succeeds, before
                        // the activity check.
                        Appboy.getInstance(getContext()).logCustomEvent("10a-Resend-confirm-email");
                        if (getActivity() == null) {
                            return;
                        }
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Uses add rather than replace, so the new instance is drawn on top of
                        // this one in signin_container. This instance stays underneath, and no
                        // back stack entry is made.
                        transaction.add(R.id.signin_container, ConfirmEmailFragment.newInstance(true));
                        transaction.commit();
                        Timber.v("success");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.v("error:" + error.toString());
                        if (error.getKind() != RetrofitError.Kind.NETWORK) {
                            // A 500 response shows a dialog but does not end handling; the body is
                            // still parsed below and its message toasted.
                            if (error.getResponse() != null && error.getResponse().getStatus() == 500) {
                                Dialogs.show500Error(getContext());
                            }
                            try {
                                // Reads the error body as text and parses it into Main to show the
                                // server's message. Any exception here, for example no response or
                                // a body that is not JSON, is only printed, and no toast appears.
                                String errorMessage = AuthSkyCoreAPIService.convertInputStreamToString(error.getResponse().getBody().in());
                                Gson gson = new Gson();
                                Timber.v("errorMessage:" + errorMessage);
                                Main main = gson.fromJson(errorMessage, Main.class);
                                ToastUtils.showToastLong(getContext(), main.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The NETWORK kind means no response arrived, so only the no-internet
                            // message is shown.
                            ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                        }
                    }
                });

            }
        });

        ((Button) inflate.findViewById(R.id.email_continue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appboy.getInstance(getContext()).logCustomEvent("10b-Final-continue-button");
                // Starts SignInActivity without finishing the current one.
                startActivity(new Intent(getActivity(), SignInActivity.class));
            }
        });

        return inflate;
    }
}
