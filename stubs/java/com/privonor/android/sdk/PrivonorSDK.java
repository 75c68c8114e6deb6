/*
 * Stand-in for the Privonor payment SDK's entry point (com.privonor.android.sdk.PrivonorSDK), which
 * no registry serves and which the partial SDK under src/main/java/com/privonor lacks. The program
 * gets a payment token from its own server, then calls createPaymentForm(activity, token, false);
 * the form answers through the activity's onActivityResult with request code 9875 and the extra
 * "payment_result" (see PrivonorObject).
 *
 * The SDK is a billing service with no payment server behind this stand-in, so the form answers
 * unpaid (an XStatus in the "cancelled" group). Only a test's own call to
 * setAnswerPaidForTesting(true) makes it answer paid ("done").
 */
package com.privonor.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PrivonorSDK {

    static final int PAYMENT_REQUEST_CODE = 9875;
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_PAYMENT_RESULT = "payment_result";

    private static volatile boolean answerPaid;

    /**
     * Opens the payment form for the invoice behind the token. The result goes to the caller's
     * onActivityResult, so the context must be an Activity. With no payment server behind the
     * stand-in, live or sandbox, isSandbox changes nothing.
     */
    public static void createPaymentForm(Context context, String token, boolean isSandbox) {
        Intent intent = new Intent(context, PaymentFormActivity.class);
        intent.putExtra(EXTRA_TOKEN, token);
        ((Activity) context).startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    /**
     * For tests only: makes every payment form from now on answer paid (true) or unpaid (false,
     * the default).
     */
    public static void setAnswerPaidForTesting(boolean paid) {
        answerPaid = paid;
    }

    static boolean isAnswerPaid() {
        return answerPaid;
    }
}
