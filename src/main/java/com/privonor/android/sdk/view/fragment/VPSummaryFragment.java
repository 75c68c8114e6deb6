/*
 * Shows a confirmation screen for buying a single item with virtual currency, and passes the
 * user's answer back to the host activity. onAttach takes the summary and utils from the host.
 * onCreateView then fills the inflated layout from them, using translated strings looked up by
 * key. A button click sends the listener a flag taken from the "don't ask again" checkbox. The
 * summary is only read, and the only output is the onClickBuyVp call.
 */
package com.privonor.android.sdk.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.api.model.util.XUtils;
import com.privonor.android.sdk.api.model.vpayment.XVPSummary;
import com.privonor.android.sdk.api.model.vpayment.XVirtualItemSimple;
import com.privonor.android.sdk.util.ImageLoader;
import com.privonor.android.sdk.view.PrivonorActivity;

/**
 * One-item purchase confirmation; the host must be an PrivonorActivity implementing both listener
 * interfaces.
 */
public class VPSummaryFragment extends XFragment implements View.OnClickListener {

    /**
     * The host activity, cast to the purchase callback. This private field hides XFragment's
     * package-private mListener of a different type, so the two are set and cleared separately.
     */
    private OnFragmentInteractionListener mListener;

    private XUtils mUtils;
    /**
     * Supplies the error text, item list, skip flag and total. It stays null until onAttach runs,
     * so onCreateView depends on attach having happened first.
     */
    private XVPSummary mSummary;

    private ImageView imageView;
    private ImageView ivVirtualCurrency;
    private TextView tvTitle;
    private TextView tvItemTitle;
    private TextView tvItemDesc;
    private TextView tvPrice;
    private TextView tvTotalText;
    private CheckBox checkBox;
    private Button button;

    public interface OnFragmentInteractionListener {
        /**
         * flag is 1 when the checkbox is ticked at click time and 0 otherwise.
         */
        void onClickBuyVp(int flag);
    }

    public static VPSummaryFragment newInstance() {
        return new VPSummaryFragment();
    }

    public VPSummaryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach has already required the host to be an OnFragmentAppearedListener and has
        // fired onFragmentAppeared, so the host must implement both interfaces.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The summary and utils are read once here so onCreateView can use them; a host that is
        // not an PrivonorActivity fails this cast.
        PrivonorActivity act = (PrivonorActivity)getActivity();
        mSummary = act.getVPSummary();
        mUtils = act.getUtils();
    }

    @Override
    public void onClick(View v) {
        // Checked maps to 1 and unchecked to 0. The box starts from isSkipConfirmation, so an
        // untouched box sends back that stored setting.
        mListener.onClickBuyVp(checkBox.isChecked()?1:0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored on XFragment for getTitle. It is set here, before the view exists, so it is in
        // place when onViewCreated notifies the host.
        setTitle(mUtils.getTranslations().get("cart_page_title"));

        View view = inflater.inflate(R.layout.privonor_fragment_vpsummary, container, false);

        imageView = (ImageView) view.findViewById(R.id.privonor_iv);
        ivVirtualCurrency = (ImageView) view.findViewById(R.id.privonor_vc_image);
        tvTitle = (TextView) view.findViewById(R.id.privonor_tv_orderSummary);
        tvItemTitle = (TextView) view.findViewById(R.id.privonor_tv_title);
        tvItemDesc = (TextView) view.findViewById(R.id.privonor_tv_description);
        tvPrice = (TextView) view.findViewById(R.id.privonor_tv_total_value);
        tvTotalText = (TextView) view.findViewById(R.id.privonor_tv_total);
        checkBox = (CheckBox) view.findViewById(R.id.privonor_checkBox);
        button = (Button) view.findViewById(R.id.privonor_button);

        // The error panel is only made visible here. When isError is false, it keeps whatever
        // visibility the layout gives it.
        if (mSummary.isError()) {
            LinearLayout layoutError = (LinearLayout) view.findViewById(R.id.llError);
            TextView tvError = (TextView) view.findViewById(R.id.tvError);
            layoutError.setVisibility(View.VISIBLE);
            tvError.setText(mSummary.getProceedError());
        }

        // Only the first item is displayed, so the summary must contain at least one.
        XVirtualItemSimple item = mSummary.getItems().get(0);

        ImageLoader.getInstance().loadImage(imageView, item.getImageUrl());
        ImageLoader.getInstance().loadImage(ivVirtualCurrency, mUtils.getProject().getVirtualCurrencyImage());

        tvTitle.setText(mUtils.getTranslations().get("cart_confirm_your_purchase"));
        tvItemTitle.setText(item.getName());
        tvItemDesc.setVisibility(View.GONE);
        checkBox.setChecked(mSummary.isSkipConfirmation());
        checkBox.setText(mUtils.getTranslations().get("cart_dont_ask_again"));

        tvTotalText.setText(mUtils.getTranslations().get("payment_summary_total"));
        tvPrice.setText(mSummary.getTotal());
        button.setText(mUtils.getTranslations().get("cart_submit"));
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        mListener = null;
    }
}
