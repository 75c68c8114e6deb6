/*
 * Gson model for the checkout and plan-upgrade replies, holding a message, an integer status and
 * the payment details.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckoutResponse {
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * The JSON key is "response", not "paymentInfo"; it is parsed into a PaymentInfo and stays
     * null if the reply omits it.
     */
    @Expose
    @SerializedName("response")
    private PaymentInfo paymentInfo;

    @Expose
    @SerializedName("status")
    private int status;

    public String getMessage() {
        return message;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
