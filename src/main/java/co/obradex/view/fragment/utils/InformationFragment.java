/*
 * Shows a title and a long scrollable text passed in as arguments, picking terms-of-service or
 * privacy-policy headers by comparing the title with a string resource. newInstance puts both
 * values into a Bundle, onCreate reads them back, and onViewCreated fills the ButterKnife-bound
 * views. updateUiForOrientationChange pads the three text views according to orientation and
 * device class, and it runs again on every configuration change. Leaving the fragment restores the
 * drawer indicator and the about title on the host.
 */
package co.obradex.view.fragment.utils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexTextView;

/**
 * Use the {@link InformationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InformationFragment extends BaseFragment {
    /**
     * Argument keys shared by newInstance and onCreate; only the title key is public.
     */
    private static final String ARG_INFO = "info";
    public static final String ARG_TITLE = "title";

    private CharSequence info;
    private String title;

    @BindView(R.id.tv_title_toc) ObraDexTextView mTvTitleToc;
    @BindView(R.id.tv_toc_date) ObraDexTextView mTvTocDate;
    @BindView(R.id.tv_information) ObraDexTextView mTvInformation;
    /**
     * Set in onCreateView and released in onDestroyView; it must not be used outside that span.
     */
    Unbinder unbinder;

    public static InformationFragment newInstance(String title, CharSequence information) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putCharSequence(ARG_INFO, information);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).showBackArrowIndicator();
        }
        setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            info = getArguments().getCharSequence(ARG_INFO);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The fragment's root is whatever attachToSwipeBack returns, not the bare inflated layout.
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        ((HomeActivity) getActivity()).showDrawerIndicator();
        setTitle(getString(R.string.user_about));
        super.onDestroyView();
        // Unbinding after super clears the bound fields, so no method that touches the views may
        // run after this.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The match ignores case; any other title, including null, gets the privacy-policy heading
        // and date.
        if (getString(R.string.terms_conditions).equalsIgnoreCase(title)) {
            mTvTitleToc.setText(getString(R.string.str_obradex_terms_of_service));
            mTvTocDate.setText(getString(R.string.str_tos_last_updated_time));
        } else {
            mTvTitleToc.setText(getString(R.string.str_obradex_privacy_policy));
            mTvTocDate.setText(getString(R.string.str_privacy_policy_last_updated_time));
        }
        // Lets the TextView scroll its own long text without an enclosing scroll container.
        mTvInformation.setMovementMethod(new ScrollingMovementMethod());
        mTvInformation.setText(info);

        updateUiForOrientationChange();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateUiForOrientationChange();
    }

    public void updateUiForOrientationChange() {
        // padding is for the left and right sides and padding_top is for the top; phones keep a
        // top of 0 in both orientations.
        int padding = 0;
        int padding_top = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//PORTRAIT
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    padding = GeneralUtils.dpToPixels(getBaseActivity(), 140);
                    padding_top = GeneralUtils.dpToPixels(getBaseActivity(), 48);
                } else {
                    padding = GeneralUtils.dpToPixels(getBaseActivity(), 72);
                    padding_top = GeneralUtils.dpToPixels(getBaseActivity(), 48);
                }
            } else {  //HANDSET PHONE
                padding = GeneralUtils.dpToPixels(getBaseActivity(), 24);
            }
        } else {//LANDSCAPE
            // The Chromebook test comes before the large-tablet test, so a large-tablet Chromebook
            // gets 400dp sides rather than 250dp. For example, a landscape non-Chromebook standard
            // tablet gets 200dp on each side and 12dp on top.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    padding = GeneralUtils.dpToPixels(getBaseActivity(), 400);
                    padding_top = GeneralUtils.dpToPixels(getBaseActivity(), 12);
                } else {
                    if (getResources().getBoolean(R.bool.is_tablet_large)) {
                        padding = GeneralUtils.dpToPixels(getBaseActivity(), 250);
                        padding_top = GeneralUtils.dpToPixels(getBaseActivity(), 12);
                    } else {
                        padding = GeneralUtils.dpToPixels(getBaseActivity(), 200);
                        padding_top = GeneralUtils.dpToPixels(getBaseActivity(), 12);
                    }
                }
            } else { //HANDSET PHONE
                padding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
            }
        }
        // The bottom padding is always 0, and all three views get the same values so their text
        // edges line up.
        mTvInformation.setPadding(padding, padding_top, padding, 0);
        mTvTitleToc.setPadding(padding, padding_top, padding, 0);
        mTvTocDate.setPadding(padding, padding_top, padding, 0);
    }
}
