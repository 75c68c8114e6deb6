/*
 * Lets the user enter a promo code and redeems it through the user view model, showing the outcome
 * in the same dialog. Submit trims the text and flags an empty code locally. Otherwise it observes
 * the redeem result. On success it hides the input and Cancel, writes a benefit summary into the
 * error view and turns Submit into an OK button. On failure it shows the server message inline for
 * BASE_ERROR or a toast otherwise. Any edit to the code clears a shown error.
 */
package co.obradex.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.network.SkyStore.response.CurrentPlan;
import co.obradex.utils.FontManager;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexTextView;

import timber.log.Timber;

public class PromoCodeDialog extends Dialog {
    /**
     * These views are kept as fields so the text watcher and the redeem observer can change them
     * after the constructor returns.
     */
    final ObraDexEditText mValue;
    final ObraDexTextView mError;
    final ObraDexTextView mText;
    final Button cancelButton;
    final Button submitButton;

    public PromoCodeDialog(@NonNull BaseActivity activity) {
        super(activity, R.style.AppTheme_Dialog_Alert);

        // The view is inflated without a parent and becomes the content only at the end of the
        // constructor, so the lookups here go through the inflated view rather than the dialog.
        final View viewInflated = activity.getLayoutInflater().inflate(R.layout.dialog_promo_code, null);

        mValue = (ObraDexEditText) viewInflated.findViewById(R.id.promo_code_value);
        mError = (ObraDexTextView) viewInflated.findViewById(R.id.error);
        mText = (ObraDexTextView) viewInflated.findViewById(R.id.text);

        mValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit resets the error look: the message is hidden, and both the error text
                // and the field background filter go back to white.
                mError.setVisibility(View.GONE);
                mError.setTextColor(Color.WHITE);
                mValue.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        });

        cancelButton = (Button) viewInflated.findViewById(R.id.Cancel);
        cancelButton.setTextColor(ContextCompat.getColor(activity, R.color.colorTextWhite));

        cancelButton.setOnClickListener((view) -> this.dismiss());

        submitButton = (Button) viewInflated.findViewById(R.id.Submit);
        submitButton.setTextColor(ContextCompat.getColor(activity, R.color.colorTextWhite));

        submitButton.setOnClickListener((view) -> {
            // The text is trimmed, so a code made only of spaces counts as empty.
            final String promoCode = mValue.getText().toString().trim();
            Timber.v("promoCode, success promo:" + promoCode);
            // An empty code is rejected locally with a red field and the error_promo_code text,
            // and no request is sent.
            if(promoCode.isEmpty()){
                mValue.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                mError.setTextColor(Color.RED);
                mError.setText(activity.getString(R.string.error_promo_code));
                mError.setVisibility(View.VISIBLE);
                return;
            }

            // A new observer is added on each tap, with the activity as lifecycle owner. States
            // other than SUCCESS and FAIL fall through the switch with no change.
            activity.getUserViewModel().redeemPromoCode(promoCode).observe(activity, data -> {
                switch (data.state){
                    case SUCCESS: {
                        mValue.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        mText.setText(activity.getString(R.string.success));
                        mText.setTypeface(FontManager.obtainTypeface(getContext(), 2));
                        mError.setTextColor(ContextCompat.getColor(activity, R.color.colorTextWhite70));
                        // The summary depends on which benefits came back. With no instant access,
                        // the minutes text and credit amount are shown. With no credits, the
                        // instant-access text is shown. Granted instant access plus credits gives
                        // the combined text. Credits with instant access present but not granted
                        // fall to the last branch.
                        if(data.response.getRedeemBenefits().getInstantAcess() == null) {
                            mError.setText(activity.getString(R.string.promo_code_minutes)
                                    + " "+data.response.getRedeemBenefits().getSkyCredits().getAmount()+" "
                                    +activity.getString(R.string.promo_code_credits_two)+" "
                                    + data.response.getRedeemBenefits().getSkyCredits().getAmount()+" "
                                    +activity.getString(R.string.promo_code_minutes_two));
                        }else if (data.response.getRedeemBenefits().getSkyCredits() == null) {
                            mError.setText(activity.getString(R.string.promo_code_instant));
                        }else if (data.response.getRedeemBenefits().getInstantAcess().isGranted() && (data.response.getRedeemBenefits().getSkyCredits() != null)) {
                            // The credit amount is inserted twice. For an amount of 30 the text
                            // reads: instant-credits string, 30, minutes string, 30, credits
                            // string, redirect string.
                            mError.setText(activity.getString(R.string.promo_code_instant_credits)
                                    +" "+data.response.getRedeemBenefits().getSkyCredits().getAmount()+" "
                                    +activity.getString(R.string.promo_code_minutes_one)+" "
                                    + data.response.getRedeemBenefits().getSkyCredits().getAmount()+" "
                                    +activity.getString(R.string.promo_code_credits_three)+" "
                                    +activity.getString(R.string.promo_code_instant_redirect));
                        } else if (data.response.getRedeemBenefits().getSkyCredits() != null) {
                            mError.setText(activity.getString(R.string.promo_code_credits)
                                    +" "+data.response.getRedeemBenefits().getSkyCredits().getAmount()+" "
                                    +activity.getString(R.string.promo_code_minutes_one)+" "
                                    +data.response.getRedeemBenefits().getSkyCredits().getAmount()+" "
                                    +activity.getString(R.string.promo_code_credits_three));
                        }
                        // The error view is reused for the success summary, colored
                        // colorTextWhite70 above instead of red.
                        mError.setVisibility(View.VISIBLE);

                        // The plan is checked once when success arrives, and the result is
                        // captured by the OK listener below.
                        CurrentPlan plan = activity.getUserViewModel().getUser().plan;
                        boolean isCurrentPlanFree;
                        // A missing plan, or a plan name containing Ad Supported, Free or Trial,
                        // counts as free. For example, a plan named Free Trial matches and one
                        // named Pro does not. contains is case-sensitive, so lowercase free does
                        // not match.
                        isCurrentPlanFree = plan == null || plan.getPlanName().contains("Ad Supported")
                                || plan.getPlanName().contains("Free")
                                || plan.getPlanName().contains("Trial");

                        submitButton.setText(activity.getString(R.string.OK));
                        // Replaces the submit action, so later taps no longer redeem. OK dismisses
                        // and may start a relogin.
                        submitButton.setOnClickListener(okView -> {
                            this.dismiss();
                            // Relogin runs only for a free plan whose redeem granted instant
                            // access; otherwise OK just closes the dialog.
                            if (isCurrentPlanFree && data.response.getRedeemBenefits().getInstantAcess() != null && data.response.getRedeemBenefits().getInstantAcess().isGranted()) {
                                PreparingExperienceDialog preparingDialog = new PreparingExperienceDialog(getContext());
                                preparingDialog.show();
                                // The preparing dialog stays up until relogin reports SUCCESS or
                                // FAIL. On FAIL a network-error toast is shown and the user is
                                // logged out.
                                activity.getUserViewModel().relogin().observe(activity, status -> {
                                    switch (status.state) {
                                        case SUCCESS:
                                            preparingDialog.dismiss();
                                            break;
                                        case FAIL:
                                            ToastUtils.showDefaultNetworkError(activity, status.error, status.message);
                                            preparingDialog.dismiss();
                                            activity.getUserViewModel().logout(activity);
                                            break;
                                    }
                                });
                            }
                        });
                        break;
                    }
                    case FAIL: {
                        // Only BASE_ERROR is shown inline with the server message; every other
                        // error becomes a toast.
                        if (data.error == NetworkError.BASE_ERROR) {
                            // These views are looked up on the dialog itself, which works because
                            // the inflated layout was set as content in the constructor before any
                            // tap. Any exception while styling them is caught and only printed.
                            ObraDexTextView text = (ObraDexTextView) findViewById(R.id.error);
                            ObraDexEditText editText = (ObraDexEditText) findViewById(R.id.promo_code_value);
                            try {
                                editText.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                                text.setTextColor(Color.RED);
                                text.setText(data.message);
                                text.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            ToastUtils.showDefaultNetworkError(activity, data.error, data.message);
                        }
                        break;
                    }
                }
            });
        });

        // Set once all listeners are wired. From here on, the dialog's own findViewById finds
        // these views.
        setContentView(viewInflated);
        // Only Cancel or the post-success OK closes the dialog; back and outside taps do not.
        setCancelable(false);
    }
}
