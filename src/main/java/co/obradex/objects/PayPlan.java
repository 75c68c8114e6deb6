/*
 * Pairs a description with a OneTimePurchase for one payment option; both fields can be replaced
 * after construction through plain setters.
 */
package co.obradex.objects;

import co.obradex.network.skycore.responses.parts.OneTimePurchase;

public class PayPlan {
    private String description;
    private OneTimePurchase oneTimePurchase;

    /**
     * Stores both arguments as given; nulls are not rejected.
     */
    public PayPlan(String description, OneTimePurchase oneTimePurchase) {
        this.description = description;
        this.oneTimePurchase = oneTimePurchase;
    }

    public OneTimePurchase getOneTimePurchase() {
        return oneTimePurchase;
    }

    public void setOneTimePurchase(OneTimePurchase oneTimePurchase) {
        this.oneTimePurchase = oneTimePurchase;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
