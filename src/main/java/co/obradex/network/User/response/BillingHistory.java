/*
 * Gson fills the five mapped fields and ignores the two transient ones, which stay null until
 * their setters run. description and paymentAmount have setters as well, so once they are split
 * they hold what was last set, not the server's text.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

/**
 * One billing entry. The server sends description as "<plan> - <credits> SkyCredits" and
 * payment_amount as "<amount> <currency>"; BillingHistoryFragment splits them with the setters.
 */
public class BillingHistory {

    /**
     * yyyy-MM-dd
     */
    @SerializedName("date")
    private String date;

    @SerializedName("description")
    private String description;

    @SerializedName("internal_name")
    private String internalName;

    @SerializedName("payment_amount")
    private String paymentAmount;

    /**
     * Primitive: a missing refunded key reads as false.
     */
    @SerializedName("refunded")
    private boolean refunded;

    // Not in the JSON: filled from description and payment_amount.
    private transient String skyCredits;
    private transient String currency;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Overwrites the server's description; nothing keeps the original.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getSkyCredits() {
        return skyCredits;
    }

    /**
     * The only source of skyCredits; nothing here derives it from description.
     */
    public void setSkyCredits(String skyCredits) {
        this.skyCredits = skyCredits;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The only source of currency, likewise set from outside.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isRefunded() {
        return refunded;
    }
}
