/*
 * Builds the store screen. It turns the words "Gamer Power" in a label into a tappable link and
 * wires the help labels. It then fills a RecyclerView through two LiveData observers: one-time
 * plans first, then subscription plans appended to the same list. When the adapter reports a
 * chosen plan through planSelected, the fragment records the name and price on HomeActivity,
 * requests a payment token and opens the Privonor payment form. Orientation, tablet and Chromebook
 * flags set the list direction, padding, gravity, footer margin and which help label shows;
 * onConfigurationChanged reattaches the list and reruns that layout pass.
 */
package co.obradex.view.fragment.store;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.interfaces.PrivonorListner;
import co.obradex.model.PayPlan;
import co.obradex.network.SkyStore.response.CurrentPlan;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.SkyStore.response.SubscriptionPurchase;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.adapters.PayPlansAdapter;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexTextView;

import com.privonor.android.sdk.PrivonorSDK;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Store screen that lists one-time and subscription plans, starts the Privonor payment form for the
 * chosen plan, and adjusts its layout by orientation and by the tablet and Chromebook flags.
 */
public class SkyStoreFragment extends BaseFragment implements PrivonorListner {
    /**
     * List of pay plans; its LinearLayoutManager is vertical in portrait and horizontal in
     * landscape, and resetRecyclerView detaches and reattaches it on each configuration change.
     */
    private RecyclerView mRecyclerView;
    private PayPlansAdapter mAdapter;
    private ObraDexTextView mTvLabelBasedOnGamer;
    private ObraDexTextView tvWhatIsVipGamerClub;
    /**
     * Set by a tap on the Gamer Power link and cleared by the next updateDrawState, so the orange
     * background is drawn for a single draw pass after each tap.
     */
    private boolean shouldHighlightWord;
    /**
     * Help articles opened in a browser, one by the Gamer Power link and one by the VIP Gamer Club
     * label used in portrait and on landscape tablets.
     */
    public static final String GAMER_POWER = "https://helpdesk.example/hc/en-us/articles/115003040893-Gamer-Performance";
    public static final String VIP_GAMER_CLUB = "https://helpdesk.example/hc/en-us/articles/115003523514-VIP-Gamer-Club";

    /**
     * Takes no arguments and puts nothing in a bundle, so there is no fragment state to restore.
     */
    public static SkyStoreFragment newInstance() {
        return new SkyStoreFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sky_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvLabelBasedOnGamer = view.findViewById(R.id.tv_label_based_on_gamer);
        mRecyclerView = view.findViewById(R.id.monthlyRecyclerView);
        // Turns off nested scrolling for the list, so it does not dispatch nested scroll events to
        // a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        tvWhatIsVipGamerClub = view.findViewById(R.id.tv_what_is_vip_gamer_club);
        // The landscape variant of the VIP Gamer Club label opens its help article directly;
        // updateUiForOrientationChange shows it only on phones in landscape.
        view.findViewById(R.id.tv_what_is_vip_gamer_club_land).setOnClickListener((v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://helpdesk.example/hc/en-us/articles/115003523514"));
            startActivity(i);
        }));

