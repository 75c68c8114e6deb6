/*
 * Lets the user redeem a promo code. Submit trims the input and shows an inline error if it is
 * empty; otherwise it posts a RedeemPromoCodeRequest through the network object it inherits. The
 * outcome comes back asynchronously to the two methods marked for EventBus delivery on the main
 * thread. A success turns the dialog into a summary of the benefits, adds any credits to the
 * stored preferences, and rewires the submit button as OK. An error parses the server's JSON body
 * and shows its message in red. The text watcher clears that error styling on every edit, so the
 * user can retry.
 */
package co.obradex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import co.obradex.ObraDex;
import co.obradex.Models.FontManager;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.interfaces.UICallback;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.common.MainResponse;
import co.obradex.network.skycore.requests.RedeemPromoCodeRequest;
import co.obradex.network.skycore.responses.PromoCodeResponse;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PromoCodeDialog extends NetworkDialog {

    final ObraDexEditText mValue;
    /**
     * Holds the validation and server error messages, and is reused to show the benefit summary
     * after a successful redemption.
     */
    final ObraDexTextView mError;
    final ObraDexTextView mText;

    final Button submitButton;
    final Button cancelButton;
    private ObraDexPreferences mPrefs;
    private Context mContext;

    public PromoCodeDialog(@NonNull final Context context) {
        super(context, R.style.AppTheme_Dialog_Alert);
        mContext = context;
        mPrefs = ObraDexPreferences.getInstance();

        // The context must be an Activity, because this cast throws ClassCastException for any
        // other context.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_promo_code, null);

        mValue = (ObraDexEditText) view.findViewById(R.id.promo_code_value);
        mError = (ObraDexTextView) view.findViewById(R.id.error);
        mText = (ObraDexTextView) view.findViewById(R.id.text);
        mValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so a red underline and error left by an empty submit or a
                // server error disappear as soon as the user types.
                mError.setVisibility(View.GONE);
                mError.setTextColor(Color.WHITE);
                mValue.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        });

        submitButton = (Button) view.findViewById(R.id.Submit);
        submitButton.setTextColor(ContextCompat.getColor(context, R.color.liquidTextColor));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input made only of spaces counts as empty and is never
                // sent.
                String promoCode = mValue.getText().toString().trim();
                Timber.v("promoCode, success promo:"+promoCode);
                if(promoCode.isEmpty()){
                    mValue.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                    mError.setTextColor(Color.RED);
                    mError.setText(mContext.getString(R.string.error_promo_code));
                    mError.setVisibility(View.VISIBLE);
                } else {
                    RedeemPromoCodeRequest request = new RedeemPromoCodeRequest();
                    request.code = promoCode;
                    request.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
                    // No result is returned here; the reply arrives later in
                    // handlePromoCodeResponse or handleErrorResponse.
                    getNetwork().post(request);
                }
            }
        });

        cancelButton = (Button) view.findViewById(R.id.Cancel);
        cancelButton.setTextColor(ContextCompat.getColor(context, R.color.liquidTextColor));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoCodeDialog.this.dismiss();
            }
        });

        setContentView(view);
        // Back presses and outside taps do not close the dialog, so it closes only through Cancel
        // or the OK button set after a success.
        setCancelable(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePromoCodeResponse(final PromoCodeResponse response) {
        // Switches to the success state by hiding the input and Cancel, which leaves only the
        // submit button, relabelled OK further down.
        Timber.v("promoCode response:"+response.getMessage()+";"+response.getStatus());
        mValue.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        Timber.v("promoCode, success:"+response.getRedeemBenefits().toString());
        mText.setText(mContext.getString(R.string.success));
        mText.setTypeface(FontManager.obtainTypeface(getContext(), 2));
        mError.setTextColor(ContextCompat.getColor(mContext, R.color.ls_white_70));
        // Picks the summary text from the benefits that are present: credits only, instant access
        // only, or both. In the last case the wording depends on whether access was granted. The
        // credit amount appears twice in each credits message; for an amount of 30, both slots
        // read 30.
        if (response.getRedeemBenefits().getInstantAcess() == null){
            mError.setText(mContext.getString(R.string.promo_code_minutes)+" "+response.getRedeemBenefits().getSkyCredits().getAmount()+" "+
                    mContext.getString(R.string.promo_code_credits_two)+" "+response.getRedeemBenefits().getSkyCredits().getAmount()+" "+
                    mContext.getString(R.string.promo_code_minutes_two));
        } else if (response.getRedeemBenefits().getSkyCredits() == null){
            mError.setText(mContext.getString(R.string.promo_code_instant));
        } else {
            // This branch is reached only when both benefits are non-null, so the result depends
            // on isGranted: granted adds the redirect notice, and not granted shows the plain
            // credits text.
            if (response.getRedeemBenefits().getInstantAcess().isGranted() && response.getRedeemBenefits().getSkyCredits() != null) {
                mError.setText(mContext.getString(R.string.promo_code_instant_credits) + " " + response.getRedeemBenefits().getSkyCredits().getAmount()
                        + " " + mContext.getString(R.string.promo_code_minutes_one)
                        + " " + response.getRedeemBenefits().getSkyCredits().getAmount()
                        + " " + mContext.getString(R.string.promo_code_credits_three) + " " + mContext.getString(R.string.promo_code_instant_redirect));
            } else if (response.getRedeemBenefits().getSkyCredits() != null) {
                mError.setText(mContext.getString(R.string.promo_code_credits) + " " + response.getRedeemBenefits().getSkyCredits().getAmount()
                        + " " + mContext.getString(R.string.promo_code_minutes_one)
                        + " " + response.getRedeemBenefits().getSkyCredits().getAmount()
                        + " " + mContext.getString(R.string.promo_code_credits_three));
            }
        }
        mError.setVisibility(View.VISIBLE);

        if(response.getRedeemBenefits().getSkyCredits() != null){
           // Adds the redeemed credits to the stored balance. If the amount is fractional, the int
           // cast truncates it, so 12.7 adds 12.
           mPrefs.setSkyCredits(mPrefs.getSkyCredits()+(int)response.getRedeemBenefits().getSkyCredits().getAmount());
        }

        // Users without a paid plan are logged in again when instant access was granted
        SubscriptionPurchase plan = ObraDex.getInstance().getUser_2().getPlan();
        // The plan name check is a case-sensitive substring match, so a name such as "Free Trial"
        // matches, while "free" in lower case does not.
        boolean noAccess = plan == null ||
                plan.getPlanName().contains("Ad Supported") ||
                plan.getPlanName().contains("Free") ||
                plan.getPlanName().contains("Trial");
        // Setting a new listener replaces the submit one, so after a success OK only dismisses and
        // never posts the code again.
        submitButton.setText(mContext.getString(R.string.OK));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoCodeDialog.this.dismiss();
                // A relogin starts only when the user has no access, instant access is present,
                // and it was granted. A progress dialog stays up until the relogin succeeds, and a
                // failure logs the user out.
                if(noAccess){
                    if (response.getRedeemBenefits().getInstantAcess() != null) {
                        if (response.getRedeemBenefits().getInstantAcess().isGranted()) {
                            final PreparingExperienceDialog dlg = new PreparingExperienceDialog(getContext());
                            dlg.show();
                            ObraDex.getInstance().getUser_2().relogin(new UICallback() {
                                @Override
                                public void success() {
                                    dlg.dismiss();
                                }

                                @Override
                                public void fail() {
                                    ObraDex.getInstance().getUser_2().logout();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(final ErrorResponse response){
        // Looks up the views through the dialog instead of using the fields; this local mValue
        // hides the field of the same name.
        ObraDexTextView mErrorMessage = (ObraDexTextView)findViewById(R.id.error);
        ObraDexEditText mValue = (ObraDexEditText)findViewById(R.id.promo_code_value);
        Timber.v("promoCode, error:"+response.error.toString());
        // Any failure, such as a missing body or JSON that does not parse, is caught and printed.
        // Because the views change only after parsing, the UI then stays as it was.
        try{
            String errorMessage = GeneralUtils.convertInputStreamToString(response.error.getResponse().getBody().in());
            Timber.v("errorMessage:"+errorMessage);
            MainResponse mainResponse = new Gson().fromJson(errorMessage, MainResponse.class);

            mValue.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
            mErrorMessage.setTextColor(Color.RED);
            mErrorMessage.setText(mainResponse.getMessage());
            mErrorMessage.setVisibility(View.VISIBLE);
        } catch(Exception e){e.printStackTrace();}
    }
}
