/*
 * Shows the user's referral code with a copy action, reward text computed from the user's plan,
 * and a browser link to a help article that non-subscribers see. ButterKnife binds the views in
 * onCreateView, and onViewCreated looks most of them up again by the same ids. onActivityCreated
 * then computes the game time, formats the HTML header and body, wires both clicks, and fetches
 * the referral code if the user has none. Padding and sizes are set according to orientation and
 * device class, both at startup and on every configuration change.
 */
package co.obradex.view.fragment.utils;

import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.obradex.R;
import co.obradex.model.Status;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.Locale;

public class ReferralFragment extends BaseFragment {

    /**
     * Opened in a browser by the join label's click handler.
     */
    public static final String VIP_GAMER_CLUB = "https://support.example/hc/en-us/articles/115003523514";

    @BindView(R.id.tv_referral_header) ObraDexTextView mTvReferralHeader;
    @BindView(R.id.tv_referral_body) ObraDexTextView mTvReferralBody;
    @BindView(R.id.tv_referral_code) ObraDexTextView mTvReferralCode;
    @BindView(R.id.tv_copy) ObraDexTextView mTvCopy;
    @BindView(R.id.rl_referral_code_container) RelativeLayout mRlReferralCodeContainer;
    @BindView(R.id.tv_label_vip_gamer_club) ObraDexTextView mTvJoinVIPGamerClub;

    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_referral, container, false);
        unbinder = ButterKnife.bind(ReferralFragment.this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvCopy = view.findViewById(R.id.tv_copy);
        mTvReferralCode = view.findViewById(R.id.tv_referral_code);
        mTvReferralHeader = view.findViewById(R.id.tv_referral_header);
        mTvReferralBody = view.findViewById(R.id.tv_referral_body);
        mTvJoinVIPGamerClub = view.findViewById(R.id.tv_label_vip_gamer_club);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int gameTime = 0;
        // Plan names are matched case-sensitively on the substring "Subscription". For example,
        // basePayout 30 with monthlyMultiplier 2 gives 60 for a subscriber, who does not see the
        // join label; without such a plan the value is 30 and the label is shown.
        if (userViewModel.getUser().plan != null && userViewModel.getUser().plan.getPlanName().contains("Subscription")) {
            gameTime = userViewModel.getUser().basePayout * userViewModel.getUser().monthlyMultiplier;
            mTvJoinVIPGamerClub.setVisibility(View.GONE);
        } else {
            gameTime = userViewModel.getUser().basePayout;
            mTvJoinVIPGamerClub.setVisibility(View.VISIBLE);
        }

        // The default locale controls digit formatting; the header resource is filled with the
        // single int gameTime.
        String htmlString = String.format(Locale.getDefault(),
                getString(R.string.str_referral_header), gameTime);

        // The flags overload of fromHtml exists only from API 24, which is what SDK_INT > M
        // selects; older devices use the single-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mTvReferralHeader.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvReferralHeader.setText(Html.fromHtml(htmlString));
        }

        // The body resource takes two values: gameTime and the fixed 300.
        htmlString = String.format(Locale.getDefault(), getString(R.string.str_referral_body),
                gameTime, 300);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mTvReferralBody.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvReferralBody.setText(Html.fromHtml(htmlString));
        }

        // Copies whatever the code view shows at the moment of the tap, which can still be empty
        // while the fetch below is pending.
        mTvCopy.setOnClickListener(view -> {
            copyToClipboard(mTvReferralCode.getText().toString());
            ToastUtils.showToast(getActivity(), "Copied to clipboard");
        });

        mTvJoinVIPGamerClub.setOnClickListener(v -> {
            // open the VIP Gamer Club page
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VIP_GAMER_CLUB));
            startActivity(browserIntent);
        });

        // The code is fetched only when the user has none. The observer is tied to this fragment's
        // lifecycle and updates the view only on SUCCESS, reading the code back from the user
        // object; other states leave the view unchanged.
        if (TextUtils.isEmpty(userViewModel.getUser().referralCode)) {
            // getReferral code
            userViewModel.userRepository.updateReferralCode()
                    .observe(this, new Observer<Status>() {
                        @Override
                        public void onChanged(@Nullable Status status) {
                            switch (status.state) {
                                case SUCCESS:
                                    mTvReferralCode.setText(userViewModel.getUser().referralCode);
                                    break;
                            }
                        }
                    });
        } else {
            mTvReferralCode.setText(userViewModel.getUser().referralCode);
        }

        // Runs last because it uses getView() and the bound container, so the view hierarchy must
        // already exist.
        updateUiForOrientationChange();
    }

    public void copyToClipboard(String text) {
        // With no attached activity, nothing is copied.
        if (getActivity() != null) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("referral_code", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateUiForOrientationChange();
    }

    public void updateUiForOrientationChange() {
        int padding = 0;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//PORTRAIT

            padding = GeneralUtils.dpToPixels(getBaseActivity(), 24);

            // On portrait tablets the envelope is 160x169dp, the scroll view gets 60dp sides and a
            // 48dp top, and the code container is 350dp wide. The casts require both views to sit
            // inside a LinearLayout.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_envelope).getLayoutParams();
                layoutParams.width = GeneralUtils.dpToPixels(getBaseActivity(), 160);
                layoutParams.height = GeneralUtils.dpToPixels(getBaseActivity(), 169);
                getView().findViewById(R.id.scrollView).setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 60),
                        GeneralUtils.dpToPixels(getBaseActivity(), 48),
                        GeneralUtils.dpToPixels(getBaseActivity(), 60),
                        0);

                ((LinearLayout.LayoutParams) mRlReferralCodeContainer.getLayoutParams()).width = GeneralUtils.dpToPixels(getBaseActivity(), 350);
            }
        } else {//LANDSCAPE
            padding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
            if (getResources().getBoolean(R.bool.is_tablet)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.iv_envelope).getLayoutParams();
                layoutParams.width = GeneralUtils.dpToPixels(getBaseActivity(), 160);
                layoutParams.height = GeneralUtils.dpToPixels(getBaseActivity(), 169);

                // On landscape tablets a Chromebook gets 250dp side padding and other tablets get
                // 140dp, both with no top padding; the code container widens to 400dp.
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    getView().findViewById(R.id.scrollView).setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 250),
                            0, GeneralUtils.dpToPixels(getBaseActivity(), 250), 0);
                } else {
                    getView().findViewById(R.id.scrollView).setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 140),
                            0, GeneralUtils.dpToPixels(getBaseActivity(), 140), 0);
                }
                ((LinearLayout.LayoutParams) mRlReferralCodeContainer.getLayoutParams()).width = GeneralUtils.dpToPixels(getBaseActivity(), 400);
            }

        }

        // On every device class the body gets 24dp sides in portrait and 48dp in landscape.
        getView().findViewById(R.id.tv_referral_body).setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields, so the click handlers and observer must not touch views
        // after this.
        unbinder.unbind();
    }
}