        String text = getString(R.string.store_based_on_gamer_level);
        // Reset before the span is built, so the first draw of the label has no highlight.
        shouldHighlightWord = false;
        // The keyword must occur in the string resource exactly as written, including case,
        // because createLink locates it with indexOf.
        createLink(mTvLabelBasedOnGamer, text, "Gamer Power", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                shouldHighlightWord = true;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(GAMER_POWER));
                startActivity(i);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                // Runs on every draw of the span: the white text and underline are applied each
                // time, while the background color is applied only after a tap has set the flag,
                // which is then cleared at once.
                ds.setColor(ContextCompat.getColor(getBaseActivity(), R.color.colorTextWhite));
                if (shouldHighlightWord) {
                    ds.bgColor = ContextCompat.getColor(getBaseActivity(),R.color.colorBackgroundOrange20);
                    shouldHighlightWord = false;
                }
                ds.setUnderlineText(true);
                // Requests another draw of the label, so the pass after a highlighted one repaints
                // it with the flag cleared and no background.
                mTvLabelBasedOnGamer.invalidate();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Opens VIP_GAMER_CLUB in a browser; this is the label left visible in portrait and on
        // tablets in landscape.
        tvWhatIsVipGamerClub.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(VIP_GAMER_CLUB));
            startActivity(i);
        });

        LinearLayoutManager linearLayoutManager;

        // The starting direction follows the current orientation; updateUiForOrientationChange
        // below sets the same direction again along with padding.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            linearLayoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false);
        } else {
            linearLayoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
        }
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that adapter content changes do not change its own size, so a
        // notify need not relayout the view itself.
        mRecyclerView.setHasFixedSize(true);

        // The adapter must exist before updateAdapter runs, because its observers call
        // notifyDataSetChanged and updateList on it; this fragment is the listener that receives
        // planSelected.
        mAdapter = new PayPlansAdapter(getBaseActivity(), this);
        updateAdapter();
        mRecyclerView.setAdapter(mAdapter);


        // Runs last because it reads getView() and casts the layout manager set above.
        updateUiForOrientationChange();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the adapter and layout manager to null and back makes the list rebuild its item
        // views for the new configuration before the layout pass below changes direction and
        // padding.
        resetRecyclerView();
        updateUiForOrientationChange();

    }

    @Override
    public void planSelected(OneTimePurchase selectedPlan) {
        // Only a HomeActivity host records the purchasing name and amount; with any other host the
        // payment request below still runs.
        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            // A null plan counts as no subscription, so the plan's display name and full cost are
            // used; the subscriber test here is a case-sensitive substring match on the plan name.
            CurrentPlan currentPlan = getBaseActivity().getUserViewModel().getUser().plan;
            // Subscribers buy add-ons at the discounted price
            if (currentPlan != null && currentPlan.getPlanName().contains("Subscription")) {
                homeActivity.setPurchasingPlanName("Add-On");
                homeActivity.setPurchasingPlanAmount(selectedPlan.getDiscountedCost());
            } else {
                homeActivity.setPurchasingPlanName(selectedPlan.getPlanDisplayName());
                homeActivity.setPurchasingPlanAmount(selectedPlan.getCost());
            }
        }

        // Subscription plans and one-time plans go to different view model requests; each returns
        // a LiveData whose state decides the outcome.
        if (selectedPlan instanceof SubscriptionPurchase) {

            // The observer is bound to this fragment's lifecycle and receives every state the
            // request posts.
            skyStoreViewModel.subscribePrivonorRequest(userViewModel.getUser().access_token,
                    (SubscriptionPurchase) selectedPlan)
                    .observe(this,
                            privoNorData -> {
                                // SUCCESS opens the Privonor payment form with the returned token,
                                // FAIL shows the error and message in a toast, and any other state
                                // is ignored.
                                switch (privoNorData.state) {
                                    case SUCCESS:
                                        PrivonorSDK.createPaymentForm(getBaseActivity(),
                                                privoNorData.token, false);
                                        break;
                                    case FAIL:
                                        ToastUtils.showDefaultNetworkError(getBaseActivity(),
                                                privoNorData.error,
                                                privoNorData.message);
                                        break;
                                    default:
                                        break;
                                }
                            });
        } else {
            // Here the subscriber test compares the whole plan name ignoring case, so
            // "subscription" matches but "Monthly Subscription" does not; the flag is sent with
            // the plan in the request.
            boolean isSubscriber = userViewModel.getUser().plan != null
                    && userViewModel.getUser().plan.getPlanName().equalsIgnoreCase("Subscription");

            skyStoreViewModel.oneTimePrivonorRequest(
                    userViewModel.getUser().access_token,
                    selectedPlan, isSubscriber)
                    .observe(this,
                            privoNorData -> {
                                switch (privoNorData.state) {
                                    case SUCCESS:
                                        PrivonorSDK.createPaymentForm(getBaseActivity(),
                                                privoNorData.token, false);
                                        break;
                                    case FAIL:
                                        ToastUtils.showDefaultNetworkError(getBaseActivity(),
                                                privoNorData.error,
                                                privoNorData.message);
                                        break;
                                    default:
                                        break;
                                }
                            });
        }
    }

    /**
     * Both observers write to one local list: the one-time observer clears it and adds one-time
     * plans, the subscription observer appends after them, and each then calls
     * notifyDataSetChanged.
     */
    private void updateAdapter() {

        // updateList receives this list once, at the end of the method; the observers never call
        // updateList again and only change this list and notify.
        ArrayList<PayPlan> mPayPlansList = new ArrayList<>();

        skyStoreViewModel.getOneTimePurchases()
                .observe(this,
                        oneTimePurchases -> {
                            // A refresh posts one-time plans first, then subscriptions: both are
                            // listed anew.
                            mPayPlansList.clear();
                            if (oneTimePurchases != null) {
                                for (int i = 0; i < oneTimePurchases.size(); i++) {
                                    OneTimePurchase oneTimePurchase = oneTimePurchases.get(i);

                                    String planInfo;

                                    // The user's plan is read at each emission. For a subscriber
                                    // (plan name equal to Subscription, any case), credits convert
                                    // at 60 per hour and the text shows credits and hours, so 150
                                    // credits give 2 hours after truncation. Otherwise credits
                                    // convert at 120 per hour and the text shows hours and
                                    // storage, so 150 credits give 1 hour.
                                    if (userViewModel.getUser().plan != null
                                            && userViewModel.getUser().plan.getPlanName().equalsIgnoreCase("Subscription")) {
                                        int hour = (int) (oneTimePurchase.getCredits() / 60);
                                        planInfo = String.format(Locale.getDefault(), getString(R.string.str_plan_info_add_on),
                                                oneTimePurchase.getCredits(),
                                                hour);
                                    } else {
                                        int hour = (int) (oneTimePurchase.getCredits() / 120);
                                        planInfo = String.format(Locale.getDefault(), getString(R.string.str_plan_info_one_time),
                                                hour,
                                                oneTimePurchase.getStorage());
                                    }
                                    // Pairs the formatted text with the purchase itself.
                                    mPayPlansList.add(new PayPlan(planInfo, oneTimePurchase));
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        });

        skyStoreViewModel.getSubscriptionPurchases()
                .observe(this,
                        subscriptionPurchases -> {
                            // Appends without clearing and relies on the one-time observer to
                            // clear the list.
                            if (subscriptionPurchases != null) {
                                for (int i = 0; i < subscriptionPurchases.size(); i++) {
                                    SubscriptionPurchase subscriptionPurchase = subscriptionPurchases.get(i);

                                    long hours;
                                    // A plan whose display name is prestige+ in any case shows its
                                    // hours divided by 12 with integer division, so 1200 becomes
                                    // 100 and 30 becomes 2; every other plan shows its hours as
                                    // they are.
                                    if (subscriptionPurchase.getPlanDisplayName().equalsIgnoreCase("prestige+")) {
                                        hours = subscriptionPurchase.getHours() / 12;
                                    } else {
                                        hours = subscriptionPurchase.getHours();
                                    }

                                    String planInfo = String.format(Locale.getDefault(), getString(R.string.str_plan_info_monthly),
                                            hours, subscriptionPurchase.getStorage());
                                    mPayPlansList.add(new PayPlan(planInfo, subscriptionPurchase));
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        });

        mAdapter.updateList(mPayPlansList);
    }

    /**
     * The current layout manager is kept in a local first, because setLayoutManager(null) removes
     * it from the view before it is set back.
     */
    public void resetRecyclerView() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter(null);
        mRecyclerView.setLayoutManager(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.notifyDataSetChanged();
    }

    public void updateUiForOrientationChange() {
        // Handles three cases: portrait, landscape on a tablet (split into Chromebook, large
        // tablet and other tablet), and landscape on a phone. Each case sets which VIP label
        // shows, the footer's bottom margin, the label gravity and the list padding.
        int orientation = this.getResources().getConfiguration().orientation;

        // Both start at 0 and stay 0 where a branch does not set them, as with the side padding on
        // a Chromebook in landscape.
        int paddingSide = 0;
        int paddingTopBottom = 0;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Hide  what is vip gamer club
            getView().findViewById(R.id.tv_what_is_vip_gamer_club_land).setVisibility(View.GONE);
            getView().findViewById(R.id.tv_what_is_vip_gamer_club).setVisibility(View.VISIBLE);
            // Set footer margin
            RelativeLayout.LayoutParams footerLayoutParams = (RelativeLayout.LayoutParams)
                    getView().findViewById(R.id.footer).getLayoutParams();
            // The footer must sit in a RelativeLayout and the container in a FrameLayout, or these
            // casts throw ClassCastException; margins and gravity are changed in place on the
            // existing params.
            footerLayoutParams.setMargins(0, 0, 0, GeneralUtils.dpToPixels(getBaseActivity(), 16));

            ObraDexTextView tvLabelBasedOnGamer = getView().findViewById(R.id.tv_label_based_on_gamer);
            tvLabelBasedOnGamer.setGravity(Gravity.CENTER);

            // In portrait, large tablets get 140dp sides and 24dp top with the container centered,
            // other tablets get 72dp and 48dp with the container at the top, and phones get 16dp
            // for both; on phones the container gravity is left unchanged.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 140);
                    paddingTopBottom = GeneralUtils.dpToPixels(getBaseActivity(), 24);

                    RelativeLayout relativeLayout = getView().findViewById(R.id.rl_skystore_container);
                    FrameLayout.LayoutParams relativeLayoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
                    relativeLayoutParams.gravity = Gravity.CENTER;
                } else {
                    paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 72);
                    paddingTopBottom = GeneralUtils.dpToPixels(getBaseActivity(), 48);

                    RelativeLayout relativeLayout = getView().findViewById(R.id.rl_skystore_container);
                    FrameLayout.LayoutParams relativeLayoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
                    relativeLayoutParams.gravity = Gravity.TOP;
                }
            } else {
                paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 16);
                paddingTopBottom = GeneralUtils.dpToPixels(getBaseActivity(), 16);
            }

            // Padding Phone has 16 , 16 , 16 , 0
            // Padding Tablet has 72, 48, 72, 0
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            // The cast needs the LinearLayoutManager set in onActivityCreated; portrait leaves the
            // bottom padding at 0, while landscape pads the top and bottom equally.
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setPadding(paddingSide, paddingTopBottom, paddingSide, 0);


        } else {
            if (getResources().getBoolean(R.bool.is_tablet)) {

                // Hide  what is vip gamer club
                getView().findViewById(R.id.tv_what_is_vip_gamer_club_land).setVisibility(View.GONE);
                getView().findViewById(R.id.tv_what_is_vip_gamer_club).setVisibility(View.VISIBLE);

                // Set footer margin
                RelativeLayout.LayoutParams footerLayoutParams = (RelativeLayout.LayoutParams)
                        getView().findViewById(R.id.footer).getLayoutParams();
                footerLayoutParams.setMargins(0, 0, 0, GeneralUtils.dpToPixels(getBaseActivity(), 22));

                ObraDexTextView tvLabelBasedOnGamer = getView().findViewById(R.id.tv_label_based_on_gamer);
                tvLabelBasedOnGamer.setGravity(Gravity.CENTER);

                RelativeLayout relativeLayout = getView().findViewById(R.id.rl_skystore_container);
                FrameLayout.LayoutParams relativeLayoutParams = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
                relativeLayoutParams.gravity = Gravity.CENTER;

                // Chromebook is tested only inside the tablet branch and before the large-tablet
                // flag, so it wins over that flag and gets 96dp top and bottom, no side padding
                // and a list only as wide as its content.
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    paddingTopBottom = GeneralUtils.dpToPixels(getBaseActivity(), 96);
                    RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    linearLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                } else if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 48);
                    paddingTopBottom = GeneralUtils.dpToPixels(getBaseActivity(), 72);

                } else {
                    paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 16);
                    paddingTopBottom = GeneralUtils.dpToPixels(getBaseActivity(), 24);
                }

            } else {


                // Hide  what is vip gamer club
                getView().findViewById(R.id.tv_what_is_vip_gamer_club_land).setVisibility(View.VISIBLE);
                // Landscape phones swap to the landscape VIP label, align the Gamer label to the
                // end, and use a 12dp footer margin with 16dp sides and 12dp top and bottom.
                getView().findViewById(R.id.tv_what_is_vip_gamer_club).setVisibility(View.GONE);

                // Set footer margin
                RelativeLayout.LayoutParams footerLayoutParams = (RelativeLayout.LayoutParams)
                        getView().findViewById(R.id.footer).getLayoutParams();
                footerLayoutParams.setMargins(0, 0, 0, GeneralUtils.dpToPixels(getBaseActivity(), 12));

                ObraDexTextView tvLabelBasedOnGamer = getView().findViewById(R.id.tv_label_based_on_gamer);
                tvLabelBasedOnGamer.setGravity(Gravity.END);

                paddingSide = GeneralUtils.dpToPixels(getBaseActivity(), 16);
                paddingTopBottom = GeneralUtils.dpToPixels(getBaseActivity(), 12);
            }
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Uses the same value for top and bottom, so a landscape tablet that is neither
            // Chromebook nor large gets 24dp above and below and 16dp at each side.
            mRecyclerView.setPadding(paddingSide, paddingTopBottom, paddingSide, paddingTopBottom);
        }
    }


    /**
     * Attaches one span from the first occurrence of the keyword to the end of its last, so a
     * keyword that appears twice covers everything between. For "a Gamer Power b", start is 2 and
     * end is 13. The keyword must be present, because indexOf returns -1 otherwise and setSpan
     * rejects a negative start.
     */
    public ObraDexTextView createLink(ObraDexTextView textView,
                                        String text, String keyword, ClickableSpan span) {
        Spannable wordToSpan = new SpannableString(text);

        wordToSpan.setSpan(span,
                text.indexOf(keyword),
                text.lastIndexOf(keyword) + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(wordToSpan);
        // LinkMovementMethod routes taps on the text to the span's onClick; without it the span is
        // drawn but taps do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }
}
