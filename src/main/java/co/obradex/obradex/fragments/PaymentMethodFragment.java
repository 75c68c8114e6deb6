/*
 * Shows the user's sky credit balance and current plan, both read from ObraDexPreferences. The
 * plan is stored there as JSON and parsed with Gson into a SubscriptionPurchase. Clicking the
 * change-plan row logs an Appboy custom event, leaves this screen through the activity's back
 * handling, and moves the home pager to index 3. onAttach must have run first so the click handler
 * can reach HomeActivity.
 */
package co.obradex.obradex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.activities.HomeActivity;
import co.obradex.gsonObjects.SubscriptionPurchase;

import com.appboy.Appboy;
import com.google.gson.Gson;

public class PaymentMethodFragment extends Fragment {

    private HomeActivity baseActivity;

    public static PaymentMethodFragment newInstance()
    {
        return new PaymentMethodFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_payment_and_billing, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host to be a HomeActivity; the change-plan handler uses it for back
        // navigation and to find the pager.
        baseActivity = (HomeActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.str_payment_method));
        TextView mTvCurrentPlan = (TextView) view.findViewById(R.id.tv_current_plan);
        TextView mTvSkyCredit = (TextView) view.findViewById(R.id.tv_sky_credit);
        ConstraintLayout changePlanLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout3);

        mTvSkyCredit.setText(String.valueOf(ObraDexPreferences.getInstance(getActivity()).getSkyCredits()));

        changePlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Appboy.getInstance(getContext()).logCustomEvent("chose-change-plan");
                // Back handling runs first to dismiss this screen, then the activity's view with
                // id viewpager is moved to index 3, the fourth page.
                baseActivity.onBackPressed();
                ((ViewPager) baseActivity.findViewById(R.id.viewpager)).setCurrentItem(3);
            }
        });

        Gson gson = new Gson();
        String currentPlan = ObraDexPreferences.getInstance(getActivity()).getCurrentPlan();
        SubscriptionPurchase selectedSubscriptionPlan = gson.fromJson(currentPlan, SubscriptionPurchase.class);
        // Plan names are compared ignoring case: "OneTimePurchase" shows "None", "Ad Supported"
        // shows the name itself, and any other plan shows its cost followed by "/mo", so a cost of
        // 9.99 becomes "9.99/mo".
        if(selectedSubscriptionPlan.getPlanName().equalsIgnoreCase("OneTimePurchase"))
            mTvCurrentPlan.setText("None");
        else if(selectedSubscriptionPlan.getPlanName().equalsIgnoreCase("Ad Supported"))
            mTvCurrentPlan.setText(selectedSubscriptionPlan.getPlanName());
        else
        {
            String planText = selectedSubscriptionPlan.getCost() + "/mo";
            mTvCurrentPlan.setText(planText);
        }
    }

    /**
     * Sets the title again whenever the fragment resumes, since other screens set their own titles
     * on the shared action bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.str_payment_method));
    }

}
