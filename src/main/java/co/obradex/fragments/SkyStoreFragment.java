/*
 * Shows two plan cards, monthly and pay-as-you-go, and on a tap fetches that plan's purchase
 * options from the core REST service using the saved access token. It then opens a child fragment
 * listing those options. onCreateView inflates the layout, styles both cards and wires their
 * listeners. initPayAsGo depends on mPayAsGo having already been found. Each Retrofit callback
 * either hands the returned list to startFragment or turns the error into a toast: network
 * failures get the no-internet string, and other failures get the message parsed from the JSON
 * error body.
 */
package co.obradex.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.obradex.Models.ObraDexTextView;
import co.obradex.Models.ObraDexToolBar;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.gsonObjects.Main;
import co.obradex.gsonObjects.OneTimePurchase;
import co.obradex.gsonObjects.SubscriptionPurchase;
import co.obradex.gsonObjects.SubscriptionPurchaseObject;
import co.obradex.gsonObjects.youtube.OneTimePurchaseObject;
import co.obradex.rest.RestClient;
import co.obradex.services.AuthSkyCoreAPIService;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SkyStoreFragment extends Fragment {

    private ObraDexToolBar mToolbar;
    private CardView mMonthly;
    private CardView mPayAsGo;
    private ImageView mArrow;
    /**
     * Static, so it holds the layout from whichever instance most recently created its view.
     */
    public  static LinearLayout mLayout;
    /**
     * Set in onCreateView; the click handlers read the access token from it at click time.
     */
    private ObraDexPreferences mPrefs;

    public SkyStoreFragment() {
        // Required empty public constructor
    }

    public static SkyStoreFragment newInstance(String param1, String param2) {
        SkyStoreFragment fragment = new SkyStoreFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Timber.v("onCreateView");
        View view = inflater.inflate(R.layout.fragment_sky_store, container, false);
        mPrefs = ObraDexPreferences.getInstance(getContext());
        mLayout = (LinearLayout)view.findViewById(R.id.mainLayout);
        mToolbar = (ObraDexToolBar) view.findViewById(R.id.skyStoretoolbar);
        mToolbar.setTitle(getString(R.string.plans));
        mMonthly = (CardView)view. findViewById(R.id.monthly_option);
        mPayAsGo = (CardView)view. findViewById(R.id.pay_option);
        // Needs mPayAsGo, so it must come after the findViewById that assigns it.
        initPayAsGo();

        ObraDexTextView whatSkyCredits = (ObraDexTextView) view.findViewById(R.id.whatSkyCredits);
        GeneralUtils.setTextSelector(whatSkyCredits);
        whatSkyCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the credits help page in whichever app handles ACTION_VIEW for that
                // address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kb.cloudplay.example/how-credits-work/what-are-credits"));
                startActivity(browserIntent);
            }
        });

        mMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.v("monthly clicked");
                // Retrofit calls back asynchronously after the click has returned; both handlers
                // use getContext or getString, which need the fragment to still be attached.
                RestClient.getSkyCoreService("https://core.cloudplay.example/api/v1").getSubscriptionPurchases(mPrefs.getAccessToken(), new Callback<SubscriptionPurchaseObject>() {
                    @Override
                    public void success(SubscriptionPurchaseObject subscriptionPurchaseObject, Response response) {
                        ArrayList<SubscriptionPurchase> subscriptionPurchaseList = subscriptionPurchaseObject.getSubscriptionList();
                        // Replaces the content of skystoreLayout inside this fragment with the
                        // monthly options list.
                        startFragment(MonthlySkyStoreFragment.newInstance(subscriptionPurchaseList));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.v("monthly error:" + error.toString());
                        // Only non-network errors come with a response whose body may hold a JSON
                        // error message; a NETWORK kind has no response, so the no-internet toast
                        // is shown instead.
                        if (error.getKind() != RetrofitError.Kind.NETWORK) {
                            try {
                                // Reads the raw error body into a string and parses it as Main to
                                // get the server's message; if the body is missing or the JSON is
                                // malformed, the exception is caught, only its stack trace is
                                // printed, and no toast appears.
                                String jsonBody = AuthSkyCoreAPIService.convertInputStreamToString(error.getResponse().getBody().in());
                                Timber.v("monthly error:" + jsonBody);
                                Gson gson = new Gson();
                                Timber.v("errorMessage:" + jsonBody);
                                Main responseBody = gson.fromJson(jsonBody, Main.class);
                                ToastUtils.showToastLong(getContext(), responseBody.getMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                        }
                    }
                });
            }
        });

        // These views sit inside the monthly card, which keeps its layout text and only gets a
        // bold price and type plus the accent colour; initPayAsGo also sets the texts of the other
        // card.
        ObraDexTextView price = mMonthly.findViewById(R.id.price);
        ObraDexTextView starting = mMonthly.findViewById(R.id.starting);
        ObraDexTextView payType = mMonthly.findViewById(R.id.payType);
        price.setTypeface(Typeface.DEFAULT_BOLD);
        payType.setTypeface(Typeface.DEFAULT_BOLD);
        starting.setTextColor(ContextCompat.getColor(getContext(),R.color.liquidAccent));
        price.setTextColor(ContextCompat.getColor(getContext(),R.color.liquidAccent));
        return view;
    }

    private void setHeightCardView(CardView v,boolean monthly){
        double toDp = GeneralUtils.getHeight(getActivity()) / 3.5;
        int pixelValue = (int) toDp;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pixelValue);
        params.setMargins((int) getResources().getDimension(R.dimen.margin_small),(int) getResources().getDimension(R.dimen.margin_small),(int) getResources().getDimension(R.dimen.margin_small), 0);
        if(monthly){
            params.addRule(RelativeLayout.BELOW, R.id.monthly_option);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.skyStoretoolbar);
        }
        v.setLayoutParams(params);
    }

    /**
     * Uses the child fragment manager, so the new fragment lives inside this one, and its back
     * stack entry, named by the fragment's class name, belongs to this fragment rather than the
     * activity.
     */
    public void startFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.skystoreLayout, fragment).addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    private void initPayAsGo(){
        ObraDexTextView payType = mPayAsGo.findViewById(R.id.payType);
        ObraDexTextView price = mPayAsGo.findViewById(R.id.price);
        ObraDexTextView description = mPayAsGo.findViewById(R.id.description);
        ObraDexTextView starting = mPayAsGo.findViewById(R.id.starting);
        mArrow = mPayAsGo.findViewById(R.id.skystoreArrow);
        // Converts 20 dp to pixels with rounding: at density 2.0, 20 * 2.0 + 0.5 = 40.5, which the
        // cast reduces to 40 px for both width and height.
        float toDp = (float)(20 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        int pixelValue = (int) toDp;
        RelativeLayout.LayoutParams paramsArrow = new RelativeLayout.LayoutParams(pixelValue, pixelValue);
        // The arrow is aligned to the start and left edge of payType and centred vertically in the
        // card, and is then rotated 180 degrees.
        paramsArrow.addRule(RelativeLayout.ALIGN_START, R.id.payType);
        paramsArrow.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsArrow.addRule(RelativeLayout.ALIGN_LEFT, R.id.payType);
        mArrow.setLayoutParams(paramsArrow);
        mArrow.setRotation(180);

        starting.setTextColor(ContextCompat.getColor(getContext(),R.color.liquidAccent));
        payType.setText(getString(R.string.pay_as_you_go));
        payType.setTypeface(Typeface.DEFAULT_BOLD);
        price.setText(getString(R.string.pay_4_bold));
        price.setTypeface(Typeface.DEFAULT_BOLD);
        price.setTextColor(ContextCompat.getColor(getContext(),R.color.liquidAccent));
        description.setText(getString(R.string.pay_as_go_description));

        mPayAsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.v("mPayAsGo clicked");
                RestClient.getSkyCoreService("https://core.cloudplay.example/api/v1").getOneTimePurchases(mPrefs.getAccessToken(),new Callback<OneTimePurchaseObject>() {
                    @Override
                    public void success(OneTimePurchaseObject oneTimePurchaseObject, Response response) {
                        ArrayList<OneTimePurchase> oneTimePurchaseList = oneTimePurchaseObject.getOneTimeList();
                        startFragment(PayAsGoSkyStoreFragment.newInstance(oneTimePurchaseList));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The failing URL is logged along with the error.
                        Timber.v("oneTimePurchases:" + error.toString() +"smthWrongURL:" + error.getUrl());
                                if (error.getKind() != RetrofitError.Kind.NETWORK) {
                                    try {
                                        String jsonBody = AuthSkyCoreAPIService.convertInputStreamToString(error.getResponse().getBody().in());
                                        Gson gson = new Gson();
                                        Timber.v("errorMessage:" + jsonBody);
                                        Main responseBody = gson.fromJson(jsonBody, Main.class);
                                        ToastUtils.showToastLong(getContext(), responseBody.getMessage());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        ToastUtils.showToastLong(getContext(),error.toString());
                                    }
                                } else {
                                    ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                                }
                            }
                });
            }
        });
    }

}
