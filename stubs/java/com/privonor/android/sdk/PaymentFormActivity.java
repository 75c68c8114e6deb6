/*
 * Part of the stand-in for the Privonor payment SDK (see PrivonorSDK), which no registry serves:
 * the payment form that createPaymentForm starts for result. It takes no card details, as there is
 * nothing behind it to charge: it closes at once with the invoice's status, unpaid unless a test
 * called PrivonorSDK.setAnswerPaidForTesting(true), or with an XError when it got no token.
 * Manifest: <activity android:name="com.privonor.android.sdk.PaymentFormActivity"
 * android:theme="@android:style/Theme.NoDisplay" />
 */
package com.privonor.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.privonor.android.sdk.api.model.XError;
import com.privonor.android.sdk.api.model.u441heckout.XStatus;

public class PaymentFormActivity extends Activity {

    private static final int ERROR_NO_TOKEN = 1;

    private static long lastInvoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getIntent().getStringExtra(PrivonorSDK.EXTRA_TOKEN);
        Intent result = new Intent();
        if (TextUtils.isEmpty(token)) {
            // Without a token there is no invoice to show or pay.
            result.putExtra(PrivonorSDK.EXTRA_PAYMENT_RESULT,
                    PrivonorObject.register(new XError(ERROR_NO_TOKEN, "No payment token")));
            setResult(RESULT_CANCELED, result);
        } else {
            String group = PrivonorSDK.isAnswerPaid() ? XStatus.GROUP_DONE : XStatus.GROUP_CANCELLED;
            result.putExtra(PrivonorSDK.EXTRA_PAYMENT_RESULT,
                    PrivonorObject.register(new XStatus(group, nextInvoice())));
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private static synchronized long nextInvoice() {
        return ++lastInvoice;
    }
}
