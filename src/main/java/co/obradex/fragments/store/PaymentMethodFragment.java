/*
 * Shows the payment and billing summary: a label for the user's current plan, the credit balance
 * from preferences, a row that returns to the store to change plan, and a row that opens the
 * promo-code dialog. onAttach keeps the host as a HomeActivity, and the change-plan click uses it
 * to leave this screen and switch the host's view pager.
 */
package co.obradex.fragments.store;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.activities.HomeActivity;
import co.obradex.dialogs.PromoCodeDialog;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;

import com.appboy.Appboy;

public class PaymentMethodFragment extends Fragment {
    /**
     * Set in onAttach by casting the context, so a host that is not a HomeActivity fails there
     * with a ClassCastException.
     */
    private HomeActivity baseActivity;

    public PaymentMethodFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PaymentMethodFragment.
     */
    public static PaymentMethodFragment newInstance() {
        return new PaymentMethodFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment_and_billing, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (HomeActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle
                (getString(R.string.user_payment_billing));
        TextView currentPlanTextView = (TextView)view.findViewById(R.id.tv_current_plan);
        TextView skyCreditTextView = (TextView)view.findViewById(R.id.tv_sky_credit);
        LinearLayout changeAccountLayout = (LinearLayout)view.findViewById(R.id.ll_change_your_plan);
        LinearLayout enterPromoCodeLayout = (LinearLayout)view.findViewById(R.id.ll_enter_promo_code);
        ObraDexPreferences mPrefs = ObraDexPreferences.getInstance();
        // The balance comes from preferences, not from the user object, and is turned into display
        // text by GeneralUtils.
        skyCreditTextView.setText(GeneralUtils.convertSkyCreditsToString(mPrefs.getSkyCredits()));
        changeAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appboy.getInstance(getContext()).logCustomEvent("chose-change-plan");
                // Calls onBackPressed first to leave this screen, then selects page index 3 of the
                // activity's pager. The index follows the page order of HomeActivity's pager
                // adapter.
                baseActivity.onBackPressed();
                ViewPager viewPager = (ViewPager) baseActivity.findViewById(R.id.viewpager);
                viewPager.setCurrentItem(3);
            }
        });
        SubscriptionPurchase plan = ObraDex.getInstance().getUser_2().getPlan();
        // A null plan leaves the label as the layout defines it. Otherwise the checks run in
        // order: an exact "OneTimePurchase" match (case-insensitive), then a name containing "Ad
        // Supported", "Free" or "Trial" (case-sensitive), then an exact "Promotional" match, and
        // finally the subscriber label. For example, "Free Trial" gets the free-trial text.
        if (plan != null) {
            if (plan.getPlanName().equalsIgnoreCase("OneTimePurchase")){
                currentPlanTextView.setText(getString(R.string.str_one_time_purchase));
            }
            else if (plan.getPlanName().contains("Ad Supported")
                    || plan.getPlanName().contains("Free")
                    || plan.getPlanName().contains("Trial")) {
                currentPlanTextView.setText(getString(R.string.str_free_trial));
            } else if (plan.getPlanName().equalsIgnoreCase("Promotional")){
                currentPlanTextView.setText(getString(R.string.str_promotional));
            } else {
                // A plan costing 9.99 shows "Subscriber - 9.99" followed by the R.string.mo text.
                currentPlanTextView.setText(String.format("Subscriber - %s", plan.getCost()
                        + getContext().getString(R.string.mo)));
            }
        }
        enterPromoCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, using this fragment's context.
                PromoCodeDialog promoCodeDialog = new PromoCodeDialog(getContext());
                promoCodeDialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.user_payment_billing));

    }
}
