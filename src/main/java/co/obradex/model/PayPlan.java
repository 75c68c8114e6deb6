/*
 * Mutable pairing of a description with a OneTimePurchase, exposed through getters and setters and
 * with no logic of its own. Both values come from the constructor and may be replaced later.
 */
package co.obradex.model;

import co.obradex.network.SkyStore.response.OneTimePurchase;

public class PayPlan {

    private String description;
    private OneTimePurchase oneTimePurchase;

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
