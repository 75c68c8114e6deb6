/*
 * When the key is present, Gson builds a new list from the array and replaces the initial one.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET billing. The list starts empty, so an answer without the key reads as no history.
 */
public class BillingHistoryResponse extends BaseResponse {

    /**
     * A JSON null still sets the field to null, so the default covers only a missing key.
     */
    @SerializedName("billing_history")
    private List<BillingHistory> billingHistory = new ArrayList<>();

    public List<BillingHistory> getBillingHistory() {
        return billingHistory;
    }
}
